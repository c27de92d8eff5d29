/*
 * A dialog that offers three choices from the photo_choice_dialog layout. The builder collects one
 * listener per choice. create() inflates the layout, wires each item, sets the layout as content
 * and returns the dialog without showing it.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.calmevio.zhiputianapp.R;

/**
 * 添加内容的选择框：文字、相册、拍照。点一项先关闭再调用它的监听器（which 依次为 0、1、2）。
 */
public class PhotoChoiceDialog extends Dialog {

	public PhotoChoiceDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class PhotoChoiceDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener textListener;
		private DialogInterface.OnClickListener albumListener;
		private DialogInterface.OnClickListener cameraListener;

		public PhotoChoiceDialogBuilder(Context context) {
			this.context = context;
		}

		public PhotoChoiceDialogBuilder setTextListener(DialogInterface.OnClickListener listener) {
			this.textListener = listener;
			return this;
		}

		public PhotoChoiceDialogBuilder setAlbumListener(DialogInterface.OnClickListener listener) {
			this.albumListener = listener;
			return this;
		}

		public PhotoChoiceDialogBuilder setCameraListener(DialogInterface.OnClickListener listener) {
			this.cameraListener = listener;
			return this;
		}

		public PhotoChoiceDialog create() {
			PhotoChoiceDialog dialog = new PhotoChoiceDialog(context);
			// Inflated with no parent; setContentView then attaches the view to the dialog's
			// window.
			View layout = LayoutInflater.from(context).inflate(R.layout.photo_choice_dialog, null);
			bind(dialog, layout.findViewById(R.id.photo_choice_text_tv), textListener, 0);
			bind(dialog, layout.findViewById(R.id.photo_choice_album_tv), albumListener, 1);
			bind(dialog, layout.findViewById(R.id.photo_choice_camera_tv), cameraListener, 2);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Each item dismisses the dialog before its listener runs, so anything the listener opens
		 * appears after this dialog is gone. The handler calls the listener without a null check,
		 * so all three setters must be called before create.
		 */
		private static void bind(final Dialog dialog, View item,
				final DialogInterface.OnClickListener listener, final int which) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
