/*
 * A dialog built from dialog_pop_ad that shows one line of text and an image loaded by Universal
 * Image Loader. The constructor only stores the text, URL, listeners and display metrics. onCreate
 * sizes the image view, attaches the caller's listeners and starts an asynchronous load that puts
 * the bitmap into the view when it finishes. The image and the text share the same onClick
 * listener.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 首页活动弹窗：一张图和一行文字，点图或文字调用 onClick，点右上角关闭调用 onClose。
 * 关闭由调用方负责。图片宽为屏幕宽度的 4/5。
 */
public class PopAdDialog extends Dialog {
	private String text;
	private String imgUrl;
	private View.OnClickListener onClick;
	private View.OnClickListener onClose;
	private DisplayMetrics displayMetrics;

	public PopAdDialog(Context context, String text, String imgUrl,
			View.OnClickListener onClick, View.OnClickListener onClose, DisplayMetrics displayMetrics) {
		super(context, R.style.CustomDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.text = text;
		this.imgUrl = imgUrl;
		this.onClick = onClick;
		this.onClose = onClose;
		this.displayMetrics = displayMetrics;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pop_ad);
		final ImageView imageView = (ImageView) findViewById(R.id.pop_ad_iv);
		// The width is written into the existing layout params before the first layout. Example: a
		// 1080 px wide screen gives 864 px.
		imageView.getLayoutParams().width = displayMetrics.widthPixels * 4 / 5;
		imageView.setOnClickListener(onClick);
		TextView textView = (TextView) findViewById(R.id.pop_ad_text_tv);
		textView.setText(text);
		textView.setOnClickListener(onClick);
		// onClose only fires the caller's listener; the dialog stays open until the caller
		// dismisses it.
		findViewById(R.id.pop_ad_close_iv).setOnClickListener(onClose);
		// 弹窗可能建在主界面的启动线程上：图片交回本线程的 Handler 再显示
		ImageLoader.getInstance().loadImage(imgUrl, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).handler(new Handler()).build(), new SimpleImageLoadingListener() {
			// Only a successful load is handled. On failure or cancel, the inherited callbacks do
			// nothing and the image view stays empty.
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
