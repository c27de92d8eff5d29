/*
 * Lets the user write a complaint or suggestion of up to 500 characters, attach up to nine photos
 * and post it, while a list of hot suggestions loads below the form. Photos live in the shared
 * SelectedPhotos.paths list, which the picker fills; the images field mirrors it for the grid and
 * adds an empty placeholder cell while there is room. onCreate restores the text and grid paths
 * from saved state, and onResume syncs the two lists in whichever direction has data. Posting runs
 * PostSuggestTask, which compresses the photos, uploads them with a sequence number that is kept
 * while text and photos stay the same, deletes the compressed copies and clears the form on
 * success. A result id of -10 from either request opens the login screen.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ImagePagerActivity;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.model.ComplainSuggestBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.views.EditTextScrollView;
import com.calmevio.zhiputianapp.widget.MessageDialog;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 建议意见页面
 */
public class ComplainAndSuggestActivity extends BaseCommonActivity {

    private TitleBar titleBar;
    private TextView postPhotoText, wordNumText;
    private EditText contentEdit;
    private EditTextScrollView contentScrollView;
    private GridView imageGrid;
    private SuggestImageAdapter imageAdapter;
    private Button postButton, historyButton;

    private ScrollView scrollView;
    private LinearLayout loadingLayout, progressLayout, noDataLayout;
    public LinearLayout questionLayout;

    /**
     * Hot suggestions from the server, appended once per successful load and then turned into rows
     * by fillSuggestionList.
     */
    private List<ComplainSuggestBO> suggestions = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    /**
     * These are the paths shown in the grid. While fewer than 9 photos are chosen, the last entry
     * is the empty placeholder string that stands for the add cell. The cap of 9 matches
     * App.maxImageCount and the checks on SelectedPhotos.paths.
     */
    private ArrayList<String> images = new ArrayList<>();
    private String placeholder = "";
    /**
     * Input past this limit is not cut off; the text watcher only turns it red and shows zero
     * characters left.
     */
    public final static int MAX_CONTENT_LENGTH = 500;

    /**
     * Stays null until the first post; PostSuggestTask replaces it only when isContentChanged
     * reported a change, otherwise the old value is sent again as "seq".
     */
    private String requestSeq;  // 请求序列
    private String lastContent; // 上一次提交的内容，若未改变，则不重新生成序列号
    private ArrayList<String> lastImages = new ArrayList<>(); // 上一次提交时的图片

    /**
     * Both dialogs are held in fields so their own button listeners can dismiss them.
     */
    private MessageDialog resultDialog;
    private TwoButtonInputDialog deleteDialog;

    /**
     * Text from saved state, held until initViews puts it back into contentEdit.
     */
    private String savedContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved grid paths are restored before initViews builds the adapter, so the placeholder
        // check there sees the restored list.
        if (savedInstanceState != null) {
            savedContent = savedInstanceState.getString("content");
            ArrayList<String> imageList = savedInstanceState.getStringArrayList("imageList");
            if (imageList != null && imageList.size() > 0) {
                images.addAll(imageList);
            }
        }
        setContentView(R.layout.complain_suggest_activity);
        // The default display's metrics are read once here, after the content view is set.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initTitleBar();
        initViews();
        contentEdit.requestFocus();

        // 加载热点互动列表
        loadHotSuggestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SelectedPhotos.paths is shared state filled by the picker. When it has entries,
        // it replaces the grid list, and the placeholder is appended again if there is room.
        if (SelectedPhotos.paths != null && SelectedPhotos.paths.size() > 0) {
            images.clear();
            images.addAll(SelectedPhotos.paths);
            if (images.size() < 9) {
                images.add(placeholder);
            }
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

        } else if (images != null && images.size() > 0) {
            if (SelectedPhotos.paths == null) {
                SelectedPhotos.paths = new ArrayList<>();
            }

            for (String image : images) {
                if (TextUtils.isEmpty(image))
                    continue;
                SelectedPhotos.paths.add(image);
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String content = contentEdit.getText().toString().trim();
        outState.putString("content", content);
        // The list is saved with its placeholder; initViews checks for it with contains so a
        // restore does not add a second one.
        outState.putStringArrayList("imageList", images);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        questionLayout = (LinearLayout) findViewById(R.id.question_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_nodata_layout);
        progressLayout= (LinearLayout) findViewById(R.id.progress_layout);
        noDataLayout= (LinearLayout) findViewById(R.id.no_data_layout);

        contentScrollView = (EditTextScrollView) findViewById(R.id.parent_content_sv);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        // The inner scroll view is tied to the page scroll view and the edit text before the line
        // limit is set.
        contentScrollView.attach(scrollView, contentEdit);
        // 控制内容框最大高度不超过3行
        contentScrollView.setLimitLineCount(3);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is in chars: 480 leaves 20 and grey text, 510 shows 0 and turns the
                // text red.
                int contentStrLength = contentEdit.length();
                int remainWordNum = 0;
                if (contentStrLength <= MAX_CONTENT_LENGTH) {
                    remainWordNum = MAX_CONTENT_LENGTH - contentStrLength;
                    contentEdit.setTextColor(Color.parseColor("#666666"));
                } else {
                    contentEdit.setTextColor(Color.RED);
                }

                // wordNumText is looked up further down in initViews, so the null check guards
                // calls made before that.
                if (wordNumText != null) {
                    wordNumText.setText("还可以输入" + remainWordNum + "个字");
                }

            }
        });

        if (!TextUtils.isEmpty(savedContent)) {
            // The cursor is moved to the end of the restored text.
            contentEdit.setText(savedContent);
            contentEdit.setSelection(contentEdit.length());
        }
        postPhotoText = (TextView) findViewById(R.id.post_photo);
        // The label is shown underlined through Html.fromHtml.
        postPhotoText.setText(Html.fromHtml("<u>上传截图</u>"));
        postPhotoText.setOnClickListener(clickListener);

        wordNumText = (TextView) findViewById(R.id.wenzi_num);
        imageGrid = (GridView) findViewById(R.id.grid_view);

        // Adds the add cell only when there is room and no restored placeholder is already
        // present.
        if (images.size() < 9 && !images.contains(placeholder)) {
            images.add(placeholder);
        }
        imageAdapter = new SuggestImageAdapter(this, images);
        imageGrid.setAdapter(imageAdapter);

        postButton = (Button) findViewById(R.id.post_btn);
        postButton.setOnClickListener(clickListener);
        historyButton = (Button) findViewById(R.id.histroy_btn);
        historyButton.setOnClickListener(clickListener);
        //历史纪录按钮去掉
        historyButton.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("互动", this);
        titleBar.setBackButton(this);

        titleBar.setRightButton(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // History type 0 is set in the shared App field before the history screen starts.
                App.historyQuestionType = 0;
                Intent histroyQuestionIntent = new Intent(ComplainAndSuggestActivity.this, MyHistroyQuestionActivity.class);
                UiUtil.startActivity(ComplainAndSuggestActivity.this, histroyQuestionIntent);
            }
        }, R.drawable.header_icon_time);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.post_photo:
                    // Counts the shared list, not images, so the placeholder cell does not count
                    // toward the limit of 9.
                    if (SelectedPhotos.paths.size() >= 9) {
                        UiUtil.showToast(ComplainAndSuggestActivity.this, "最多只能上传9张图片！");
                        return;
                    }
                    // RxPermissions emits one Boolean for the three permissions together, true
                    // only when all of them are granted.
                    new RxPermissions(ComplainAndSuggestActivity.this)
                            .request(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new PermissionObserver<Boolean>() {

                                @Override
                                public void onNext(Boolean granted) {
                                    if (granted) {
                                        // The picker's cap is set before it opens, and request
                                        // code 99 is the one onActivityResult checks.
                                        App.maxImageCount = 9;
                                        Intent photoIntent = new Intent(ComplainAndSuggestActivity.this, PhotoAlbumShowActivity.class);
                                        UiUtil.startActivityForResult(ComplainAndSuggestActivity.this, photoIntent, 99);
                                    } else {
                                        UiUtil.showToast(ComplainAndSuggestActivity.this, getString(R.string.permission_err, "照相机相关"));
                                    }
                                }
                            });
                    break;

                case R.id.post_btn:
                    // An empty or blank description stops here with a toast and no task is
                    // started.
                    if (!validateContent())
                        return;
                    new PostSuggestTask(ComplainAndSuggestActivity.this, R.string.posting_data, R.string.posting_data_fail).execute();
                    break;

                case R.id.histroy_btn:
                    App.historyQuestionType = 0;
                    Intent histroyQuestionIntent = new Intent(ComplainAndSuggestActivity.this, MyHistroyQuestionActivity.class);
                    UiUtil.startActivity(ComplainAndSuggestActivity.this, histroyQuestionIntent);
                    break;
            }
        }
    };

    /**
     * Same permission and picker flow as the upload-photo click, offered as a public method.
     */
    public void pickPhotos() {
        if (SelectedPhotos.paths.size() >= 9) {
            UiUtil.showToast(this, "最多只能上传9张图片！");
            return;
        }
        new RxPermissions(ComplainAndSuggestActivity.this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            App.maxImageCount = 9;
                            Intent photoIntent = new Intent(ComplainAndSuggestActivity.this, PhotoAlbumShowActivity.class);
                            UiUtil.startActivityForResult(ComplainAndSuggestActivity.this, photoIntent, 99);
                        } else {
                            UiUtil.showToast(ComplainAndSuggestActivity.this, getString(R.string.permission_err, "照相机相关"));
                        }
                    }
                });
    }

    public void deleteImage(final int index) {
        // Indexes at or past the photo count, such as the placeholder cell, do nothing.
        if (index < SelectedPhotos.paths.size()) {

            deleteDialog = new TwoButtonInputDialog(this, "确定删除该图片吗？", "", "", "", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo is removed from the shared list first and the grid is rebuilt from
                    // it; with 9 photos, deleting one leaves 8 photos plus the add cell, 9 cells
                    // in all.
                    SelectedPhotos.paths.remove(index);
                    images.clear();
                    images.addAll(SelectedPhotos.paths);
                    if (images.size() < 9) {
                        images.add(placeholder);
                    }

                    imageAdapter.notifyDataSetChanged();
                    deleteDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();

        }
    }

    public void previewImages(int index) {
        // One copy of the trimmed description is added per photo, so the pager gets a caption list
        // the same length as its image list.
        ArrayList<String> content = new ArrayList<>();
        for (String image : SelectedPhotos.paths) {
            content.add(contentEdit.getText().toString().trim());
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putStringArrayListExtra("images", SelectedPhotos.paths);
        intent.putStringArrayListExtra("content", content);
        intent.putExtra("image_index", index);
        // The pager gets the shared paths, the captions, the tapped position and a had_save of 0.
        intent.putExtra("had_save", 0);
        UiUtil.startActivity(this, intent);
    }

    /**
     * 加载热点互动
     */
    private void loadHotSuggestions() {
        // The hot list request carries no parameters; RequestCodec encodes it and decodes the
        // reply before it is parsed as JSON.
        HashMap<String, Object> params = new HashMap<>();
        ServiceInterface url = ServiceInterface.getHotSuggestList;
        String reqStr = RequestCodec.encode(url, params);
        ApiClient.postAsync(reqStr, url, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The spinner is hidden on any successful reply, whatever its result id.
                progressLayout.setVisibility(View.GONE);
                String contentStr = content;
                if (!TextUtils.isEmpty(contentStr)) {
                    contentStr = RequestCodec.decode(contentStr);
                }
                ResultBO bo = JsonUtil.fromJson(contentStr, ResultBO.class);
                if (bo != null) {
                    if (bo.getResultId() == 1) {
                        //成功
                        List<ComplainSuggestBO> ss = JsonUtil.fromJson(bo.getResultData(), new TypeToken<List<ComplainSuggestBO>>() {}.getType());
                        // An empty or unparsable list shows the no-data view and leaves the
                        // question layout hidden.
                        if (ss == null || ss.size() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }else{
                            loadingLayout.setVisibility(View.GONE);
                            questionLayout.setVisibility(View.VISIBLE);
                            suggestions.addAll(ss);
                            fillSuggestionList();
                        }

                    } else if (bo.getResultId() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else if (bo.getResultId() == -10) {
                        UiUtil.showToast(ComplainAndSuggestActivity.this, bo.getResultMsg());
                        Intent loginIntent = new Intent(ComplainAndSuggestActivity.this, Login.class);
                        UiUtil.startActivity(ComplainAndSuggestActivity.this, loginIntent);
                        UiUtil.finishActivity(ComplainAndSuggestActivity.this);
                    }
                } else {
                    // Reached when the decoded reply does not parse into a ResultBO.
                    UiUtil.showToast(ComplainAndSuggestActivity.this, "网络刚才在开小差，检查后再试吧");
                }
            }
        });
    }

    private void fillSuggestionList() {
        // Inflates one row per suggestion into questionLayout; it runs once, right after the list
        // is filled.
        for (
                int i = 0;
                i < suggestions.size(); i++)

        {
            final ComplainSuggestBO suggestion = suggestions.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.complain_suggest_list_item, null);
            TextView questionTitle = (TextView) itemView.findViewById(R.id.question_title);  // 标题
            LinearLayout extendLayout = (LinearLayout) itemView.findViewById(R.id.extend_layout); // 展开按钮
            final TextView extendText = (TextView) itemView.findViewById(R.id.extend_tv); // 文字
            final ImageView extendIcon = (ImageView) itemView.findViewById(R.id.extend_iv); // 图标
            final LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.question_con_layout);
            final TextView contentText = (TextView) itemView.findViewById(R.id.question_con);
            View spaceV = itemView.findViewById(R.id.space_v);
            // The spacer under each row is hidden on the last one only.
            if (i == suggestions.size() - 1) {
                spaceV.setVisibility(View.GONE);
            } else {
                spaceV.setVisibility(View.VISIBLE);
            }

            questionTitle.setText(suggestion.title);
            extendLayout.setOnClickListener(new

                    OnClickListener() {
                        @Override
                        public void onClick
                                (View v) {
                            // The flag on each suggestion holds its open state, so each row
                            // toggles on its own; the slide-in animation plays only when opening.
                            if (suggestion.flag) {
                                suggestion.flag = false;
                                extendText.setText("展开");
                                extendIcon.setImageResource(R.drawable.icon_goright);
                                contentLayout.setVisibility(View.GONE);
                            } else {
                                suggestion.flag = true;
                                extendText.setText("收起");
                                extendIcon.setImageResource(R.drawable.icon_godown);
                                contentLayout.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(ComplainAndSuggestActivity.this, R.anim.right_in);
                                contentLayout.startAnimation(animation);
                            }
                        }
                    });

            contentText.setText(suggestion.content);
            questionLayout.addView(itemView);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals a camera capture with RESULT_CAPTURE and passes the file path as
        // "capturePath". An empty path is ignored, and a capture past 9 photos is refused.
        if (requestCode == 99 && resultCode == PhotoAlbumShowActivity.RESULT_CAPTURE && data != null) {
            try {

                String path = data.getStringExtra("capturePath");
                if (!TextUtils.isEmpty(path)) {
                    if (SelectedPhotos.paths.size() >= 9) {
                        UiUtil.showToast(this, "最多只能上传9张图片！");
                        return;
                    }
                    // The captured path goes into the shared list and the grid is rebuilt from it.
                    SelectedPhotos.paths.add(path);
                    images.clear();
                    images.addAll(SelectedPhotos.paths);
                    imageAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dropping the snapshot makes the next isContentChanged return true, so the next post gets a
     * new sequence number.
     */
    private void clearDraft() {
        lastContent = null;
        lastImages.clear();
    }

    /**
     * Compares the trimmed text and the grid paths with the last snapshot and, on any change,
     * takes a new one; first post: lastContent is null, so it returns true, and a retry with the
     * same text and photos returns false. It changes state, so it is called once per post, in
     * PostSuggestTask's constructor.
     */
    private boolean isContentChanged() {
        if (lastContent == null || !lastContent.equals(contentEdit.getText().toString().trim()) || areImagesChanged()) {
            lastContent = contentEdit.getText().toString().trim();
            lastImages.clear();
            // The snapshot keeps the "" add cell too, as areImagesChanged compares it with
            // images, so a retry of an unchanged draft reuses its seq.
            if (images != null) {
                lastImages.addAll(images);
            }
            return true;
        }
        return false;
    }

    private boolean areImagesChanged() {
        // Compares by size first and then position by position, so the same paths in another order
        // count as a change.
        if (lastImages.size() != images.size())
            return true;
        for (
                int i = 0;
                i < lastImages.size(); i++)

        {
            if (!lastImages.get(i).equals(images.get(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * 验证内容输入框，不能为空
     *
     * @return 验证通过为true，否则为false
     */
    private boolean validateContent() {
        // Whitespace-only text counts as empty because it is trimmed before the check.
        if (contentEdit.getText() == null || contentEdit.getText().toString().trim().equals("")) {
            UiUtil.showToast(ComplainAndSuggestActivity.this, "请填写问题描述！");
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the close animation; super still runs, so the default back handling
        // follows too.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter,
                    R.anim.activity_close_exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built on each post click; its constructor reads the text and the change flag at once, so
     * both are fixed before postSuggestion runs.
     */
    private class PostSuggestTask extends LoadingTask {

        private String content;
        private boolean contentChanged;

        /**
         * The two string ids are the loading message and the failure message handed to
         * LoadingTask.
         */
        public PostSuggestTask(Context context, int tipId, int tipErrorId) {
            super(context, tipId, tipErrorId);
            content = contentEdit.getText().toString().trim();
            contentChanged = isContentChanged();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return postSuggestion(params);
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        protected ResultBO postSuggestion(Object... params) {
            Map<String, Object> reqMap = new HashMap<>();
            // parent_id 0 is sent with every post from this screen, alongside the trimmed text.
            reqMap.put("parent_id", 0);
            reqMap.put("content", content);

            Map<String, File> imageFiles = new HashMap<String, File>();
            boolean compressFailed = false;
            // The photos are read from the shared list, so the grid placeholder is never
            // compressed or sent.
            if (SelectedPhotos.paths.size() > 0) {
                for (int i = 0; i < SelectedPhotos.paths.size(); i++) {
                    String format = ImageCompressor.getExtension(SelectedPhotos.paths.get(i));
                    String filePath = null;
                    try {
                        // Each copy is compressed at quality 70 and named from the current time,
                        // its index and the source format.
                        filePath = ImageCompressor.compress(SelectedPhotos.paths.get(i), System.currentTimeMillis() + "_" + i + "." + format, 70);
                    } catch (Exception e) {
                        e.printStackTrace();
                        filePath = null;
                        compressFailed = true;
                    }
                    // A photo whose compression throws, e.g. for a missing file, stops the post.
                    // One that compresses to null is left out; the other keys keep their loop
                    // index, so "attachs1" can be missing while "attachs0" and "attachs2" are
                    // sent.
                    if (filePath != null) {
                        imageFiles.put("attachs" + i, new File(filePath));
                    }
                }
            }

            // 判断内容、图片是否已经修改，如果修改，则生成新序列号
            if (contentChanged) {
                // A new number is built from the prefix, the user id and the suffix, and is kept
                // in requestSeq for later retries.
                requestSeq = StringUtil.seqPrefix() + App.user.getUserId() + StringUtil.seqSuffix();
                reqMap.put("seq", requestSeq);
            } else {
                reqMap.put("seq", requestSeq);
            }

            String url = ApiClient.buildUrl(ServiceInterface.addSuggest);
            String reqStr = RequestCodec.encode(ServiceInterface.addSuggest, reqMap);
            // When any compression threw, no upload happens and an empty string goes to the parser
            // instead.
            String result = compressFailed ? "" : JsonUtil.upload(url, reqStr, imageFiles);
            ResultBO bo = JsonUtil.fromJson(result, ResultBO.class);
            // 删除已经生成的图片
            for (Map.Entry<String, File> entry : imageFiles.entrySet()) {
                if (entry != null) {
                    entry.getValue().delete();
                }
            }
            imageFiles.clear();
            return bo;
        }

        public void handleResult(ResultBO bo) {
            if (bo != null) {
                // Any parsed result, success or failure, clears the snapshot, so the next post
                // gets a new sequence number.
                clearDraft();
                // A positive result id counts as success: the keyboard is hidden and the text, the
                // shared list and the grid are all cleared.
                if (bo.getResultId() > 0) {
                    UiUtil.hideKeyboard(contentEdit);
                    contentEdit.setText("");
                    SelectedPhotos.paths.clear();
                    images.clear();
                    // The "" add cell comes back, so photos can be added again after a post.
                    images.add(placeholder);
                    imageAdapter.notifyDataSetChanged();
                    // The success dialog shows the server's message with one confirm button that
                    // dismisses it.
                    resultDialog = new MessageDialog(ComplainAndSuggestActivity.this, bo.getResultMsg(), "", "确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultDialog.dismiss();
                        }
                    });
                    resultDialog.show();
                } else {
                    UiUtil.showToast(ComplainAndSuggestActivity.this, bo.getResultMsg());
                    // Unlike the hot list load, an expired login here opens the login screen
                    // without closing this page.
                    if (bo.getResultId() == -10) {
                        Intent loginIntent = new Intent(ComplainAndSuggestActivity.this, Login.class);
                        UiUtil.startActivity(ComplainAndSuggestActivity.this, loginIntent);
                    }
                }
            } else {
                // No parsed result leaves the snapshot as it was, so a retry with the same draft
                // sends the same sequence number.
                UiUtil.showToast(ComplainAndSuggestActivity.this, "服务器繁忙，请重试！");
            }
        }
    }
}
