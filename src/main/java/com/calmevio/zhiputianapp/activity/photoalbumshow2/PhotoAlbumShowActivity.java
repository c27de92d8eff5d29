/*
 * Runs an image picker over the device's media store. initView copies SelectedPhotos.paths into
 * selected, loads each image row into items with its flag preset, and wires the grid. Grid taps
 * toggle both the item's flag and its path in selected, under the App.maxImageCount cap. The done
 * button alone writes selected back to SelectedPhotos.paths and returns RESULT_OK with the
 * caller's position echoed. With the camera extra, a capture starts at once and its result ends
 * the screen.
 */
package com.calmevio.zhiputianapp.activity.photoalbumshow2;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.PhotoAlbumShowItemBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.CameraHelper;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出设备上的图片（新的在前），最多选 App.maxImageCount 张，已在 SelectedPhotos.paths
 * 里的图片打开时即为选中；点“完成”把所选路径写回 SelectedPhotos.paths 并以 RESULT_OK 返回。
 * 打开时 extra "camera" 为 true 则直接拍照，照片路径以结果码 9999、extra "capturePath" 返回。
 */
public class PhotoAlbumShowActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int RESULT_CAPTURE = 9999;

    /**
     * An item's isSelected flag matches whether its path is in selected. selected may also hold
     * entry paths with no row here, and those still count toward the cap and are written back.
     */
    private final List<PhotoAlbumShowItemBO> items = new ArrayList<PhotoAlbumShowItemBO>();
    private final List<String> selected = new ArrayList<String>();
    private ItemAdapter adapter;
    private TextView doneBtn;
    /**
     * Set by the CameraHelper callback. onActivityResult reports a capture only when it is
     * non-null.
     */
    private String capturePath;

    @Override
    protected void initView() {
        setContentView(R.layout.photo_album_show);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.photo_album_title), this);
        titleBar.setBackButton(this);
        doneBtn = (TextView) findViewById(R.id.photo_done_btn);
        doneBtn.setOnClickListener(this);
        // Seeded before loadImages so that each row's isSelected can be computed from it.
        selected.addAll(SelectedPhotos.paths);
        loadImages();
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        adapter = new ItemAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Shows the preselected count before any tap.
        updateDone();
        // Capture starts after the grid is ready. Any camera result, kept or cancelled, then
        // finishes this screen in onActivityResult.
        if (getIntent().getBooleanExtra("camera", false)) {
            CameraHelper.takePhoto(this, new CameraHelper.PhotoCallback() {
                @Override
                public void onPhotoPath(String path) {
                    capturePath = path;
                }
            });
        }
    }

    private void loadImages() {
        // Sorted newest first by modification time. Columns come back in projection order, so
        // index 0 is the file path and index 1 the date.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves items empty, and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                PhotoAlbumShowItemBO item = new PhotoAlbumShowItemBO();
                item.imagePath = cursor.getString(0);
                item.date = cursor.getLong(1);
                item.isSelected = selected.contains(item.imagePath);
                items.add(item);
            }
        } finally {
            // Closed in finally, so an exception mid-read still releases the cursor.
            cursor.close();
        }
    }

    private void updateDone() {
        doneBtn.setText(getString(R.string.photo_album_done, selected.size(), App.maxImageCount));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoAlbumShowItemBO item = items.get(position);
        // Deselecting is always allowed, even above the cap. Selecting checks the cap first: with
        // a cap of 9 and 9 chosen, a tenth tap only shows a toast and changes nothing.
        if (item.isSelected) {
            item.isSelected = false;
            selected.remove(item.imagePath);
        } else if (selected.size() >= App.maxImageCount) {
            UiUtil.showToast(this, getString(R.string.photo_album_max, App.maxImageCount));
            return;
        } else {
            item.isSelected = true;
            selected.add(item.imagePath);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    @Override
    public void onClick(View v) {
        // Only this click writes back, so leaving by back keeps the shared list as it was on
        // entry. The position extra falls back to 0.
        SelectedPhotos.paths.clear();
        SelectedPhotos.paths.addAll(selected);
        setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A kept photo with a known path returns RESULT_CAPTURE with the path and position,
        // bypassing the picker. Any other camera result finishes without setting a result, so the
        // caller receives RESULT_CANCELED.
        if (requestCode == CameraHelper.REQUEST_CAMERA && resultCode == RESULT_OK && capturePath != null) {
            setResult(RESULT_CAPTURE, new Intent().putExtra("capturePath", capturePath)
                    .putExtra("position", getIntent().getIntExtra("position", 0)));
            finish();
        } else if (requestCode == CameraHelper.REQUEST_CAMERA) {
            finish();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells get both their image and their checkbox set on every call, so a
            // reused cell always shows its current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoAlbumShowActivity.this).inflate(R.layout.photo_album_show_item, parent, false);
            }
            PhotoAlbumShowItemBO item = items.get(position);
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.photo_iv));
            ((CheckBox) convertView.findViewById(R.id.photo_cb)).setChecked(item.isSelected);
            return convertView;
        }
    }
}
