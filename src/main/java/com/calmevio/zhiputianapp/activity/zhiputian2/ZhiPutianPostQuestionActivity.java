/*
 * Lets a signed-in user post a question with text, an optional reward of up to 100, share and
 * anonymous flags, and at most one image, then uploads it from a background task. The chosen image
 * lives in the static SelectedPhotos.paths list. imagePaths mirrors that list for the grid adapter
 * and holds a single "" entry when no image is chosen. Picker results, deletion, onResume and
 * saved-state restore all copy between the two lists. Posting runs validateInput, then a login
 * check, then PostQuestionTask, whose constructor snapshots the inputs on the UI thread to decide
 * whether a fresh seq is built or the previous one is sent again.
 */
package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.commonlibrary.util.event.EventBus;
import com.commonlibrary.util.event.MessageEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ImagePagerActivity;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.EditTextScrollView;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 写问答
 */
public class ZhiPutianPostQuestionActivity extends BaseActivity {

    private Activity activity;
    private TitleBar titleBar;
    private TextView postTextView;
    private EditTextScrollView contentScrollView;
    private EditText contentEdit;
    private TextView rewardText, beanText;
    private EditText moneyEdit;
    private CheckBox anonymousBox, friendBox;
    /**
     * Set to 1 when the friend checkbox is checked and 0 otherwise; sent as isShare.
     */
    private int shareFlag = 0;//默认
    /**
     * Set to 1 when the anonymous checkbox is checked and 0 otherwise; sent as isAnonymous.
     */
    private int anonymousFlag;
    /**
     * Read from the "defaultGold" intent extra, or 0 if it is absent, and shown as the initial
     * reward text.
     */
    private int defaultGold;
    private GridView gridView;
    private PostImageAdapter imageAdapter;
    private ImageView takePhotoView;
    private ImageView postBtnView;
    /**
     * Backing list of the grid adapter. The adapter holds this same list, so it is always cleared
     * and refilled in place, then notifyDataSetChanged is called, rather than being replaced.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private TwoButtonInputDialog deleteDialog;
    private DisplayMetrics displayMetrics;
    private TwoButtonInputDialog discardDialog;
    private String draftContent;
    /**
     * Sequence value sent with each post. It is kept across attempts so an unchanged retry sends
     * the same value.
     */
    private String seq;
    /**
     * The snapshot fields hold the inputs of the last post attempt. updateSnapshot compares
     * against them, and clearSnapshot resets them after any non-null server reply.
     */
    private String snapshotContent;
    private String snapshotMoney;
    /**
     * Holds the shareFlag value taken at the last snapshot.
     */
    private int snapshotGold;
    private int snapshotAnonymous;
    private ArrayList<String> snapshotImages = new ArrayList<>();
    private ScrollView scrollView;

    /**
     * Static, so one cached pool serves the post tasks of every instance of this activity.
     */
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_putian_post_question);
        activity = this;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // After recreation the trimmed text and the image list come back from the keys written in
        // onSaveInstanceState; the list may include a "" slot. onResume later copies the non-empty
        // paths back into SelectedPhotos.paths if that list is empty.
        if (savedInstanceState != null) {
            draftContent = savedInstanceState.getString("content");

            ArrayList<String> pathList = savedInstanceState.getStringArrayList("imageList");
            if (pathList != null && pathList.size() > 0) {
                imagePaths.addAll(pathList);
            }
        }
        // Must be read before initViews, which writes it into the reward field.
        defaultGold = getIntent().getIntExtra("defaultGold", 0);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Content is stored trimmed, so leading and trailing whitespace is lost across recreation.
        outState.putString("content", contentEdit.getText().toString().trim());
        outState.putStringArrayList("imageList", imagePaths);
        super.onSaveInstanceState(outState);
    }

    private void showDiscardDialog() {
        // Only an empty draft (no text and no photos) closes without asking.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && SelectedPhotos.paths.size() <= 0) {
            UiUtil.finishActivity(activity);
        } else {
            // The confirm button clears the shared photo list before finishing, so the next editor
            // starts with no image; the cancel button only dismisses.
            discardDialog = new TwoButtonInputDialog(this, "确定放弃此次编辑吗？", "", "", "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedPhotos.paths.clear();
                            UiUtil.finishActivity(activity);
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardDialog.dismiss();
                }
            });
            discardDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the discard dialog instead of super.onKeyDown, so leaving with a
        // non-empty draft needs confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.parent_sv);
        contentScrollView = (EditTextScrollView) findViewById(R.id.parent_content_sv);
        contentEdit = (EditText) findViewById(R.id.edit_con);
        // Links the inner editor scroll view with the outer page scroll view; the limit line count
        // of 3 is passed along as is.
        contentScrollView.attach(scrollView, contentEdit);
        contentScrollView.setLimitLineCount(3);
        rewardText = (TextView) findViewById(R.id.xuanshang);
        beanText = (TextView) findViewById(R.id.huibi);
        moneyEdit = (EditText) findViewById(R.id.money);
        anonymousBox = (CheckBox) findViewById(R.id.post_niming);
        Log.e("defaultGold", "defaultGold:" + defaultGold);
        // For example, a defaultGold of 0 shows "0", which validateInput accepts and postQuestion
        // sends as reward 0.
        moneyEdit.setText(defaultGold + "");
        anonymousBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anonymousFlag = 1;
                } else {
                    anonymousFlag = 0;
                }
            }
        });
        friendBox = (CheckBox) findViewById(R.id.post_friend);
        friendBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shareFlag = 1;
                } else {
                    shareFlag = 0;
                }
            }
        });

        rewardText.setVisibility(View.VISIBLE);
        beanText.setVisibility(View.VISIBLE);
        moneyEdit.setVisibility(View.VISIBLE);

        // Restored draft text from saved state, if any, refills the editor.
        if (!TextUtils.isEmpty(draftContent)) {
            contentEdit.setText(draftContent);
        }
        gridView = (GridView) findViewById(R.id.grid_view);
        // An empty string is added so the adapter list is never empty; confirmDeleteImage and
        // onResume keep the same rule.
        if (imagePaths.size() < 1) {
            imagePaths.add("");
        }
        imageAdapter = new PostImageAdapter(this, imagePaths);
        gridView.setAdapter(imageAdapter);

        takePhotoView = (ImageView) findViewById(R.id.tack_photo_iv);
        postBtnView = (ImageView) findViewById(R.id.post_btn_iv);
        takePhotoView.setOnClickListener(clickListener);
        postBtnView.setOnClickListener(clickListener);

    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("发布问答", this);
        titleBar.setBackButton(this, clickListener);
        postTextView = (TextView) findViewById(R.id.tv_post);
        postTextView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.left_titlebar_layout:
                    showDiscardDialog();
                    break;
                case R.id.tv_post:
                case R.id.post_btn_iv:
                    if (!validateInput()) {
                        return;
                    }
                    // A missing user, or a user id of 0 or less, opens Login and stops here. The
                    // task later reads App.user.getUserId to build seq.
                    if (App.user == null || App.user.getUserId() <= 0) {
                        intent = new Intent(activity, Login.class);
                        UiUtil.startActivity(activity, intent);
                        UiUtil.showToast(activity, "请先登录！");
                        return;
                    }
                    // Text and reward are read here on the UI thread and handed to the task, so
                    // the background work never reads the editors.
                    String content = contentEdit.getText().toString().trim();
                    String money = moneyEdit.getText().toString().trim();
                    // Below Honeycomb the plain execute is used. From Honeycomb on, the task runs
                    // on the shared cached pool instead of the default serial executor.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        new PostQuestionTask(activity, R.string.posting_data, R.string.posting_data_fail, content, money).execute();
                    } else {
                        new PostQuestionTask(activity, R.string.posting_data, R.string.posting_data_fail, content, money).executeOnExecutor(cachedThreadPool);
                    }
                    break;

                case R.id.tack_photo_iv:
                    // Only one image is allowed. When one is already chosen, a toast is shown and
                    // no picker opens.
                    if (SelectedPhotos.paths.size() >= 1) {
                        UiUtil.showToast(ZhiPutianPostQuestionActivity.this, "只能选择" + 1 + "张图片哦！");
                        return;
                    }
                    new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new PermissionObserver() {
                                @Override
                                public void onNext(Object value) {
                                    onPermissionResult((Boolean) value);
                                }

                                public void onPermissionResult(Boolean granted) {
                                    if (granted) {
                                        // The picker is told the limit of one image and is started
                                        // with request code 99, which onActivityResult checks.
                                        App.maxImageCount = 1;
                                        Intent intent = new Intent(activity, PhotoAlbumShowActivity.class);
                                        UiUtil.startActivityForResult(activity, intent, 99);

                                    } else {
                                        // Oups permission denied
                                        UiUtil.showToast(activity, activity.getString(R.string.permission_err, "照相机相关"));
                                    }
                                }
                            });
                    break;
            }
        }
    };

    public void openImagePager(int position) {
        // One copy of the current text is added per selected photo, so the "content" list lines up
        // index by index with the "images" list.
        ArrayList<String> contentArray = new ArrayList<String>();
        for (String s : SelectedPhotos.paths) {
            contentArray.add(contentEdit.getText().toString().trim());
        }
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putStringArrayListExtra("images", SelectedPhotos.paths);
        intent.putStringArrayListExtra("content", contentArray);
        intent.putExtra("image_index", position);
        intent.putExtra("had_save", 0);
        UiUtil.startActivity(activity, intent);
    }

    public void confirmDeleteImage(final int index) {
        // The guard uses the shared list's size, so the "" slot at index 0 of an empty grid shows
        // no dialog (0 < 0 is false).
        if (index < SelectedPhotos.paths.size()) {
            deleteDialog = new TwoButtonInputDialog(activity, "确定删除该图片吗？", "", "", "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After removal, imagePaths is rebuilt from the shared list and gets
                            // the "" slot back if it became empty.
                            SelectedPhotos.paths.remove(index);
                            imagePaths.clear();
                            imagePaths.addAll(SelectedPhotos.paths);
                            if (imagePaths.size() < 1) {
                                imagePaths.add("");
                            }
                            imageAdapter.notifyDataSetChanged();
                            deleteDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
        }
    }

    public void pickImage() {
        // Same limit, permission request and picker launch as the photo-button branch of
        // clickListener.
        if (SelectedPhotos.paths.size() >= 1) {
            UiUtil.showToast(this, "只能选择" + 1 + "张图片哦！");
            return;
        }
        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionObserver() {
                    @Override
                    public void onNext(Object value) {
                        onPermissionResult((Boolean) value);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            App.maxImageCount = 1;
                            Intent intent = new Intent(activity, PhotoAlbumShowActivity.class);
                            UiUtil.startActivityForResult(activity, intent, 99);

                        } else {
                            // Oups permission denied
                            UiUtil.showToast(activity, activity.getString(R.string.permission_err, "照相机相关"));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used by both picker launches. Only RESULT_CAPTURE with a
        // "capturePath" extra adds an image.
        if (requestCode == 99 && resultCode == PhotoAlbumShowActivity.RESULT_CAPTURE && data != null) {
            try {
                String capturePath = data.getStringExtra("capturePath");
                if (!TextUtils.isEmpty(capturePath)) {
                    // The one-image limit is checked again here, so a capture that arrives when a
                    // photo is already chosen is dropped with a toast.
                    if (SelectedPhotos.paths.size() >= 1) {
                        UiUtil.showToast(ZhiPutianPostQuestionActivity.this, "只能选择" + 1 + "张图片哦！");
                        return;
                    }
                    SelectedPhotos.paths.add(capturePath);
                    // imagePaths is replaced by the shared list's contents; with one path there is
                    // no "" slot to keep.
                    imagePaths.clear();
                    imagePaths.addAll(SelectedPhotos.paths);
                    imageAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared list wins when it has paths, for example after the picker added one, and
        // imagePaths is refilled from it.
        if (SelectedPhotos.paths != null && SelectedPhotos.paths.size() > 0) {
            imagePaths.clear();
            imagePaths.addAll(SelectedPhotos.paths);
            if (imagePaths.size() < 1) {
                imagePaths.add("");
            }
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        } else if (imagePaths != null && imagePaths.size() > 0) {
            if (SelectedPhotos.paths == null) {
                SelectedPhotos.paths = new ArrayList<>();
            }
            for (String path : imagePaths) {
                if (!TextUtils.isEmpty(path)) {
                    SelectedPhotos.paths.add(path);
                }
            }
        }
    }

    /**
     * Uploads one question in the background. LoadingTask's progress and error messages come from
     * the two string resources, and onResult receives the ResultBO built in doInBackground.
     */
    private class PostQuestionTask extends LoadingTask {

        private String content;
        private String rewards;
        private boolean changed;

        public PostQuestionTask(Context context, int loadingMsgId, int errorMsgId, String content, String rewards) {
            super(context, loadingMsgId, errorMsgId);
            this.content = content;
            this.rewards = rewards;
            // Runs in the constructor on the UI thread because updateSnapshot reads the editors
            // and checkboxes; changed decides later whether seq is rebuilt.
            changed = updateSnapshot();
        }

        @Override
        protected Object doInBackground(Object... arggs) {
            return postQuestion(arggs);
        }

        protected ResultBO postQuestion(Object... arggs) {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("title", "");
            hashMap.put("content", content);
            // The reward text was already limited to 100 by validateInput. An empty field is sent
            // as 0; for example "" gives 0 and "30" gives 30.
            if (!TextUtils.isEmpty(rewards)) {
                hashMap.put("rewards", Integer.valueOf(rewards));
            } else {
                hashMap.put("rewards", 0);
            }
            // The flags are read when the background work runs, not when the task was built.
            hashMap.put("isShare", shareFlag);
            hashMap.put("isAnonymous", anonymousFlag);
            Map<String, File> fileMap = new HashMap<String, File>();
            boolean compressFailed = false;
            // Files are keyed "attachs" plus the index, so the single allowed image is sent as
            // attachs0.
            if (SelectedPhotos.paths.size() > 0) {
                for (int i = 0; i < SelectedPhotos.paths.size(); i++) {
                    String suffix = ImageCompressor.getExtension(SelectedPhotos.paths.get(i));
                    String imagePath = null;//路径
                    try {
                        // Each image is compressed at quality 70 into a file named by the current
                        // time in milliseconds, its index and the original extension. A
                        // FileNotFoundException stops the post.
                        imagePath = ImageCompressor.compress(SelectedPhotos.paths.get(i), System.currentTimeMillis() + "_" + i + "." + suffix, 70);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        compressFailed = true;
                    }
                    // A failed compression leaves imagePath null, so nothing is added for that
                    // index, and compressFailed skips the upload below.
                    if (imagePath != null) {
                        File f = new File(imagePath);
                        fileMap.put("attachs" + i, f);
                    }
                }
            }
            // When any input changed since the last attempt, a new seq is built from the prefix,
            // the user id and the suffix; otherwise the seq from the previous attempt is sent
            // again. For example, a post that got no reply and is retried with the same text,
            // reward, flags and image reuses its seq.
            if (changed) {
                seq = StringUtil.seqPrefix() + App.user.getUserId() + StringUtil.seqSuffix();
                hashMap.put("seq", seq);
            } else {
                hashMap.put("seq", seq);
            }
            // A compression failure becomes an empty response without any network call.
            String json = compressFailed ? "" : JsonUtil.upload(ApiClient.buildUrl(ServiceInterface.postQuestion), RequestCodec.encode(ServiceInterface.postQuestion, hashMap), fileMap);
            // On an empty response the progress dialog is dismissed through runOnUiThread, since
            // this code runs off the UI thread.
            if (TextUtils.isEmpty(json)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PostQuestionTask.this.progressDialog.dismiss();
                    }
                });
            }
            ResultBO resultBO = JsonUtil.fromJson(json, ResultBO.class);
            // The compressed copies are deleted whatever the outcome; the picked originals in
            // SelectedPhotos.paths are not in this map.
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                if (entry != null) {
                    entry.getValue().delete();
                }
            }
            fileMap.clear();
            return resultBO;
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }


        public void handleResult(ResultBO resultBo) {
            // Any non-null reply clears the snapshot, so the next attempt gets a new seq. A null
            // reply keeps the snapshot, so a retry with unchanged inputs reuses the old seq.
            if (resultBo != null) {
                clearSnapshot();
                // A positive result id means success. It sets App.postPublished, empties both
                // image lists, sets RESULT_OK, opens MainActivity on the discover tab and posts
                // MessageEvent 2.
                if (resultBo.getResultId() > 0) {
                    UiUtil.showToast(ZhiPutianPostQuestionActivity.this, "问题发布成功，等待审核中~\n可以到“我的-帖子”查看", 5000);
                    App.postPublished = true;
                    SelectedPhotos.paths.clear();
                    imagePaths.clear();
                    setResult(RESULT_OK);
                    UiUtil.hideKeyboard(contentEdit);
                    App.targetTab = MainActivity.TAB_DISCOVER;
                    UiUtil.startActivity(ZhiPutianPostQuestionActivity.this, new Intent(ZhiPutianPostQuestionActivity.this, MainActivity.class));
                    EventBus.post(new MessageEvent(2));
                } else {
                    UiUtil.showToast(activity, resultBo.getResultMsg());
                    // A result id of -10 opens Login after the server message is shown.
                    if (resultBo.getResultId() == -10) {
                        UiUtil.startActivity(activity, new Intent(activity, Login.class));
                    }
                }
            } else {
                UiUtil.showToast(activity, "服务器繁忙，请重试！");
            }
        }
    }

    private void clearSnapshot() {
        // With snapshotContent null, the next updateSnapshot call returns true.
        snapshotContent = null;
        snapshotMoney = null;
        snapshotGold = 0;
        snapshotAnonymous = 0;
        snapshotImages.clear();
    }

    /**
     * Returns true and records the current inputs when this is the first attempt, or when any of
     * the text, reward text, shareFlag, anonymousFlag or image list differs from the last attempt.
     * Otherwise it returns false and leaves the snapshot untouched.
     */
    private boolean updateSnapshot() {
        if (snapshotContent == null || !snapshotContent.equals(contentEdit.getText().toString().trim())
                || snapshotMoney == null || !snapshotMoney.equals(moneyEdit.getText().toString().trim())
                || snapshotGold != shareFlag
                || snapshotAnonymous != anonymousFlag
                || hasImagesChanged()) {
            snapshotContent = contentEdit.getText().toString().trim();
            snapshotMoney = moneyEdit.getText().toString().trim();
            snapshotGold = shareFlag;
            snapshotAnonymous = anonymousFlag;
            snapshotImages.clear();
            // The snapshot keeps the "" slot too, as hasImagesChanged compares it with
            // imagePaths, so an unchanged retry reuses its seq.
            if (imagePaths != null) {
                snapshotImages.addAll(imagePaths);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean hasImagesChanged() {
        // Compares sizes first, then each entry in order with equals; for example, a snapshot of
        // [""] against ["a.jpg"] counts as changed, as does any size change.
        if (snapshotImages.size() != imagePaths.size()) {
            return true;
        } else {
            for (int i = 0; i < snapshotImages.size(); i++) {
                if (!snapshotImages.get(i).equals(imagePaths.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean validateInput() {
        // Empty or whitespace-only text is rejected with a toast.
        if (contentEdit.getText() == null || contentEdit.getText().toString().trim().equals("")) {
            UiUtil.showToast(this, "描述不能为空");
            return false;
        }
        // BigInteger parses the reward, so a value too long for int, such as "99999999999", is
        // still compared with 100 without overflowing. An empty field passes and is sent as 0.
        if (moneyEdit.getText() != null && !TextUtils.isEmpty(moneyEdit.getText().toString().trim()) && new BigInteger(moneyEdit.getText().toString().trim()).compareTo(BigInteger.valueOf(100)) > 0) {
            UiUtil.showToast(activity, "悬赏惠币不能大于100");
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {

    }
}
