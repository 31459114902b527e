// Stand-in for SmartRefreshLayout 1.1.x's RefreshInternal: what SmartRefreshLayout needs from the
// header and footer views it shows above and below its content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /** The view the layout adds above (header) or below (footer) its content. */
    View getView();

    /** Colours from RefreshLayout.setPrimaryColorsId: [0] background, [1] foreground. */
    void setPrimaryColors(int... colors);

    /** How far the view is pulled out, as a share of its own height (0 = hidden, 1 = fully shown). */
    void onMoving(float percent);

    /** True while the refresh or load-more runs, false when it is finished. */
    void onRunning(boolean running);
}
