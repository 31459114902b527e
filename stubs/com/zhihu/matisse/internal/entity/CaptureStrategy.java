// Stand-in for Matisse 0.5 (com.zhihu.matisse): where a photo taken from the picker is stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    /** true: the photo goes to the shared Pictures folder, false: to the app's own folder. */
    public final boolean isPublic;
    /** authority of the app's FileProvider that hands the file to the camera */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
