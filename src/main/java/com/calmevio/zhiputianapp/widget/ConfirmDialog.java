/*
 * A dialog with a title, a message and two buttons, built from the confirm_dialog layout. The
 * constructor only stores the texts and the View listeners. onCreate runs when the dialog is first
 * shown and fills each view through showText. The builder creates the dialog with null listeners
 * and then swaps in wrappers that call its DialogInterface listeners with the matching button
 * constant and then dismiss. This works only because onCreate reads the fields later, when the
 * dialog is shown.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

/**
 * 标题、内容和两个按钮的确认框。空的标题、内容或按钮文字不显示对应的 View。
 * 直接构造时按钮只调用监听器，关闭由调用方负责；用 ConfirmDialogBuilder 建的框点任一按钮后自动关闭。
 */
public class ConfirmDialog extends Dialog {
	private String title;
	private String message;
	private String confirmText;
	private String cancelText;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public ConfirmDialog(Context context, String title, String message,
			String confirmText, String cancelText,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		super(context, R.style.CustomDialog);
		// requestWindowFeature has to come before any content is set, and content is set later in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		// Title and message get a null listener, so no click listener is attached to them.
		showText(R.id.dialog_title_tv, title, null);
		showText(R.id.dialog_content_tv, message, null);
		showText(R.id.confirm_btn, confirmText, confirmListener);
		showText(R.id.cancel_btn, cancelText, cancelListener);
	}

	private void showText(int id, String text, View.OnClickListener listener) {
		// Null or empty text hides the view with GONE, and its listener is never attached.
		// Otherwise the text and listener are set, and the listener may be null.
		TextView view = (TextView) findViewById(id);
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setOnClickListener(listener);
		}
	}

	/**
	 * 只设了确定按钮时只显示一个按钮。默认不可取消（返回键和点外部都不关闭）。
	 */
	public static class ConfirmDialogBuilder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private boolean cancelable = false;

		public ConfirmDialogBuilder(Context context) {
			this.context = context;
		}

		public ConfirmDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ConfirmDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ConfirmDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public ConfirmDialog create() {
			// These null listeners are replaced on the next two lines, before show() can trigger
			// onCreate.
			ConfirmDialog dialog = new ConfirmDialog(context, title, message, positiveText, negativeText, null, null);
			// A wrapper is made even when no listener was given, so any button that has text
			// always dismisses the dialog.
			dialog.confirmListener = dismissing(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE);
			dialog.cancelListener = dismissing(dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		/**
		 * The returned handler first calls the caller's listener, if there is one, with this
		 * dialog and which, and then dismisses. The listener therefore runs while the dialog is
		 * still showing.
		 */
		private static View.OnClickListener dismissing(final ConfirmDialog dialog,
				final DialogInterface.OnClickListener listener, final int which) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			};
		}
	}
}
