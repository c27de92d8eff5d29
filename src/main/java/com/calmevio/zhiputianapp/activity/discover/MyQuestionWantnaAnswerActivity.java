/*
 * Provides the follow-up (追问) screen, where the user writes up to 500 characters and attaches up
 * to 9 images, then posts them to the addSuggest service with suggestId as parent_id. The local
 * imagePaths list feeds the grid and the upload, and is kept in the same order as the shared
 * SelectedPhotos.paths. The album picker fills the shared list and onResume copies it back.
 * Sending validates the text, then runs SubmitQuestionTask, which captures the text and whether
 * text or images changed since the last attempt. It compresses and uploads in the background, then
 * on success returns result code 8 with the text, time and server image URLs and finishes. Text
 * and paths survive recreation through the saved instance state.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ImagePagerActivity;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.model.MyHistroyImgsBO;
import com.calmevio.zhiputianapp.model.MyHistroySuggestBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.CameraHelper;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我要回答的页面
 */
public class MyQuestionWantnaAnswerActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private TextView postPhotoView;
    private TextView wordCountView;
    private TwoButtonInputDialog confirmDialog;

    private TitleBar titleBar;

    /**
     * Counted with EditText.length(); past this the text turns red and the send button is
     * disabled.
     */
    public static final int MAX_CONTENT_LENGTH = 500;

    private GridView gridView;
    private PhotoGridAdapter adapter;


    /**
     * Read from the "suggest_id" extra (0 when absent) and sent as parent_id.
     */
    private int suggestId;

    /**
     * Shown by the grid adapter and uploaded in this order; long-press deletion removes the same
     * index from SelectedPhotos.paths, so both lists must stay aligned.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private String pendingImagePath = "";//要拍照保存的照片
    private int selectedIndex = -1;

    /**
     * One-shot timer that opens the keyboard; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Text restored from saved state, applied in initContentViews.
     */
    private String savedContent;
    /**
     * Snapshot of the images at the last changed submit; compared by imagesChanged.
     */
    private ArrayList<String> lastImagePaths = new ArrayList<String>();
    /**
     * Snapshot of the trimmed text at the last changed submit; null until the first submit and
     * after clearSavedState.
     */
    private String lastContent;
    /**
     * Kept across attempts: a fresh value is built only when text or images changed, otherwise the
     * previous one is sent again.
     */
    private String seq;

    private ConfirmDialog loadingDialog;

    /**
     * Filled in onCreate before initContentViews, which hands it to PhotoGridAdapter.
     */
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        suggestId = getIntent().getIntExtra("suggest_id", 0);
        // Restoration must precede initContentViews, which reads savedContent and wraps imagePaths
        // in the adapter.
        if (savedInstanceState != null){
            savedContent = savedInstanceState.getString("content");
            ArrayList tempList = savedInstanceState.getStringArrayList("imageList");
            if (tempList != null && tempList.size() > 0){
                imagePaths.addAll(tempList);
            }
        }
        setContentView(R.layout.my_question_edit_answer);

        // Must be measured before initContentViews builds the adapter with it.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initTitleBar();
        initContentViews();

        // Focus is requested at once, and the keyboard is asked for 300 ms later by the timer
        // task.
        contentEdit.requestFocus();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) contentEdit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);
            }
        }, 300);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling also drops the keyboard task if the screen closes within the 300 ms delay.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SelectedPhotos.paths is shared with the album picker. Because onActivityResult runs
        // before onResume, a non-empty picker selection replaces the local list. Otherwise the
        // local paths, such as ones just restored from saved state, are copied into the shared
        // list so both lists hold the same paths in the same order.
        if (SelectedPhotos.paths != null && SelectedPhotos.paths.size() > 0){
            imagePaths.clear();
            imagePaths.addAll(SelectedPhotos.paths);
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }else{
            if (imagePaths != null && imagePaths.size() > 0){
                if (SelectedPhotos.paths == null){
                    SelectedPhotos.paths = new ArrayList<String>();
                }
                SelectedPhotos.paths.addAll(imagePaths);
            }
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // The right button serves as the send action; initContentViews starts it disabled.
        titleBar.setTitle("追问", this);
        titleBar.setBackButton(this);
        titleBar.setRightButton(this, this, R.drawable.titlebar_icon_share_style_);
    }

    private void initContentViews() {
        contentEdit = (EditText) findViewById(R.id.edit_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 480 characters leave "还可以输入20个字"; 520 characters keep wordCount at 0,
                // turn the text red and disable send.
                int wordCount = 0;
                int num = contentEdit.length();
                if (num <= MAX_CONTENT_LENGTH) {
                    wordCount = MAX_CONTENT_LENGTH - num;
                    contentEdit.setTextColor(Color.parseColor("#666666"));//设置为灰色
                    if (!titleBar.rightButton.isEnabled()) {
                        titleBar.rightButton.setEnabled(true);
                    }
                } else {
                    contentEdit.setTextColor(Color.RED);//设置为红色
                    if (titleBar.rightButton.isEnabled()) {
                        titleBar.rightButton.setEnabled(false);
                    }
                }

                // An empty field passes the length check above and enables send, so this disables
                // it again.
                if (contentEdit.length() == 0) {//如果内容为空
                    titleBar.rightButton.setEnabled(false);
                }

                if (wordCountView != null) {
                    wordCountView.setText("还可以输入" + wordCount + "个字");
                }
            }
        });

        // setText triggers afterTextChanged, so the counter reflects restored text; the cursor
        // moves to the end.
        if (!TextUtils.isEmpty(savedContent)) {//判断是否有保存的内容
            contentEdit.setText(savedContent);
            contentEdit.setSelection(contentEdit.length());
        }
        postPhotoView = (TextView) findViewById(R.id.post_photo);
        postPhotoView.setText(Html.fromHtml("<u>上传截图</u>"));
        postPhotoView.setOnClickListener(this);
        wordCountView = (TextView) findViewById(R.id.wenzi_num);

        gridView = (GridView) findViewById(R.id.grid_view);

        adapter = new PhotoGridAdapter(this, imagePaths, metrics);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One copy of the current trimmed text is added per image, giving
                // ImagePagerActivity a caption list the same length as "images".
                ArrayList<String> contentList = new ArrayList<>();
                for (String path : imagePaths) {
                    contentList.add(contentEdit.getText().toString().trim());
                }
                Intent intent = new Intent(MyQuestionWantnaAnswerActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("images", imagePaths);
                intent.putStringArrayListExtra("content", contentList);
                intent.putExtra("image_index", position);
                intent.putExtra("had_save", 0);
                UiUtil.startActivity(MyQuestionWantnaAnswerActivity.this, intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only positions inside imagePaths open the delete dialog; others are consumed
                // without action.
                if (position < imagePaths.size()) {
                    //长按确认删除图片
                    confirmDialog = new TwoButtonInputDialog(MyQuestionWantnaAnswerActivity.this,
                            "确定删除该图片吗？", "", "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the same index from both lists keeps them aligned.
                            imagePaths.remove(position);
                            SelectedPhotos.paths.remove(position);
                            adapter.notifyDataSetChanged();
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
        // Runs after any restored text is set, so send starts disabled until the next edit
        // re-evaluates it.
        titleBar.rightButton.setEnabled(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same keys.
        outState.putString("content", contentEdit.getText().toString().trim());
        outState.putStringArrayList("imageList", imagePaths);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_titlebar_layout://发送
                if (!validateContent()) {
                    return;
                }
                new SubmitQuestionTask(this, R.string.posting_data, R.string.posting_data_fail).execute();

                break;
            case R.id.post_photo://点击上传照片
                // The limit is checked against the shared picker list, not imagePaths.
                if (SelectedPhotos.paths.size() >= 9) {
                    UiUtil.showToast(this, "最多只能上传9张图片！");
                    return;
                }
                RxPermissions rxPermissions = new RxPermissions(this);
                // With request(), RxPermissions emits one Boolean that is true only when all three
                // permissions are granted.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new PermissionObserver() {
                            @Override
                            public void onNext(Object objectBoolean) {
                                handlePermission((Boolean) objectBoolean);
                            }

                            public void handlePermission(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Sets the picker's selection limit before it opens; its
                                    // result comes back under request code 99.
                                    App.maxImageCount = 9;
                                    Intent intent = new Intent(MyQuestionWantnaAnswerActivity.this, PhotoAlbumShowActivity.class);
                                    UiUtil.startActivityForResult(MyQuestionWantnaAnswerActivity.this, intent, 99);
                                } else {
                                    UiUtil.showToast(MyQuestionWantnaAnswerActivity.this, getString(R.string.permission_err,"照相机相关"));
                                }
                            }
                        });

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99) {
            // A capture from the picker is appended to the shared list and the local list is
            // rebuilt from it, keeping both in the same order; plain picker selections reach
            // imagePaths through onResume instead.
            if (resultCode == PhotoAlbumShowActivity.RESULT_CAPTURE && data != null) {//从多选图片回来
                try {
                    String capturePath = data.getStringExtra("capturePath");
                    if (!TextUtils.isEmpty(capturePath)) {
                        if (SelectedPhotos.paths.size() >= 9) {
                            UiUtil.showToast(this, "最多只能上传9张图片！");
                            return;
                        }
                        SelectedPhotos.paths.add(capturePath);
                        imagePaths.clear();
                        imagePaths.addAll(SelectedPhotos.paths);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CameraHelper.REQUEST_GALLERY) {//从相册回来
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String picturePath = StringUtil.getPathFromUri(this, data.getData());

                    //picturePath 为从相册选择图片的路径
                    if (imagePaths != null && imagePaths.size() >= 9) {
                        UiUtil.showToast(this, "最多只能上传9张图片！");
                        return;
                    }
                    // This path adds only to imagePaths, not to SelectedPhotos.paths.
                    imagePaths.add(picturePath);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            try {
                // Appends pendingImagePath to both lists after checking the 9-image limit on
                // imagePaths.
                if (requestCode == CameraHelper.REQUEST_CAMERA && resultCode == RESULT_OK) {//从照相回来
                    if (pendingImagePath != null) {
                        if (imagePaths != null && imagePaths.size() >= 9) {
                            UiUtil.showToast(this, "最多只能上传9张图片！");
                            return;
                        }
                        imagePaths.add(pendingImagePath);
                        SelectedPhotos.paths.add(pendingImagePath);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 验证上传内容
    private boolean validateContent() {
        // Whitespace-only text counts as empty.
        if (contentEdit.getText() == null
                || contentEdit.getText().toString().trim().equals("")) {
            UiUtil.showToast(this, "请填写问题描述！");
            return false;
        }
        return true;
    }

    /**
     * 提交追问的任务
     */
    private class SubmitQuestionTask extends LoadingTask {
        /**
         * Text and change flag are captured in the constructor on the UI thread, so the background
         * work never reads the EditText.
         */
        private String content;
        private boolean contentChanged;

        public SubmitQuestionTask(Context cx, int resId, int errorResId) {
            super(cx, resId, errorResId);
            content = contentEdit.getText().toString().trim();
            // hasContentChanged also stores the new snapshot when it returns true.
            contentChanged = hasContentChanged();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return sendSuggest(params);
        }

        @Override
        public void onResult(Object resultObject) {
            ResultBO result = (ResultBO) resultObject;
            handleResult(result);
        }

        /**
         * Runs on the background thread. Each image is compressed at quality 70 to a file named
         * after the current time and uploaded as part "attachs" + index. An image whose
         * compression returns null is skipped, leaving a gap in the part numbers; a missing image
         * file stops the post.
         */
        protected ResultBO sendSuggest(Object... params) {
            // Request fields: parent_id, content and seq.
            Map<String, Object> pms = new HashMap<String, Object>();
            pms.put("parent_id", suggestId);//主题ID
            pms.put("content", content);

            Map<String, File> fileList = new HashMap<String, File>();
            boolean compressFailed = false;
            // Example: three images where the second compresses to null upload as parts attachs0
            // and attachs2.
            if (imagePaths.size() > 0) {
                for (int i = 0; i < imagePaths.size(); i++) {
                    String suffix = ImageCompressor.getExtension(imagePaths.get(i));
                    String filePath = null;
                    try {
                        filePath = ImageCompressor.compress(imagePaths.get(i), System.currentTimeMillis() + "_" + i + "." + suffix, 70);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        compressFailed = true;
                    }
                    if (filePath != null) {
                        fileList.put("attachs" + i, new File(filePath));
                    }
                }
            }
            //判断内容和图片是否改变 如果没改变 添加上次添加的seq
            if (contentChanged) {
                // New seq built from the prefix, the user id and the suffix.
                seq = StringUtil.seqPrefix() + App.user.getUserId() + StringUtil.seqSuffix();
                pms.put("seq", seq);
            } else {
                pms.put("seq", seq);
            }
            String jsonStr = compressFailed ? "" : JsonUtil.upload(
                    ApiClient.buildUrl(ServiceInterface.addSuggest),
                    RequestCodec.encode(ServiceInterface.addSuggest, pms),
                    fileList);
            ResultBO result = JsonUtil.fromJson(jsonStr, ResultBO.class);
            // Compressed copies are deleted after the request, whatever its outcome.
            for (Map.Entry<String, File> entry : fileList.entrySet()) {
                if (entry != null) {
                    entry.getValue().delete();
                }
            }
            fileList.clear();
            return result;
        }

        public void handleResult(ResultBO result) {
            // Any non-null response clears the snapshot, so the next attempt builds a fresh seq; a
            // null result keeps it, and an unchanged retry resends the same seq.
            if (result != null) {
                clearSavedState();
                // A positive resultId means success; images stays null when the server returned no
                // image entries.
                if (result.getResultId() > 0) {
                    MyHistroySuggestBO data = JsonUtil.fromJson(
                            result.getResultData(), MyHistroySuggestBO.class);
                    ArrayList<String> images = null;
                    if (data != null && data.imgs != null && data.imgs.size() > 0) {
                        images = new ArrayList<String>();
                        for (MyHistroyImgsBO imgsBO : data.imgs) {
                            images.add(imgsBO.img_url);
                        }
                    }
                    App.suggestUpdated = 1;
                    UiUtil.hideKeyboard(contentEdit);
                    UiUtil.showToast(MyQuestionWantnaAnswerActivity.this, result.getResultMsg());
                    Intent intent = new Intent();
                    intent.putExtra("content", contentEdit.getText().toString().trim());
                    // getTimeInMillis gives epoch milliseconds; the time zone does not change that
                    // value.
                    intent.putExtra("create_time", Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis());
                    intent.putStringArrayListExtra("imgs", images);
                    // The caller receives result code 8 with content, create_time and imgs.
                    setResult(8, intent);
                    UiUtil.finishActivity(MyQuestionWantnaAnswerActivity.this);
                    // Clearing the shared list lets the next screen's picker start empty.
                    if (SelectedPhotos.paths != null)
                        SelectedPhotos.paths.clear();
                } else {
                    UiUtil.showToast(MyQuestionWantnaAnswerActivity.this, result.getResultMsg());
                    // Result id -10 also opens the login screen after the toast.
                    if (result.getResultId() == -10) {//用户信息过期,跳转到登陆页
                        UiUtil.startActivity(MyQuestionWantnaAnswerActivity.this, new Intent(
                                MyQuestionWantnaAnswerActivity.this, Login.class));
                    }
                }
            } else {
                UiUtil.showToast(MyQuestionWantnaAnswerActivity.this, "服务器繁忙，请重试！");
            }
        }
    }

    //清空已保存内容
    private void clearSavedState() {
        // Resets the snapshot so hasContentChanged reports a change on the next submit.
        lastContent = null;
        lastImagePaths.clear();
    }

    /**
     * Returns false only when the trimmed text equals lastContent and imagesChanged is false;
     * otherwise it records the current text and images and returns true, so the first submit
     * always counts as changed.
     */
    private boolean hasContentChanged() {
        //判断图片和内容是否改变
        if (lastContent != null && lastContent.equals(contentEdit.getText().toString().trim())) {//内容没有改变过 判断图片是否改变过
            if (!imagesChanged()) {//图片也没有改变
                return false;
            }
        }
        lastContent = contentEdit.getText().toString().trim();
        lastImagePaths.clear();
        lastImagePaths.addAll(imagePaths);
        return true;
    }

    /**
     * Order-sensitive: [a, b] against [b, a] differs at index 0 and returns true; equal sizes with
     * equal items in order return false.
     */
    private boolean imagesChanged() {
        if (lastImagePaths.size() == imagePaths.size()) {
            for (int i = 0; i < lastImagePaths.size(); i++) {
                if (!lastImagePaths.get(i).equals(imagePaths.get(i))) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

}
