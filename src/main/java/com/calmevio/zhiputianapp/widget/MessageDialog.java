/*
 * Passes a null cancel text, so ConfirmDialog hides the cancel button. This constructor takes the
 * message before the title, the reverse of ConfirmDialog's order.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.view.View;

/**
 * 只有一个按钮的提示框；关闭由按钮的监听器负责。
 */
public class MessageDialog extends ConfirmDialog {

	public MessageDialog(Context context, String message, String title, String buttonText,
			View.OnClickListener listener) {
		super(context, title, message, buttonText, null, listener, null);
	}
}
