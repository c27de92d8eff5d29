/*
 * Extends EditText to report two events to optional listeners: a Back key release seen before the
 * input method handles it, and any change of cursor or selection. Each listener lives in a single
 * field, so setting a new one replaces the old.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * ED扩展，监听回退键
 * 
 */
public class WPEditText extends EditText {

    private OnImeBackListener imeBackListener;
    private OnSelectionChangedListener selectionChangedListener;

    public WPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
         }
    public WPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    public WPEditText(Context context) {
		super(context);
 	}
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The new selection range is not passed on, so a listener must read it from the view.
        if(selectionChangedListener!=null){
        	selectionChangedListener.onSelectionChanged2();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back acts, so one press fires once. Focus is cleared before the
        // callback, which therefore sees an unfocused view along with its current text.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.clearFocus();
            if (this.imeBackListener != null) this.imeBackListener.onImeBack(this, this.getText().toString());
        }
        // The event still goes to super, so it is not consumed here.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        this.imeBackListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }
    /* 监听 回退键 */
    public interface OnImeBackListener {
        public void onImeBack(WPEditText ctrl, String text);
    }

    /* 光标变动时 */
    public interface OnSelectionChangedListener {
        public void onSelectionChanged2();
    }
}
