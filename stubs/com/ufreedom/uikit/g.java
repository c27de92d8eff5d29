/*
 * Stand-in for UFreedom's FloatingText (com.ufreedom.uikit, obfuscated names kept as the app calls
 * them), which no registry serves: a text (e.g. "+1") that a() attaches to the activity's window
 * and a(View) floats from above the given view with the effect's animation, then removes.
 * Builder g.a: c(color), d(text size in px), a(text), a(x offset), b(y offset), a(effect), i() builds.
 */
package com.ufreedom.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ufreedom.uikit.a.d;

public class g {

    private static final String LAYER_TAG = "com.ufreedom.uikit.layer";

    private final Activity activity;
    private int textColor;
    private int textSize;
    private String text;
    private int offsetX;
    private int offsetY;
    private d effect;
    private FrameLayout layer;
    private TextView textView;

    private g(Activity activity) {
        this.activity = activity;
    }

    /** Adds the (still hidden) text to the window. */
    public void a() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View found = decor.findViewWithTag(LAYER_TAG);
        if (found instanceof FrameLayout) {
            layer = (FrameLayout) found;
        } else {
            layer = new FrameLayout(activity);
            layer.setTag(LAYER_TAG);
            decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        textView = new TextView(activity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        textView.setVisibility(View.INVISIBLE);
        layer.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Floats the text from the top centre of the view, moved by the offsets. */
    public void a(View view) {
        if (textView == null || textView.getParent() == null) {
            a();
        }
        final TextView floating = textView;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floating.measure(unspecified, unspecified);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] origin = new int[2];
        layer.getLocationInWindow(origin);
        floating.setTranslationX(at[0] - origin[0] + view.getWidth() / 2f - floating.getMeasuredWidth() / 2f + offsetX);
        floating.setTranslationY(at[1] - origin[1] + offsetY);
        floating.setVisibility(View.VISIBLE);
        Animator animator = effect.createAnimator(floating);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layer.removeView(floating);
            }
        });
        animator.start();
    }

    public static class a {

        private final g text;

        public a(Activity activity) {
            text = new g(activity);
        }

        public a c(int color) {
            text.textColor = color;
            return this;
        }

        public a d(int size) {
            text.textSize = size;
            return this;
        }

        public a a(String content) {
            text.text = content;
            return this;
        }

        public a a(int x) {
            text.offsetX = x;
            return this;
        }

        public a b(int y) {
            text.offsetY = y;
            return this;
        }

        public a a(d effect) {
            text.effect = effect;
            return this;
        }

        public g i() {
            return text;
        }
    }
}
