/*
 * Stand-in for gongwen's SimpleMF (com.gongwen.marqueen, MarqueeView), which no registry serves:
 * makes one single-line TextView per text for a SimpleMarqueeView to flip through.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleMF {

    private final Context context;
    final List<TextView> views = new ArrayList<TextView>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<? extends CharSequence> data) {
        views.clear();
        for (CharSequence text : data) {
            TextView view = new TextView(context);
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setText(text);
            views.add(view);
        }
    }
}
