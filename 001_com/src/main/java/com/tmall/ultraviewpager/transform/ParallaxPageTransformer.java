package com.tmall.ultraviewpager.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private float translationY;
    @Override
    public void transformPage(View page, float position) {
        // cancel the horizontal slide and move the page vertically instead
        page.setTranslationX(-position * page.getWidth());

        // Position is -1 to 1 across a swipe, so a page one step off is shifted by its full
        // height.
        translationY = position * page.getHeight();
        page.setTranslationY(translationY);
    }
}
