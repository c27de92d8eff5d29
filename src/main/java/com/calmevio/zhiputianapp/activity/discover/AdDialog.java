/*
 * Shows an ad in a dialog with a title, an optional image loaded from a URL, body text, and either
 * a pair of buttons or one single button. The constructor only stores the caller's values and sets
 * up the image loader. The views exist only after onCreate inflates the layout and calls
 * updateViews, which copies the stored values into them. setContent works both before and after
 * that point, writing to the stored field or straight to the view.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

import net.tsz.afinal.FinalBitmap;

public class AdDialog extends Dialog {

	private TextView adNameText, contentText;
	private ImageView adImage;
	private LinearLayout buttonLayout;
	private Button ensureButton, confirmButton, otherButton;
	/**
	 * Shows the loding drawable both while an image downloads and when the download fails.
	 */
	private FinalBitmap imageLoader;
	
	private Context context;
	
	/*广告的标题*/
	private String title;
	/*是否是图片广告*/
	private boolean showImage = false;
	/*图片url*/
	private String imageUrl;
	/*广告的内容*/
	private String content;
	/*是否显示按钮*/
	private boolean showButtons = false;
	/*确定按钮显示的文本*/
	private String ensureText;
	/*确定按钮的点击事件*/
	private View.OnClickListener ensureListener;
	/*确定按钮文本*/
	private String confirmText;
	/*其他按钮文本*/
	private String otherText;
	/*确定按钮监听*/
	private View.OnClickListener confirmListener;
	/*其他按钮监听*/
	private View.OnClickListener otherListener;
	
	
	public AdDialog(Context context, String title, boolean showImage, String imageUrl, String content, boolean ifShowButton, 
			String confirmText, String otherText, View.OnClickListener confirmListener, View.OnClickListener otherListener, String ensureText,
			View.OnClickListener ensureListener) {
		super(context, R.style.CustomDialog);
		// Feature requests must come before the content view is set, and onCreate only sets it
		// later, so asking here keeps the dialog without a title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageLoader = FinalBitmap.create(context).configLoadfailImage(R.drawable.loding).configLoadingImage(R.drawable.loding);
		
		this.context = context;
		this.title = title;
		this.showImage = showImage;
		this.imageUrl = imageUrl;
		this.content = content;
		this.showButtons = ifShowButton;		
		this.ensureText = ensureText;
		this.confirmText = confirmText;
		this.otherText = otherText;
		this.ensureListener = ensureListener;
		this.confirmListener = confirmListener;
		this.otherListener = otherListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneytree_custom_dialog);
		
		adNameText = (TextView)findViewById(R.id.ad_name_tv);
		adImage = (ImageView)findViewById(R.id.ad_iv);
		contentText = (TextView)findViewById(R.id.content_tv);
		ensureButton = (Button)findViewById(R.id.ensure_btn);
		buttonLayout = (LinearLayout)findViewById(R.id.btn_layout);
		confirmButton = (Button)findViewById(R.id.confirm_btn);
		otherButton = (Button)findViewById(R.id.other_btn);
		
		updateViews();
	}
	
	/**
	 * Empty or null strings and null listeners are skipped, so the layout's own text stays and the
	 * button gets no click handler.
	 */
	private void updateViews() {
		
		if (!TextUtils.isEmpty(title)) {
			adNameText.setText(title);
		}
		
		if (showImage) {
			imageLoader.display(adImage, imageUrl);
		} else {
			adImage.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		}
		
		// Only one button mode is visible at a time. With showButtons, the confirm/other pair in
		// buttonLayout shows and the single ensure button is hidden; otherwise it is the reverse.
		if (showButtons) {
			buttonLayout.setVisibility(View.VISIBLE);
			ensureButton.setVisibility(View.GONE);
			
			if (!TextUtils.isEmpty(confirmText)) {
				confirmButton.setText(confirmText);
			}
			if (confirmListener != null) {
				confirmButton.setOnClickListener(confirmListener);
			}
			
			if (!TextUtils.isEmpty(otherText)) {
				otherButton.setText(otherText);
			}
			if (otherListener != null) {
				otherButton.setOnClickListener(otherListener);
			}
		} else {
			buttonLayout.setVisibility(View.GONE);
			ensureButton.setVisibility(View.VISIBLE);
			
			if (!TextUtils.isEmpty(ensureText)) {
				ensureButton.setText(ensureText);
			}
			if (ensureListener != null) {
				ensureButton.setOnClickListener(ensureListener);
			}
		}
	}
	
	/**
	 * Before onCreate the text view is still null, so the value is kept for updateViews.
	 * Afterwards the text is set directly, and an empty value leaves the current text unchanged.
	 */
	public void setContent(String content) {
		if (contentText != null) {
			if (!TextUtils.isEmpty(content)) {
				contentText.setText(content);
			}
		} else {
			this.content = content;
		}
	}
}
