package com.sina.weibochaohua.sdk.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class CardAnimator {

    /**
     * Slides the card horizontally, fading it out as well when ispreview is set.
     *
     * @param cardview       view to animate
     * @param fromxDelta     start x offset
     * @param toxDeleta      end x offset
     * @param duriation      duration in milliseconds
     * @param animlistener   listener of the translate animation
     */
    public static void animateCard(View cardview, int fromxDelta, int toxDeleta, int duriation, Animation.AnimationListener animlistener, boolean ispreview) {
        TranslateAnimation tranim = null;
        AlphaAnimation alphanim = null;
        // The fade runs for the same duration as the slide so both end together.
        if (ispreview) {
            alphanim = new AlphaAnimation(1f,0.0f);
            alphanim.setDuration(duriation);
        }
        tranim = new TranslateAnimation(fromxDelta, toxDeleta, 0, 0);
        tranim.setDuration(duriation);
        tranim.setRepeatCount(0);
        // Only the translate animation reports to the listener, and it runs for the whole set.
        tranim.setAnimationListener(animlistener);

        // true makes the two animations share the set's interpolator.
        AnimationSet animset = new AnimationSet(true);

        if (alphanim != null) {
            animset.addAnimation(alphanim);
        }
        animset.addAnimation(tranim);

        cardview.startAnimation(animset);
    }

}
