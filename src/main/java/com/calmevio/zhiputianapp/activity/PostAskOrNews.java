/*
 * Lets the user write and post either a question (type 2, with an optional reward and at most one
 * image) or a picture post (type 1, with one to nine images required). Title, content, the image
 * paths and a pending camera path are saved to the instance Bundle and restored in onCreate.
 * imagePaths is kept in step with the shared SelectedPhotos.paths list, so the photo picker and
 * this screen see the same selection. Tapping post runs validateInput, a login check and an image
 * check, then starts a PostTask that compresses the images, uploads them with a seq value, deletes
 * the temporary files and closes the screen on success. The last* snapshot fields let an unchanged
 * resubmission send the same seq again.
 */
package com.calmevio.zhiputianapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discover.PhotoGridAdapter;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ResultDataBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.CameraHelper;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostAskOrNews extends BaseCommonActivity {
    private TitleBar titleBar; //标题栏
    private EditText titleEdit; //标题
    private EditText contentEdit; //内容
    private TextView rewardsText; //悬赏标题
    private TextView coinsText; //惠币标题
    private EditText moneyEdit; //悬赏金额
    private CheckBox anonymousCheck; //是否匿名
    private CheckBox friendCheck; //是否分享到朋友圈
    private GridView imageGrid; //图片列表
    private PhotoGridAdapter imageAdapter;
    private ImageView takePhotoView; //相机
    private ImageView selectPictureView; //照片
    private ImageView postButton; //发布
    private DisplayMetrics metrics;
    private TwoButtonInputDialog deleteDialog;
    /**
     * Stays 0 until the anonymous checkbox changes, because its listener only runs on a change. It
     * is sent as isAnonymous.
     */
    private int anonymousFlag; //是否匿名，1表示匿名
    /**
     * Starts at 1 rather than 0. Like anonymousFlag, it only follows friendCheck after the
     * checkbox changes.
     */
    private int shareFlag = 1; //是否分享，1表示分享
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Filled by the CameraHelper callback before the camera returns, and saved in
     * onSaveInstanceState so the photo can still be added if the activity is recreated meanwhile.
     */
    private String pendingImagePath = ""; //拍照之后的图片地址
    private int pendingRequestCode = -1;
    private int type; //2问答 1图秀
    private String title;
    private String content;
    private TwoButtonInputDialog discardDialog;

    /**
     * Static, so every instance of this screen shares one cached pool. Threads are created as
     * needed.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Snapshot of the form as it was last submitted. saveStateIfChanged compares against it and
     * resetForm clears it.
     */
    private ArrayList<String> lastImages = new ArrayList<String>();
    private String lastTitle;
    private String lastContent;
    private String lastMoney;
    private int lastShareFlag;
    private int lastAnonymousFlag;
    /**
     * Upload sequence value. It is regenerated only when the form differs from the snapshot, so an
     * identical retry sends the same value.
     */
    private String seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The display metrics are read before the layout is built, because initViews passes them
        // to the grid adapter.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Restoring happens before setContentView and initViews, so initViews can write the
        // restored title and content into the edit fields.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            pendingImagePath = savedInstanceState.getString("pendingImagePath");
            // This local list shadows the field of the same name. Its entries are appended to the
            // field list, which starts out empty.
            ArrayList<String> imagePaths = savedInstanceState.getStringArrayList("imageList");
            if (imagePaths != null && imagePaths.size() > 0) {
                this.imagePaths.addAll(imagePaths);
            }
        }

        // A missing extra gives 0. In that case neither the title, the type-specific hints nor any
        // upload branch applies.
        type = this.getIntent().getIntExtra("iswenda", 0);
        setContentView(R.layout.activity_post_ask_or_news);
        initTitleBar(); //初始化标题栏
        initViews();

	}

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty picker selection replaces the local list, because the picker's list is
        // treated as the current one. Otherwise a non-empty local list, such as one restored from
        // the Bundle, is copied into the shared list so the two match again.
        if (SelectedPhotos.paths != null && SelectedPhotos.paths.size() > 0) {
            imagePaths.clear();
            imagePaths.addAll(SelectedPhotos.paths);
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        } else if (imagePaths != null && imagePaths.size() > 0){
            if (SelectedPhotos.paths == null) {
                SelectedPhotos.paths = new ArrayList<String>();
            }
            SelectedPhotos.paths.addAll(imagePaths);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Text is trimmed before saving, and onCreate writes it back as it was saved.
        outState.putString("title", titleEdit.getText().toString().trim());
        outState.putString("content", contentEdit.getText().toString().trim());
        outState.putStringArrayList("imageList", imagePaths);
        outState.putString("pendingImagePath", pendingImagePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * 是否放弃此时编辑
     */
    private void confirmDiscard() {
        // Leaves at once when title, content and images are all empty. The reward field and the
        // checkboxes are not considered. Otherwise a dialog asks first: confirm finishes the
        // activity and cancel only dismisses the dialog.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) &&
                TextUtils.isEmpty(contentEdit.getText().toString().trim()) &&
                imagePaths.size() <= 0) {
            UiUtil.finishActivity(PostAskOrNews.this);
            return;
        }
        discardDialog = new TwoButtonInputDialog(PostAskOrNews.this, "确定放弃此次编辑吗？",
                "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.finishActivity(PostAskOrNews.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDialog.dismiss();
            }
        });
        discardDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmDiscard();
                // Back is consumed here and not passed to super; confirmDiscard decides whether the
                // screen closes.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews(){
        titleEdit = (EditText) findViewById(R.id.edit_tv);
        contentEdit = (EditText)findViewById(R.id.edit_con);
        // Type 1 gets picture-post hints. Any other type keeps the layout's hints.
        if (type == 1) {
            titleEdit.setHint("图秀标题（20字以内）");
            contentEdit.setHint("图秀内容");
        }
        rewardsText = (TextView)findViewById(R.id.xuanshang);
        coinsText = (TextView)findViewById(R.id.huibi);
        moneyEdit = (EditText)findViewById(R.id.money);
        anonymousCheck = (CheckBox)findViewById(R.id.post_niming);
        // Mirrors the checkbox into the int flag that doPost reads.
        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anonymousFlag = 1;
                } else {
                    anonymousFlag = 0;
                }
            }
        });
        friendCheck = (CheckBox)findViewById(R.id.post_friend);
        friendCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shareFlag = 1;
                } else {
                    shareFlag = 0;
                }
            }
        });

        // The reward fields show only for questions. For other types moneyEdit stays in the
        // layout, and validateInput and PostTask still read it.
        if (type == 2) {
            rewardsText.setVisibility(View.VISIBLE);
            coinsText.setVisibility(View.VISIBLE);
            moneyEdit.setVisibility(View.VISIBLE);
        }

        // Only non-empty restored values are written, so a fresh start keeps the empty fields and
        // their hints.
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
        }
        //图片显示和选择
        imageGrid = (GridView)findViewById(R.id.grid_view);
        // The adapter gets the imagePaths list itself, so adding to or removing from that list and
        // then calling notifyDataSetChanged updates the grid.
        imageAdapter = new PhotoGridAdapter(this, imagePaths, metrics);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds one caption per image, each the current trimmed title, so contentList has
                // the same size as images. For example, three images give three copies of the
                // title.
                ArrayList<String> contentList = new ArrayList<String>();
                for (String path : imagePaths) {
                    contentList.add(titleEdit.getText().toString().trim());
                }
                Intent intent = new Intent(PostAskOrNews.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("images", imagePaths);
                intent.putStringArrayListExtra("content", contentList);
                intent.putExtra("image_index", position);
                intent.putExtra("had_save", 0);
                UiUtil.startActivity(PostAskOrNews.this, intent);
            }
        });
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions at or past imagePaths.size() open no dialog.
                if (position < imagePaths.size()) {
                    deleteDialog = new TwoButtonInputDialog(PostAskOrNews.this, "确定删除该图片吗？",
                            "", "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same index is removed from both lists, which relies on
                            // imagePaths and SelectedPhotos.paths holding the same paths in the
                            // same order.
                            imagePaths.remove(position);
                            SelectedPhotos.paths.remove(position);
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
                return false;
            }
        });
        takePhotoView = (ImageView)findViewById(R.id.tack_photo_iv);
        selectPictureView = (ImageView)findViewById(R.id.select_picture_iv);
        postButton = (ImageView)findViewById(R.id.post_btn_iv);

        takePhotoView.setOnClickListener(clickListener);
        selectPictureView.setOnClickListener(clickListener);
        postButton.setOnClickListener(clickListener);
    }

    /**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
        // Only types 2 and 1 set a title. Any other type keeps the TitleBar's default.
        if (type == 2) {
            titleBar.setTitle("发布问答", this);
        } else if (type == 1) {
            titleBar.setTitle("发布图秀", this);
        }
		// The back button uses the same clickListener as the other buttons.
		titleBar.setBackButton(this, clickListener);
	}

    /**
     * Assigned as a field initializer during construction, so it is already set when onCreate and
     * initTitleBar use it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tack_photo_iv: //拍照
                    // RxPermissions emits one combined Boolean for the three permissions, which is
                    // true only when all of them are granted.
                    new RxPermissions(PostAskOrNews.this)
                            .request(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new PermissionObserver() {
                                @Override
                                public void onNext(Object o) {
                                    onPermissionResult((Boolean) o);
                                }

                                public void onPermissionResult(Boolean granted) {
                                    if (granted) {
                                        // The callback receives the file path before the camera
                                        // returns, and onActivityResult later adds that path.
                                        CameraHelper.takePhoto(PostAskOrNews.this, new CameraHelper.PhotoCallback() {
                                            @Override
                                            public void onPhotoPath(String photoPath) {
                                                pendingImagePath = photoPath;
                                                // Kept for onActivityResult, which adds this path
                                                // when REQUEST_CAMERA returns.
                                                pendingRequestCode = CameraHelper.REQUEST_CAMERA;
                                            }
                                        });
                                    } else {
                                        UiUtil.showToast(PostAskOrNews.this, getString(R.string.permission_err, "照相机相关"));
                                    }
                                }
                            });
                    break;
                case R.id.select_picture_iv: { //选择图片
                    new RxPermissions(PostAskOrNews.this)
                            .request(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new PermissionObserver() {
                                @Override
                                public void onNext(Object o) {
                                    onPermissionResult((Boolean) o);
                                }

                                public void onPermissionResult(Boolean granted) {
                                    if (granted) {
                                        // 启动图片选择界面
                                        if (type == 2) { //问答
                                            // Sets the shared App.maxImageCount before the picker
                                            // opens: 1 for questions and 9 for every other type.
                                            App.maxImageCount = 1;
                                        } else { //图秀
                                            App.maxImageCount = 9;
                                        }
                                        UiUtil.startActivity(PostAskOrNews.this, new Intent(PostAskOrNews.this, PhotoAlbumShowActivity.class));
                                    } else {
                                        UiUtil.showToast(PostAskOrNews.this, getString(R.string.permission_err, "照相机相关"));
                                    }
                                }
                            });
                    break;
                }
                case R.id.left_titlebar_layout: //返回上一页
                    confirmDiscard();
                    break;
                case R.id.post_btn_iv: //发布
                    // The checks run in a fixed order: form fields first, then login, then at
                    // least one image for type 1. The first failure stops the post.
                    if (!validateInput()) {
                        return;
                    }
                    // A missing user or a user id of 0 or less sends the user to Login, and
                    // nothing is posted.
                    if (App.user == null || App.user.getUserId() <= 0) {
                        Intent intent = new Intent(PostAskOrNews.this, Login.class);
                        UiUtil.startActivity(PostAskOrNews.this, intent);
                        UiUtil.showToast(PostAskOrNews.this, "请先登录！");
                        return;
                    }
                    if (type == 1 && imagePaths.size() <= 0) {
                        UiUtil.showToast(PostAskOrNews.this, "请选择图片");
                        return;
                    }
                    // Below Honeycomb the task uses plain execute(). Later levels run it on the
                    // static cached pool.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // post
                        new PostTask(PostAskOrNews.this,
                                R.string.posting_data, R.string.posting_data_fail).execute();
                    } else {
                        // post
                        new PostTask(PostAskOrNews.this,
                                R.string.posting_data, R.string.posting_data_fail).executeOnExecutor(threadPool);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The photo is added only when the camera returns RESULT_OK and a path was recorded.
            // For example, a question that already has one image shows the one-image toast and the
            // photo is dropped. A picture post with nine images likewise shows the nine-image
            // toast.
            case CameraHelper.REQUEST_CAMERA: // 拍照
                try {
                    if (resultCode == RESULT_OK) {
                        if (!TextUtils.isEmpty(pendingImagePath)) {
                            if (type == 2) { //问答只能选择一张图片
                                if (imagePaths != null && imagePaths.size() >= 1) {
                                    UiUtil.showToast(this, "只能选择1张图片哦！");
                                    return;
                                }
                            } else {
                                if (imagePaths != null && imagePaths.size() >= 9) {
                                    UiUtil.showToast(this, "最多只能上传9张图片！");
                                    return;
                                }
                            }
                            // A camera photo goes into both lists, which keeps them in step for
                            // index-based deletion.
                            imagePaths.add(pendingImagePath);
                            SelectedPhotos.paths.add(pendingImagePath);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError oomex) {
                    oomex.printStackTrace();
                }
                break;
            case CameraHelper.REQUEST_GALLERY:
                if (resultCode == RESULT_OK && data != null) {
                    // The gallery URI is turned into a file path. The same caps apply as for
                    // camera photos: one image for a question and nine for other types.
                    String path = StringUtil.getPathFromUri(PostAskOrNews.this, data.getData());
                    if (type == 2) { //问答只能选择一张图片
                        if (imagePaths != null && imagePaths.size() >= 1) {
                            UiUtil.showToast(this, "只能选择1张图片哦！");
                            return;
                        }
                    } else {
                        if (imagePaths != null && imagePaths.size() >= 9) {
                            UiUtil.showToast(this, "最多只能上传9张图片！");
                            return;
                        }
                    }
                    // Gallery picks are added to imagePaths only. onResume may later replace this
                    // list with SelectedPhotos.paths when that list is non-empty.
                    imagePaths.add(path);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The field initializers run when the task is constructed on the UI thread. They capture the
     * trimmed form text and call saveStateIfChanged before any background work, so formChanged and
     * the snapshot reflect the form at the moment of the tap.
     */
    private class PostTask extends LoadingTask {
        private String titleText = titleEdit.getText().toString().trim();
        private String contentText = contentEdit.getText().toString().trim();
        private String moneyText = moneyEdit.getText().toString().trim();
        private boolean formChanged = saveStateIfChanged();

        public PostTask(Context context, int messageId, int failMessage) {
            super(context, messageId, failMessage);
        }

        @Override
        public void onResult(Object result) {
            // The cast relies on doInBackground returning doPost's ResultBO, which may be null.
            ResultBO bo = (ResultBO)result;
            this.handleResult(bo);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doPost(params);
        }

        /**
         * Runs on a background thread. shareFlag, anonymousFlag and imagePaths are read from the
         * activity at this point, while the text was captured when the task was created.
         */
        protected ResultBO doPost(Object... params) {
            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("title", titleText);
            params1.put("content", contentText);
            if (type == 2) {
                if (!TextUtils.isEmpty(moneyText)) {
                    // validateInput has already parsed this text, so it is numeric and at most
                    // 100. For example, "50" is sent as 50, and an empty field is sent as 0.
                    params1.put("rewards", Integer.valueOf(moneyText));
                } else {
                    params1.put("rewards", 0);
                }
            }
            params1.put("isShare", shareFlag);
            params1.put("isAnonymous", anonymousFlag);

            // Files are keyed "attachs0", "attachs1" and so on by image index. An image whose
            // compression fails is left out, and its index is skipped.
            Map<String, File> files = new HashMap<String, File>(); //文件
            String result = "";
            boolean compressFailed = false;
            if (imagePaths.size() > 0) {
                for (int i = 0; i < imagePaths.size(); i++) {
                    // Each image is compressed at quality 70 into a file named by the current
                    // millis, its index and its extension. If any compression throws
                    // FileNotFoundException, nothing is uploaded.
                    String ext = ImageCompressor.getExtension(imagePaths.get(i));
                    String imageName = null;
                    try {
                        imageName = ImageCompressor.compress(imagePaths.get(i), System.currentTimeMillis() + "_" + i + "." + ext, 70);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        compressFailed = true;
                    }
                    if (imageName != null) {
                        files.put("attachs" + i, new File(imageName));
                    }
                }
            }
            // A changed form gets a new seq built from the prefix, the user id and the suffix. An
            // unchanged form sends the previous seq. For example, if a post fails and the user
            // taps post again without edits, formChanged is false and the same seq is sent.
            if (formChanged) {
                seq = StringUtil.seqPrefix() + App.user.getUserId() + StringUtil.seqSuffix();
                params1.put("seq", seq);
            } else {
                params1.put("seq", seq);
            }
            // Only types 2 and 1 upload; for any other type, or a failed compression, result
            // stays empty.
            if (compressFailed) {
                result = "";
            } else if (type == 2) {
                result =  JsonUtil.upload(ApiClient.buildUrl(ServiceInterface.postQuestion),
                        RequestCodec.encode(ServiceInterface.postQuestion, params1), files);
            } else if (type == 1) {
                result = JsonUtil.upload(ApiClient.buildUrl(ServiceInterface.postNews),
                        RequestCodec.encode(ServiceInterface.postNews, params1), files);
            }

            // An empty result means no upload happened or nothing came back. The inherited
            // progress dialog is dismissed on the UI thread.
            if (TextUtils.isEmpty(result)) {
                PostAskOrNews.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
            ResultBO ret = JsonUtil.fromJson(result, ResultBO.class);

            // The compressed temporary files are deleted after the upload whatever the outcome.
            // The source images in imagePaths are not touched.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry != null) {
                    File file = entry.getValue();
                    file.delete();
                }
            }
            files.clear();
            return ret;
        }


        /**
         * Any non-null reply clears the snapshot, so the next submit counts as changed and gets a
         * new seq. A positive id shows the message and any experience gained, returns RESULT_OK,
         * closes the screen, sets App.needRefresh and empties the shared selection. Other ids show
         * the message, and -10 also opens Login. A null reply shows the busy toast.
         */
        public void handleResult(ResultBO bo) {
            if (bo != null) {
                resetForm();
                if (bo.getResultId() > 0) {
                    UiUtil.showToast(PostAskOrNews.this, bo.getResultMsg());
                    // resultData is parsed separately. The experience toast appears only when the
                    // parse succeeds and experience_num is nonzero, for example "+5点经验".
                    ResultDataBO data = JsonUtil.fromJson(bo.getResultData(), ResultDataBO.class);
                    if (data != null && data.experience_num != 0) {
                        UiUtil.showToast(PostAskOrNews.this, "+" + data.experience_num + "点经验");
                    }
                    PostAskOrNews.this.setResult(Activity.RESULT_OK);
                    UiUtil.hideKeyboard(titleEdit);
                    UiUtil.finishActivity(PostAskOrNews.this);
                    App.needRefresh = 1;
                    if (SelectedPhotos.paths != null) {
                        SelectedPhotos.paths.clear();
                    }
                } else {
                    UiUtil.showToast(PostAskOrNews.this, bo.getResultMsg());
                    if (bo.getResultId() == -10) { //没登录
                        Intent intent = new Intent(PostAskOrNews.this, Login.class);
                        UiUtil.startActivity(PostAskOrNews.this, intent);
                    }
                }
            } else {
                UiUtil.showToast(PostAskOrNews.this, "服务器繁忙，请重试！");
            }
        }
    }

    /**
     * lastTitle becomes null, which makes the next saveStateIfChanged call return true.
     */
    private void resetForm() {
        lastTitle = null;
        lastContent = null;
        lastMoney = null;
        lastShareFlag = 0;
        lastAnonymousFlag = 0;
        lastImages.clear();
    }

    /**
     * Returns false only when every compared value equals the snapshot. Questions also compare the
     * reward text, while picture posts leave it out. On any difference the snapshot is overwritten
     * and true is returned. A null lastTitle, as on the first call, always counts as changed. For
     * any other type the method returns true without taking a snapshot.
     */
    private boolean saveStateIfChanged() {
        if (type == 2) {
            if (lastTitle != null && lastTitle.equals(titleEdit.getText().toString().trim()) &&
                    lastContent != null && lastContent.equals(contentEdit.getText().toString().trim()) &&
                    lastMoney != null && lastMoney.equals(moneyEdit.getText().toString().trim()) &&
                    lastShareFlag == shareFlag && lastAnonymousFlag == anonymousFlag && !imagesChanged()) {
                //没变化
                return false;
            }
            lastTitle = titleEdit.getText().toString().trim();
            lastContent = contentEdit.getText().toString().trim();
            lastMoney = moneyEdit.getText().toString().trim();
            lastShareFlag = shareFlag;
            lastAnonymousFlag = anonymousFlag;
            lastImages.clear();
            lastImages.addAll(imagePaths);
        } else if (type == 1) {
            if (lastTitle != null && lastTitle.equals(titleEdit.getText().toString().trim()) &&
                    lastContent != null && lastContent.equals(contentEdit.getText().toString().trim()) &&
                    lastShareFlag == shareFlag && lastAnonymousFlag == anonymousFlag && !imagesChanged()) {
                //没变化
                return false;
            }
            lastTitle = titleEdit.getText().toString().trim();
            lastContent = contentEdit.getText().toString().trim();
            lastShareFlag = shareFlag;
            lastAnonymousFlag = anonymousFlag;
            lastImages.clear();
            lastImages.addAll(imagePaths);
        }
        return true;
    }

    /**
     * The comparison is order-sensitive. For example, [a, b] against [b, a] counts as changed, as
     * does any difference in size.
     */
    private boolean imagesChanged() {
        if (lastImages.size() != imagePaths.size()) {
            return true;
        }
        for (int i = 0; i < lastImages.size(); i++) {
            if (!lastImages.get(i).equals(imagePaths.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The emptiness test uses the trimmed title, but the 20-character limit counts the untrimmed
     * text. For example, 19 characters plus two trailing spaces make 21 and are rejected. For
     * types other than 1 and 2 no toast is shown, but false is still returned.
     */
    private boolean validateInput() {
        if ((titleEdit.getText() == null || titleEdit.getText().toString().trim().equals("") ||
                titleEdit.getText().toString().length() > 20)) {
            if (type == 2) {
                UiUtil.showToast(this, "请输入标题(20字以内)");
            } else if (type == 1) {
                UiUtil.showToast(this, "请输入图秀标题(20字以内)");
            }
            return false;
        }
        if ((contentEdit.getText() == null || contentEdit.getText().toString().trim().equals(""))) {
            if (type == 2) {
                UiUtil.showToast(this, "请输入描述");
            } else if (type == 1) {
                UiUtil.showToast(this, "请输入图秀内容");
            }
            return false;
        }
        // The reward is optional. A value over 100 is rejected, and text that Integer.valueOf
        // cannot parse, such as "abc", hits the catch and shows the same message. This check runs
        // for every type, even when the field is hidden.
        try {
            if (moneyEdit.getText() != null && !TextUtils.isEmpty(moneyEdit.getText().toString().trim()) &&
                    Integer.valueOf(moneyEdit.getText().toString().trim()) > 100) {
                UiUtil.showToast(this, "悬赏惠币不能大于100");
                return false;
            }
        } catch (NumberFormatException e) {
            UiUtil.showToast(this, "悬赏惠币不能大于100");
            return false;
        }
        return true;
    }

}
