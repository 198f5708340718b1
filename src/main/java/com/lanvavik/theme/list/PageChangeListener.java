package com.lanvavik.theme.list;

import android.support.v4.view.ViewPager;

/**
 * A page-change listener that only reports the page that became selected.
 */
public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    public abstract void onPageChanged(int position);

    @Override
    public void onPageSelected(int position) {
        // Only selection is forwarded. Scroll offsets and scroll-state changes are ignored below.
        onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
