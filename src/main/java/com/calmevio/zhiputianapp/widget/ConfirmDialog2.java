/*
 * Shows a confirmation dialog with a message and two buttons. The texts and listeners passed to
 * the constructor are held in fields and applied in onCreate, once the layout's views exist.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

public class ConfirmDialog2 extends Dialog{
	private String confirmText;
	private String cancelText;
	private String content;
	private Context context;
	private TextView contentView;
	private Button confirmButton;
	private Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	public ConfirmDialog2(Context context, String content,
			String confirmText, String cancelText,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		super(context,R.style.CustomDialog);
		// A window feature has to be requested before any content is set, so this runs in the
		// constructor, ahead of onCreate's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.content = content;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_praise_recommend_store_dialog);
		contentView = (TextView) findViewById(R.id.dialog_content_tv);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		setupViews();
	}
	
	private void setupViews() {
		// A null or empty value leaves the layout's own text in place.
		if(!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		if(!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		if(!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		
		// Neither button dismisses the dialog here, so a listener has to call dismiss itself. A
		// null listener leaves its button without a handler.
		if(confirmListener != null) {
			confirmButton.setOnClickListener(confirmListener);
		}
		if(cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
	}
}
