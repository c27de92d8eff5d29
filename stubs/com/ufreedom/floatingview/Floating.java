/*
 * Stand-in for UFreedom FloatingView's Floating (com.ufreedom.floatingview), which no registry
 * serves: puts the target view over the activity's window, centred on the anchor's top-left
 * corner plus the offsets, runs the transition's animation and then removes the view.
 */
package com.ufreedom.floatingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Floating {

    private static final String LAYER_TAG = "com.ufreedom.floatingview.layer";

    private final Activity activity;

    public Floating(Activity activity) {
        this.activity = activity;
    }

    public void startFloating(FloatingElement element) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View found = decor.findViewWithTag(LAYER_TAG);
        final FrameLayout layer;
        if (found instanceof FrameLayout) {
            layer = (FrameLayout) found;
        } else {
            layer = new FrameLayout(activity);
            layer.setTag(LAYER_TAG);
            decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        final View target = element.targetView;
        ViewGroup.LayoutParams params = target.getLayoutParams();
        target.measure(spec(params == null ? -1 : params.width), spec(params == null ? -1 : params.height));
        int[] anchor = new int[2];
        element.anchorView.getLocationInWindow(anchor);
        int[] origin = new int[2];
        layer.getLocationInWindow(origin);
        target.setTranslationX(anchor[0] - origin[0] + element.offsetX - target.getMeasuredWidth() / 2f);
        target.setTranslationY(anchor[1] - origin[1] + element.offsetY - target.getMeasuredHeight() / 2f);
        layer.addView(target, new FrameLayout.LayoutParams(target.getMeasuredWidth(), target.getMeasuredHeight()));

        Animator animator = element.transition.createAnimator(target);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layer.removeView(target);
            }
        });
        animator.start();
    }

    private static int spec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
