package com.calmevio.zhiputianapp.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框监听：去掉输入内容首尾的空白，光标移到末尾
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
        String trimmed = text.trim();
        if (!text.equals(trimmed)) {
            editText.setText(trimmed);
            editText.setSelection(trimmed.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
