// Stand-in for Youth Banner 1.4's click listener (not served): gets the index of the tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
