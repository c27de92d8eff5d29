/*
 * Shows a dialog with a title, an input field and two buttons. The constructor's texts and
 * listeners are applied in onCreate, and the text typed into the field is read back through
 * getInputText.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

public class TwoButtonInputDialog extends Dialog {
	private String confirmText;
	private String cancelText;
	private String title;
	private Context context;
	private TextView titleView;
	private String inputHint;
	private String inputDefault;
	private TextView subtitleView;
	public LinearLayout topLayout;
	public LinearLayout bottomLayout;
	public Button confirmButton;
	public Button cancelButton;
	private TextView inputView;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	public TwoButtonInputDialog(Context context, String title, String inputHint,
			String confirmText, String cancelText,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		super(context,R.style.CustomDialog);
		// This must come before setContentView, so it is called in the constructor rather than in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		this.inputHint = inputHint;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title_tv);
		inputView = (TextView) findViewById(R.id.dialog_et);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		
		setupViews();
	}

	private void setupViews() {
		// Null or empty values leave the layout's own title and button texts in place.
		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if(!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		if(!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		// A non-empty hint only makes the input visible; the hint string itself is not placed in
		// the field.
		if(!TextUtils.isEmpty(inputHint)) {
			inputView.setVisibility(View.VISIBLE);
		}
		// The buttons do not dismiss the dialog themselves, so a listener must do that.
		if(confirmListener != null) {
			confirmButton.setOnClickListener(confirmListener);
		}
		if(cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
	}
	
	public String getInputText() {
		// inputView is found in onCreate, so this works only after the dialog has been created,
		// for example by show(). The result has surrounding whitespace removed.
		return inputView.getText().toString().trim();
		
	}
}
