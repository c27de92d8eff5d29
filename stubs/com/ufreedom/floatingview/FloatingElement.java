/*
 * Stand-in for UFreedom FloatingView's FloatingElement (com.ufreedom.floatingview), which no
 * registry serves: what FloatingBuilder collects for Floating.
 */
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;

public class FloatingElement {

    View anchorView;
    View targetView;
    int offsetX;
    int offsetY;
    FloatingTransition transition;
}
