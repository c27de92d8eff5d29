/*
 * Collects a title, body text and up to MAX_IMAGES picked images, then turns them into a
 * ShowPutianMainBO. The image grid is rebuilt from the shared SelectedPhotos.paths in onResume,
 * and the picker, delete and preview callbacks all go through that list. send checks the title,
 * then login, saves the post locally, starts the upload service and clears the shared selection.
 * Because the selection is shared, it stays after a failed check and is cleared only on a
 * successful send.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发图文帖：标题、正文和相册里选的图（SelectedPhotos.paths）。发送时帖子先存进本地帖子表（发送中），
 * 再交给 ShowPutianPostIntentServiceNew 在后台上传图片和正文；列表按 seq 显示它的状态。
 * extra cid：发到哪个分类（默认 0）。
 */
public class ShowPutianSimplePostActivity extends BaseActivity {

    /** 最多几张图 */
    private static final int MAX_IMAGES = 9;

    private EditText titleEdit, contentEdit;
    /**
     * Mirrors SelectedPhotos.paths, plus a trailing "" cell that PostImageAdapter draws as the add
     * button while there is room for more images.
     */
    private final List<String> images = new ArrayList<String>();
    private PostImageAdapter imageAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.show_putian_simple_post);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.feed_post_title), this);
        titleBar.setBackButton(this);
        titleEdit = (EditText) findViewById(R.id.simple_post_title_et);
        contentEdit = (EditText) findViewById(R.id.simple_post_content_et);
        imageAdapter = new PostImageAdapter(this, images);
        ((GridView) findViewById(R.id.simple_post_images_gv)).setAdapter(imageAdapter);
        findViewById(R.id.simple_post_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so images chosen in the album show up when the user comes back:
        // 3 picks give 4 cells, and 9 picks give 9 cells with no add cell.
        images.clear();
        images.addAll(SelectedPhotos.paths);
        if (images.size() < MAX_IMAGES) {
            images.add("");
        }
        imageAdapter.notifyDataSetChanged();
    }

    public void showImage(int position) {
        // The "" add cell has nothing to preview and is ignored.
        if (!TextUtils.isEmpty(images.get(position))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(android.net.Uri.fromFile(new java.io.File(images.get(position))), "image/*");
            UiUtil.startActivity(this, intent);
        }
    }

    public void removeImage(int position) {
        // Removes the path from the shared selection, then rebuilds the grid through onResume so
        // the add cell comes back when the count drops below 9.
        SelectedPhotos.paths.remove(images.get(position));
        onResume();
    }

    /** 打开相册选图，选的图放进 SelectedPhotos.paths */
    public void pickImage() {
        // Sets the shared image limit to 9 before the album opens.
        App.maxImageCount = MAX_IMAGES;
        Intent intent = new Intent();
        intent.setClassName(this, "com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity");
        // The picks are read back from SelectedPhotos.paths in onResume, not from the result
        // Intent.
        UiUtil.startActivityForResult(this, intent, 99);
    }

    private void send() {
        String title = titleEdit.getText().toString().trim();
        // The title is checked before login, so an empty title never sends the user to the login
        // page.
        if (TextUtils.isEmpty(title)) {
            UiUtil.showToast(this, "请输入标题");
            return;
        }
        if (App.needLogin()) {
            UiUtil.showToast(this, "请先登录");
            UiUtil.startActivity(this, new Intent(this, Login.class));
            return;
        }
        ShowPutianMainBO info = new ShowPutianMainBO();
        // A local key of user id and millisecond time, such as "42_1234567890123", used to match
        // the stored row with the upload.
        info.seq = App.user.getUserId() + "_" + System.currentTimeMillis();
        info.cid = getIntent().getIntExtra("cid", 0);
        info.title = title;
        info.content = contentEdit.getText().toString().trim();
        List<String> paths = SelectedPhotos.paths;
        // Copies at most 9 paths into thumbnailUrl, thumbnailUrl2 … thumbnailUrl9 by field name:
        // index 0 goes to thumbnailUrl and index 1 to thumbnailUrl2. A missing field throws
        // IllegalStateException.
        for (int i = 0; i < paths.size() && i < MAX_IMAGES; i++) {
            try {
                ShowPutianMainBO.class.getField(i == 0 ? "thumbnailUrl" : "thumbnailUrl" + (i + 1)).set(info, paths.get(i));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        info.userId = App.user.getUserId();
        info.member_id = App.user.getUserId();
        info.member_name = App.user.getUserName();
        info.member_avatar = App.user.getUserAvatar();
        // Saved as status 1 (sending) before the service starts, so lists can show the post while
        // it uploads.
        info.setSendStatus(1);
        info.setPostTime((int) System.currentTimeMillis());
        info.postTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date());
        App.db.save(info);
        // Makes the main feed reload so the new local post appears.
        ShowPutianActivity.listChanged = true;
        Intent intent = new Intent(this, ShowPutianPostIntentServiceNew.class);
        intent.putExtra("info", info);
        intent.putExtra("isSimple", true);
        startService(intent);
        // Cleared only after the paths were copied into info's fields, so the next post starts
        // with an empty selection.
        SelectedPhotos.paths.clear();
        setResult(RESULT_OK);
        UiUtil.finishActivity(this);
    }
}
