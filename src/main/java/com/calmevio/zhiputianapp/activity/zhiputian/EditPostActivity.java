/*
 * Editor screen for composing a post with inline images. Text goes into a WPEditText, and pictures
 * come from the gallery or the camera once the runtime permissions are granted. Camera results use
 * the file path saved by the takePhoto callback, while gallery results may first be copied to a
 * local file by ImageDownloadTask. Either way, insertImage decodes the picture through
 * ImageCompressor and places an ImageSpanInfo on its own centred line. The post button strips
 * suggestion spans, converts the editor content to HTML with WPHtml and opens WendaDetailActivity
 * with it.
 */
package com.calmevio.zhiputianapp.activity.zhiputian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.util.CameraHelper;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.ImageSpanInfo;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.WPEditText;
import com.calmevio.zhiputianapp.util.WPHtml;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class EditPostActivity extends BaseCommonActivity {
	private TitleBar titleBar;
	private EditText titleEt;
	private WPEditText contentEt;
	private ImageView tackPhotoIv;
	private ImageView selectPictureIv;
	private LinearLayout rewardLayout;
	private EditText rewardEt;
	private CheckBox anonymousCb;
	private CheckBox shareToFriendCb;
	private ImageView postBtnIv ;

	private int cursorStart;
	private int spareOffset;
	private int spareCounter;

	/**
	 * Path of the pending camera photo; it stays empty until the takePhoto callback runs.
	 */
	private String imagePath = "";

	/**
	 * Set to CameraHelper.REQUEST_CAMERA once the camera callback has supplied the photo path. The
	 * value matches the camera case in onActivityResult.
	 */
	private int pendingRequest = -1;
	/**
	 * Id passed to showDialog and dismissDialog around the background gallery copy.
	 */
	private static final int PROGRESS_DIALOG_ID = 3;

	private int pendingIndex = -1 ;

	/**
	 * Shared by the two picture buttons and the post button, with the clicked view's id selecting
	 * the action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_picture_iv:
			{
				// The three permissions are requested together, and RxPermissions emits one
				// Boolean that is true only when every one of them was granted.
				RxPermissions rxPermission = new RxPermissions(EditPostActivity.this);
				rxPermission.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new PermissionObserver(){
					@Override
					public void onNext(Object value) {
						handlePermission((Boolean)value);
					}

					public void handlePermission(Boolean hasPermission){
						if (hasPermission){
							CameraHelper.openGallery(EditPostActivity.this);
						}else{
							UiUtil.showToast(EditPostActivity.this, getString(R.string.permission_err,"照相机相关"));
						}
					}
				});


			}
				break;
			case R.id.tack_photo_iv:
			{
				RxPermissions rxPermission = new RxPermissions(EditPostActivity.this);
				rxPermission.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new PermissionObserver(){

					@Override
					public void onNext(Object value) {
						handlePermission((Boolean)value);
					}

					public void handlePermission(Boolean hasPermission){
						if (hasPermission){
							CameraHelper.takePhoto(EditPostActivity.this, new CameraHelper.PhotoCallback() {
                                @Override
                                public void onPhotoPath(String str) {
                                    // The path must be stored before the camera result arrives,
                                    // because the REQUEST_CAMERA case reads imagePath.
                                    imagePath = str;
                                    pendingRequest = CameraHelper.REQUEST_CAMERA;
                                }
                            });
						}else{
							UiUtil.showToast(EditPostActivity.this, getString(R.string.permission_err,"照相机相关"));
						}
					}
				});


			}
				break;
			case R.id.post_btn_iv:
			{
				// getText returns the live Editable, so the span removal below changes the
				// editor's own text rather than a copy.
				Editable content = contentEt.getText();

		        // SuggestionSpan is matched by class name instead of instanceof, so the loop never
		        // refers to the class directly. Spell-check suggestion spans are removed before
		        // the text is handed to WPHtml.toHtml.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                CharacterStyle[] spans = content.getSpans(0, content.length(), CharacterStyle.class);
	                for (int i = 0; i < spans.length; i++) {
	                    if (spans[i].getClass().getName().equals("android.text.style.SuggestionSpan")) {
	                        content.removeSpan(spans[i]);
	                    }
	                }
		        }
				// The HTML string travels as the "content" extra; the title, reward and checkbox
				// values are not put into the intent.
				String contentStr = WPHtml.toHtml(content) ;
				Intent intent = new Intent();
				intent.setClass(EditPostActivity.this, WendaDetailActivity.class);
				intent.putExtra("content", contentStr);
				UiUtil.startActivity(EditPostActivity.this, intent);
			}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_post_layout);
		initTitleBar();
		initViews();
	}

	/**
	 * Only the two picture buttons and the post button get the click listener; the remaining views
	 * are only looked up here.
	 */
	private void initViews() {
		titleEt = (EditText) findViewById(R.id.title_et);
		contentEt = (WPEditText) findViewById(R.id.content_et);

		tackPhotoIv = (ImageView) findViewById(R.id.tack_photo_iv);
		selectPictureIv = (ImageView) findViewById(R.id.select_picture_iv);
		tackPhotoIv.setOnClickListener(clickListener);
		selectPictureIv.setOnClickListener(clickListener);

		rewardLayout = (LinearLayout) findViewById(R.id.reward_layout);
		rewardEt = (EditText) findViewById(R.id.reward_et);
		anonymousCb = (CheckBox) findViewById(R.id.isanonymous_cb);
		shareToFriendCb = (CheckBox) findViewById(R.id.issharetofriend_cb);
		postBtnIv = (ImageView) findViewById(R.id.post_btn_iv);
		postBtnIv.setOnClickListener(clickListener);
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar) ;
		titleBar.setTitle("我要发布", this) ;
		titleBar.setBackButton(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The REQUEST_GALLERY case takes the picked image from data, and a null data or URI is
        // skipped. The REQUEST_CAMERA case uses the file path stored by the takePhoto callback.
        switch (requestCode) {
            case CameraHelper.REQUEST_GALLERY:
            	if (data != null && data.getData() != null) {
            		insertImageFromUri(data.getData());
            	}
                break;
            case CameraHelper.REQUEST_CAMERA:
                // Cancelled camera results are ignored, and imagePath is left untouched.
                if (resultCode == Activity.RESULT_OK) {
                	try {
                        File file = new File(imagePath);
                        Uri uri = Uri.fromFile(file);
                        // A null builder makes insertImage put the photo into contentEt at the
                        // cursor.
                        if (!insertImage(uri, null)) {
                            Toast.makeText(this, "抱歉,该相片未能保存！",Toast.LENGTH_SHORT).show();
                        }
                        // The media-scanner broadcast is sent whether or not the insertion
                        // succeeded, asking the scanner to add the new photo file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (Exception e) {
                    	e.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                    	e2.printStackTrace();
                    }
                }
                break;
        }
    }

    private void insertImageFromUri(Uri imageUri) {
        // gallery images are copied to a local file in the background first
        if (isGalleryUri(imageUri)) {
            new ImageDownloadTask().execute(imageUri);
        } else {
            // Other URIs are decoded straight away on the UI thread, and a failure only shows a
            // toast.
            if (!insertImage(imageUri, null)) {
                Toast.makeText(this, "抱歉,获取相片失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isGalleryUri(Uri imageUri) {
        String imageUriStr = imageUri.toString();
        if (imageUriStr.startsWith("content://com.android.gallery3d.provider")) {
            imageUri = Uri.parse(imageUriStr.replace("com.android.gallery3d", "com.google.android.gallery3d"));
        }
        if (imageUri.toString().startsWith("content://com.google.android.gallery3d")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the progress dialog and copies the image off the UI thread through downloadImage. Back
     * on the UI thread, it dismisses the dialog, then inserts the local copy into the editor or
     * shows a toast when the copy returned null.
     */
    private class ImageDownloadTask extends AsyncTask<Uri, Void, Uri> {

        @Override
        protected Uri doInBackground(Uri... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(Uri result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            showDialog(PROGRESS_DIALOG_ID);
        }

        protected Uri downloadInBackground(Uri... params) {
            Uri imageUri = params[0];

            return downloadImage(imageUri);
        }

        protected void onDownloadFinished(Uri imageUri) {
            dismissDialog(PROGRESS_DIALOG_ID);
            if (imageUri != null) {
                insertImage(imageUri, null);
            } else {
                Toast.makeText(getApplicationContext(), "图片下载失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the image into a new local .jpg and returns its file URI, or returns null if opening,
     * reading or writing threw. External storage is used when it is mounted, and the app cache
     * directory otherwise.
     */
    private Uri downloadImage(Uri imageUri) {
        File dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory() + "/WordPress/images");
        } else {
            dir = getApplicationContext().getCacheDir();
        }

        // Create the storage directory if it does not exist
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Random random = new Random();
        // The name joins the current time and a random value in 0..399, for example "wp-1500000000000-345.jpg".
        String fileName = "wp-" + System.currentTimeMillis() + "-" + random.nextInt(400) + ".jpg";
        File thumbnailFile = new File(dir, fileName);

        InputStream in = null;
        OutputStream output = null;
        try {

            // need to handle ContentResolver case
            // Both gallery authorities that isGalleryUri accepts are read as content.
            if (isGalleryUri(imageUri)) {
                in = getContentResolver().openInputStream(imageUri);
            } else {
                // Non-gallery URIs are read as URLs, so their string form needs a scheme that
                // java.net.URL accepts, such as http, https or file. Any other scheme makes
                // construction throw, and the method returns null.
                URL url = new URL(imageUri.toString());
                in = url.openStream();
            }

            output = new FileOutputStream(thumbnailFile);

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte data[] = new byte[1024];
            int count;
            while ((count = in.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            in.close();

            return Uri.fromFile(thumbnailFile);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes whichever stream is still open after an exception stopped the copy. Each
            // close has its own try, so a failure on one does not skip the other.
            try {
                if (output != null) output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Decodes the image at uri and inserts it as an ImageSpanInfo, either at the end of ssb or,
     * when ssb is null, into contentEt at the cursor. It returns false, leaving the text
     * unchanged, when the URI is null or when loading or decoding fails.
     */
    private boolean insertImage(Uri uri, SpannableStringBuilder ssb) {
        // With a builder, a gallery URI is copied to a local file synchronously on the calling
        // thread before decoding.
        if (ssb != null && isGalleryUri(uri)) {
            uri = downloadImage(uri);
        }
        if (uri == null) {
            return false;
        }

        ImageCompressor imageCompressor = new ImageCompressor();

        // loadImage returns a map, and its "bytes", "orientation" and "title" entries are used
        // below.
        Map<String, Object> loadedImage = imageCompressor.loadImage(uri.getEncodedPath(), this);

        if (loadedImage == null) {
            return false;
        }
        Bitmap bitmap = imageCompressor.decodeBitmap(this, (byte[]) loadedImage.get("bytes"), (String) loadedImage.get("orientation"));

        if (bitmap == null) {
            return false;
        }
        if (ssb != null) {
        	//如果ssb不为null
            ImageSpanInfo imageSpan = new ImageSpanInfo(this, bitmap, uri);

            applyImageSize(uri, imageSpan);
            imageSpan.setTitle((String) loadedImage.get("title"));
            imageSpan.setUri(uri);
            imageSpan.setVisible(uri.getEncodedPath().contains("video"));

            // The image occupies a single centred placeholder space followed by a newline. For a
            // builder of length 5, the space lands at offset 5 and both spans cover 5 to 6.
            ssb.append(" ");
            ssb.setSpan(imageSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("\n");
        } else {
            int selStart = contentEt.getSelectionStart();
            cursorStart = selStart;
            int cursorEnd = contentEt.getSelectionEnd();
            if (selStart > cursorEnd) {
                // yes, it can happen if user selects the text from end to start
                // of EditText and then taps the button
                int tmpInt = selStart;
                selStart = cursorEnd;
                cursorEnd = tmpInt;
            }

            Editable editable = contentEt.getText();

            ImageSpanInfo imageSpan = new ImageSpanInfo(this, bitmap, uri);

            applyImageSize(uri, imageSpan);
            imageSpan.setTitle((String) loadedImage.get("title"));
            imageSpan.setUri(uri);
            if (uri.getEncodedPath().contains("video")) {
                imageSpan.setVisible(true);
            }

            // column is the caret's offset from the start of its line. It stays 0 if reading the
            // layout throws, because the exception is caught.
            int column = 0;
            try {
                Layout layout = contentEt.getLayout();
                int line = layout.getLineForOffset(selStart);
                column = contentEt.getSelectionStart() - layout.getLineStart(line);
            } catch (Exception e) {
            	e.printStackTrace();
            }

            // start the image on its own line
            ImageSpanInfo[] spans = editable.getSpans(selStart, cursorEnd, ImageSpanInfo.class);
            // If the selection already holds an image, two newlines go in; if the caret is
            // mid-line, one goes in. Example with the caret at offset 10 and column 4: a newline
            // goes in at 10, both offsets become 11, the space goes in at 11, the spans cover 11
            // to 12, and two newlines follow at 12.
            if (spans.length != 0) {
                editable.insert(cursorEnd, "\n\n");
                selStart += 2;
                cursorEnd += 2;
            } else if (column != 0) {
                editable.insert(cursorEnd, "\n");
                selStart += 1;
                cursorEnd += 1;
            }
            editable.insert(selStart, " ");
            int spanEnd = cursorEnd + 1;
            editable.setSpan(imageSpan, selStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), selStart, spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.insert(spanEnd, "\n\n");

            try {
                // Leaves the caret at the end of the text, after the inserted image.
                contentEt.setSelection(editable.length());
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }

        // The bitmap is not recycled here: the image span inserted above still draws it.
        return true;
    }

    /**
     * Computes the maximum display width for a span: the first value from
     * ImageCompressor.getImageDimensions, capped by imageSize, or 1024 when neither is known. With
     * selectedSize fixed to "Original Size", imageSize stays Integer.MAX_VALUE. So an image
     * reported as 800 gets 800, and one reported as 0 gets 1024.
     */
    private int getImageSize(Uri uri) {
        int imageSize = Integer.MAX_VALUE;
        String selectedSize = "Original Size";

        if (!selectedSize.equals("Original Size")) {  //If we have a size use it
            try {
                imageSize = Integer.valueOf(selectedSize);
            } catch (NumberFormatException e) {
            	e.printStackTrace();
                imageSize = Integer.MAX_VALUE;
            }
        }

        int[] imageDimens = ImageCompressor.getImageDimensions(uri, this);
        int returnSize = (imageDimens[0] == 0)? Integer.MAX_VALUE : imageDimens[0];
        returnSize = Math.min(returnSize, imageSize);
        //If no size is known, fall back to 1024
        returnSize = (returnSize == Integer.MAX_VALUE)? 1024 : returnSize;
        return returnSize;
    }
    /**
     * Both insertion paths call this, so builder images and editor images get the same width
     * limit.
     */
    private void applyImageSize(Uri uri, ImageSpanInfo imageSpan) {
        imageSpan.setMaxWidth(getImageSize(uri));
    }
}
