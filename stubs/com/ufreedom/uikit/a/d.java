/*
 * Stand-in for a floating-text effect of UFreedom's FloatingText (com.ufreedom.uikit, obfuscated
 * names kept as the app calls them), which no registry serves: the text rises and fades out.
 */
package com.ufreedom.uikit.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class d {

    public Animator createAnimator(View textView) {
        float rise = textView.getResources().getDisplayMetrics().density * 60;
        float y = textView.getTranslationY();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, y, y - rise),
                ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f));
        set.setDuration(800);
        return set;
    }
}
