/*
 * Strips leading whitespace (any char up to and including a space) from an EditText as text
 * changes, and places the cursor at the matching spot in the shortened text.
 */
package com.calmevio.zhiputianapp.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框监听：去掉输入内容开头的空白，光标保持在编辑处
 */
public class EditTextWatcher implements TextWatcher {

    private final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int cut = 0;
        // Counts leading chars at or below ' ', which covers spaces and control characters such as
        // tab and newline.
        while (cut < text.length() && text.charAt(cut) <= ' ') {
            cut++;
        }
        if (cut > 0) {
            String trimmed = text.substring(cut);
            // start + count is the end of the just-edited range in the old text; shifting it left
            // by cut keeps the cursor after the edit. E.g. pasting "  hi" into an empty box gives
            // start 0, count 4, cut 2, so the cursor goes to 2, the end of "hi".
            int cursor = Math.max(0, Math.min(start + count - cut, trimmed.length()));
            // setText fires this watcher again, but the new text has no leading whitespace, so cut
            // is 0 and it stops there.
            editText.setText(trimmed);
            editText.setSelection(cursor);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
