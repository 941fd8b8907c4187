// Stand-in for com.youth.banner (not served as a jar): a tap on the image at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
