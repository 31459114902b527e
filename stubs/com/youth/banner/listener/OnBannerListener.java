// Stand-in for Banner 1.4's OnBannerListener: told which image of the banner was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
