/*
 * Stand-in for UFreedom FloatingView's transition type (com.ufreedom.floatingview), which no
 * registry serves: the path a floating view takes. The app's views.ZanFlyPathListener implements it.
 */
package com.ufreedom.floatingview.transition;

import android.animation.Animator;
import android.view.View;

public interface FloatingTransition {

    /**
     * Makes the animation that carries the floating view away from the place Floating put it;
     * Floating starts it and removes the view when it ends.
     */
    Animator createAnimator(View floatingView);
}
