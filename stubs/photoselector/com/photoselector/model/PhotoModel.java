// Stand-in for the PhotoSelector library (com.photoselector, vendored, not served by any registry): a
// chosen photo, by the path of its file.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
