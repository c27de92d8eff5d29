/*
 * Stand-in for UFreedom FloatingView's FloatingBuilder (com.ufreedom.floatingview), which no
 * registry serves.
 */
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;

public class FloatingBuilder {

    private final FloatingElement element = new FloatingElement();

    /** The view that the floating view starts from. */
    public FloatingBuilder anchorView(View view) {
        element.anchorView = view;
        return this;
    }

    /** The view that floats; it is added to the window by Floating. */
    public FloatingBuilder targetView(View view) {
        element.targetView = view;
        return this;
    }

    /** The start point's distance from the anchor's left edge, in pixels. */
    public FloatingBuilder offsetX(int x) {
        element.offsetX = x;
        return this;
    }

    /** The start point's distance from the anchor's top edge, in pixels. */
    public FloatingBuilder offsetY(int y) {
        element.offsetY = y;
        return this;
    }

    public FloatingBuilder floatingTransition(FloatingTransition transition) {
        element.transition = transition;
        return this;
    }

    public FloatingElement build() {
        return element;
    }
}
