/*
 * Builds the animation for a floating view. Over 800 ms, with deceleration, the view rises by
 * three times its height, grows to 1.6 times its size and fades out, all at the same time.
 */
package com.calmevio.zhiputianapp.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ufreedom.floatingview.transition.FloatingTransition;

/**
 * 点赞飞出的路径：向上飘起、放大并淡出
 */
public class ZanFlyPathListener implements FloatingTransition {

    private static final long DURATION = 800;

    @Override
    public Animator createAnimator(View floatingView) {
        // The height counts as at least 40 px, so a view that has not been measured yet (height 0)
        // still rises 120 px. A 50 px view rises 150 px.
        float rise = -3f * Math.max(floatingView.getHeight(), 40);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(floatingView, View.TRANSLATION_Y, 0f, rise),
                ObjectAnimator.ofFloat(floatingView, View.SCALE_X, 1f, 1.6f),
                ObjectAnimator.ofFloat(floatingView, View.SCALE_Y, 1f, 1.6f),
                ObjectAnimator.ofFloat(floatingView, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }
}
