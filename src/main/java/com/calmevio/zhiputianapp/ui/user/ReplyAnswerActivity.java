/*
 * Shows a reply box for a message, with an optional emoji panel, and posts the typed text to the
 * server. initData reads the launch extras and wires the views. Unless type is 1, it also builds
 * three emoji GridViews, which EmojiPagerAdapter pages through. A ResizeLayout callback sends
 * messages to the handler, so the emoji panel folds away when the keyboard takes space. The
 * comment button trims the text, checks login and sends it through postReply, which closes the
 * screen on success. Photos picked in the album return through onActivityResult into submitPost,
 * which runs PostAnswerTask on a shared pool to compress, upload and then delete the images.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.commonlibrary.util.KeyboardUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.emoji.EmojiGridAdapter;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.emoji.EmojiTable;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ResultDataBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.ResizeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplyAnswerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Puts only "type" and "message_id" into the intent, so every other extra that initData reads
     * falls back to its default (-1, false or null). The a5 enter animation pairs with the a3 exit
     * animation in closeActivity.
     */
    public static void start(Activity activity, int type, int messageId) {
        Intent it = new Intent(activity, ReplyAnswerActivity.class);
        it.putExtra("type", type);
        it.putExtra("message_id", messageId);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.a5, 0);
    }

    private View topView;
    private EditText replyInput;
    private Button emojiButton, commentButton;
    private ImageView photoView;
    public ResizeLayout resizeLayout;
    private RelativeLayout emojiLayout;
    private ViewPager emojiPager;
    private ArrayList<GridView> emojiGrids;
    private int type;
    /**
     * A value of -1 here means the matching extra was absent. messageId instead defaults to 0 and
     * is the only id that postReply sends.
     */
    private int messageId, newsId = -1, replyUserId = -1, threadId = -1,answerId=-1,questionId=-1;
    private boolean fromFloor;
    private String replyContent;
    private String replayWho;
    /**
     * Static, so one cached pool is shared by every instance of this screen; submitPost runs
     * PostAnswerTask on it.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Local image paths for upload. onActivityResult fills this list from SelectedPhotos.paths,
     * and PostAnswerTask.handleResult clears it once the server answers.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Runs on the main thread, so onResize can hand resize events to it, and the delayed keyboard
     * and panel toggles are posted through it too. Only what 1 is acted on; arg1 carries the
     * direction that onResize worked out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 1:
                            break;
                        case 2:
                            //软键盘弹出时收起表情面板
                            if (null != emojiLayout) {
                                if (null != emojiButton) {
                                    emojiLayout.setVisibility(View.GONE);
                                    emojiButton.setBackgroundResource(R.drawable.ic_emoji);
                                }

                            }
                            break;

                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_answer;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        // Keys read here but not set by start() only arrive from callers that build their own
        // intent; otherwise the defaults stand.
        type = getIntent().getIntExtra("type", 0);
        messageId = getIntent().getIntExtra("message_id", 0);
        newsId = getIntent().getIntExtra("newsId", -1);
        replyUserId = getIntent().getIntExtra("reply_user_id", -1);
        threadId = getIntent().getIntExtra("thread_id", -1);
        fromFloor = getIntent().getBooleanExtra("isLouceng", false);
        replayWho = getIntent().getStringExtra("replay_who");
        answerId=getIntent().getIntExtra("answerId", -1);
        questionId=getIntent().getIntExtra("questionId",-1);

        // ResizeLayout reports each size change. A shrinking height is taken as the keyboard
        // opening, and any other change as it closing.
        resizeLayout = (ResizeLayout) findViewById(R.id.main_layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 高度变小时为 2（软键盘弹出），否则为 1
                int change = h < oldh ? 2 : 1;
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                handler.sendMessage(msg);
            }
        });

        topView = findViewById(R.id.top_v);
        topView.setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.zhi_anwser_detail_image_photo);
        photoView.setOnClickListener(this);
        replyInput = (EditText) findViewById(R.id.reply_et);
        emojiButton = (Button) findViewById(R.id.btn_emoji);
        commentButton = (Button) findViewById(R.id.comment_btn);
        commentButton.setOnClickListener(this);
        // Type 1 gives a text-only box with no emoji button, panel or pager; any other type wires
        // all three. The photo button is hidden in both branches.
        if (type == 1) {

            photoView.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            commentButton.setText("回复");
        } else {
            photoView.setVisibility(View.GONE);
            emojiButton.setVisibility(View.VISIBLE);
            commentButton.setText("回复");

            emojiButton.setOnClickListener(this);
            emojiLayout = (RelativeLayout) findViewById(R.id.emoji_layout);
            initEmojiGrids();
            initEmojiPager();
        }
        // The keyboard is requested 100 ms after setup through the handler, not directly inside
        // initData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtil.showKeyboard(context);
            }
        }, 100);
    }

    /**
     * Builds three pages. Each page shows 20 emoji from EmojiTable.emojiCodes, followed by a
     * delete key.
     */
    private void initEmojiGrids() {
        emojiGrids = new ArrayList<>();
        final int numPages = 3; // 有多少个Gridview，即多少个页面
        emojiGrids.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < numPages; i++) {
            final int pageIndex = i;
            // Inflated without a parent, because EmojiPagerAdapter adds each grid to the pager and
            // removes it again as pages come and go.
            GridView gridView = (GridView) inflater.inflate(R.layout.emoji_gridview, null, false);
            // Each adapter gets its page index and the screen width, so the same layout serves all
            // three pages.
            gridView.setAdapter(new EmojiGridAdapter(this, pageIndex, screenWidth));
            emojiGrids.add(gridView);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The delete key sits at position 20 on pages 0 and 1, and at position 9 on
                    // page 2. Pressing it never inserts an emoji and returns early.
                    if (position == 20 || (pageIndex == 2 && position == 9)) {
                        //删除键：删除光标前的表情或字符
                        String input = replyInput.getText().toString();
                        if (!TextUtils.isEmpty(input)) {
                            int selection = replyInput.getSelectionStart();
                            if (selection > 0) {
                                String text = input.substring(0, selection);
                                // If the text before the cursor ends in "]", everything from the
                                // last "[" up to the cursor is removed, so an emoji token goes in
                                // one step. Otherwise only one character is removed.
                                // a "]" with no "[" before it deleted from -1 and threw; then one character goes
                                if (text.lastIndexOf("]") == text.length() - 1 && text.lastIndexOf("[") >= 0) {
                                    // Example: for "ab[x]" with the cursor at 5, "]" is at 4 and
                                    // "[" is at 2, so 2..5 is deleted and "ab" remains. For "abc"
                                    // with the cursor at 3, the else branch deletes 2..3.
                                    int emojiStart = text.lastIndexOf("[");
                                    replyInput.getEditableText().delete(emojiStart, selection);
                                } else {
                                    replyInput.getEditableText().delete(text.length() - 1, selection);
                                }
                            }
                        }

                        return;
                    } else {
                        // Page offset: page 1, position 5 gives emojiCodes[25].
                        String emojiText = EmojiTable.emojiCodes[position + pageIndex * 20];
                        // The code goes in at the cursor, not at the end, so emoji can be placed
                        // mid-sentence.
                        int index = replyInput.getSelectionStart();
                        replyInput.getText().insert(index, emojiText);

                        String input = replyInput.getText().toString();
                        // The whole text is rebuilt as a SpannableString with size argument 20,
                        // and setText replaces the content, which moves the cursor. So the cursor
                        // is put back after the inserted code: at 3 with a 4-character code, it
                        // lands at 7.
                        SpannableString spannableString = EmojiSpanHelper.toSpannable(context, input, 20);
                        replyInput.setText(spannableString);
                        replyInput.setSelection(index + emojiText.length());
                    }
                }
            });
        }
    }

    private void initEmojiPager() {
        // The pager shows the grids that initEmojiGrids has already built, so initEmojiGrids must
        // run first.
        emojiPager = (ViewPager) findViewById(R.id.emoji_vp);
        emojiPager.setAdapter(new EmojiPagerAdapter());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Tapping top_v closes the screen the same way the back key does.
        if (id == R.id.top_v) {
            closeActivity();
        } else if (id == R.id.btn_emoji) {
            // To show the panel, the keyboard is hidden first, then after 100 ms the panel appears
            // and the icon becomes a keyboard. To hide it, the panel goes at once, then after 100
            // ms the keyboard reopens and the icon returns to emoji. The resize handler only ever
            // hides the panel.
            if (emojiLayout.getVisibility() == View.GONE) {
                UiUtil.hideKeyboard(v);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiLayout.setVisibility(View.VISIBLE);
                        emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
                    }
                }, 100);

            } else {
                emojiLayout.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showKeyboard(context);
                        emojiButton.setBackgroundResource(R.drawable.ic_emoji);
                    }
                }, 100);

            }

        } else if (id == R.id.zhi_anwser_detail_image_photo) {
            // A missing user or an id of 0 or less counts as logged out. The user is sent to Login
            // and nothing else happens.
            if (App.user == null || App.user.getUserId() <= 0) {
                Intent it = new Intent(context, Login.class);
                UiUtil.startActivity(context, it);
                UiUtil.showToast(context, "请先登录");
                return;
            }

            RxPermissions permissions = new RxPermissions(activity);
            // The album opens only when all three permissions are granted; the observer receives
            // that answer as a Boolean.
            permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new PermissionObserver() {

                        @Override
                        public void onNext(Object o) {
                            onPermissionResult((Boolean) o);
                        }

                        public void onPermissionResult(Boolean value) {
                            if (value) {
                                // Sets static state shared with the album. Clearing
                                // SelectedPhotos.paths here means onActivityResult later copies
                                // only the paths picked this time.
                                App.photoAlbumType = 1;
                                if (SelectedPhotos.paths != null) {
                                    SelectedPhotos.paths.clear();
                                }
                                Intent it = new Intent(context, PhotoAlbumShowActivity.class);
                                it.putExtra("issend", true);
                                // Request code 99 is the one onActivityResult matches.
                                UiUtil.startActivityForResult(activity, it, 99);
                            } else {
                                UiUtil.showToast(context, context.getString(R.string.permission_err, "照相机相关"));
                            }
                        }
                    });

        } else if (id == R.id.comment_btn) {
            // This local named context shadows the field. It holds the text with blanks trimmed.
            String context = StringUtil.trimBlank(replyInput.getText().toString());
            // Input that is only whitespace trims to empty while the raw text is not empty, so it
            // gets the second toast rather than the first.
            if (!TextUtils.isEmpty(context)) {
                if (App.user == null || App.user.getUserId() <= 0) {
                    Intent it = new Intent(activity, Login.class);
                    UiUtil.startActivity(activity, it);
                    UiUtil.showToast(activity, "请先登录");
                    return;
                }
                UiUtil.hideKeyboard(v);
                // Only messageId and the text are sent; type, newsId and threadId do not change
                // this request.
                postReply(context);
            } else {
                if ("".equals(replyInput.getText().toString())) {
                    UiUtil.showToast(activity, "请输入回复内容");
                } else {
                    UiUtil.showToast(activity, "输入文字才能发布哦");
                }

            }
        }
    }
    private void postReply(String content) {
        // The dialog shown here is dismissed in both onSuccess and onError.
        showLoadingDialog();
        HashMap<String, Object> hs = new HashMap<>();
        hs.put("id", messageId);
        hs.put("content", content);
        ApiClient.sendOkHttp(hs, ServiceInterface.MessageReplyMessage, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    dismissLoadingDialog();
                    String result = response.body();
                    // The body is decoded with RequestCodec only when it is non-empty; an empty or
                    // null body goes straight to fromJson.
                    ResultBO resultBO = JsonUtil.fromJson(!TextUtils.isEmpty(result) ? RequestCodec.decode(result) : result, ResultBO.class);
                    if (resultBO != null) {
                        // Result id 1 is success, -10 means the login is no longer valid and opens
                        // Login, and any other id shows the server's message.
                        if (resultBO.getResultId() == 1) {
                            ResultDataBO dataBO = JsonUtil.fromJson(resultBO.getResultData(), ResultDataBO.class);
                            // An experience_num of 0 gives a plain success toast. For 5 the toast
                            // reads "回复成功，+5经验值".
                            if (dataBO != null && dataBO.experience_num != 0) {
                                UiUtil.showToast(activity, "回复成功，+" + dataBO.experience_num + "经验值");
                            } else {
                                showToast("回复成功");
                            }
                            closeActivity();
                        } else if (resultBO.getResultId() == -10) {
                            showToast( resultBO.getResultMsg());
                            UiUtil.startActivity(activity, new Intent(context, Login.class));
                        } else {
                            showToast(resultBO.getResultMsg());
                        }

                    } else {
                        showToast( "操作失败");
                    }
                } catch (Exception ex) {
                    // Failures while parsing or showing results are only printed; the dialog was
                    // dismissed before anything could throw.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    dismissLoadingDialog();

                    showToast( "网络刚才在开小差，检查后再试吧");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Pages through emojiGrids, reusing the same GridView objects each time instead of creating
     * new ones.
     */
    private class EmojiPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return emojiGrids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the grid itself as the page key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(emojiGrids.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(emojiGrids.get(position));
            return emojiGrids.get(position);
        }

    }

    /**
     * Uploads to postAskOrAnswer with questionId, an optional answerId, replyContent and
     * compressed copies of selectedImages. doInBackground calls sendRequest, and onResult passes
     * its ResultBO to handleResult. The LoadingTask base receives the loading and error message
     * resource ids.
     */
    private class PostAnswerTask extends LoadingTask {
        public PostAnswerTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage);
        }

        protected ResultBO sendRequest(Object... objects) {


            HashMap<String, Object> hs = new HashMap<>();
            hs.put("questionId", questionId);
            // answerId stays -1 when the launch intent had no "answerId", and then the key is left
            // out of the request.
            if (answerId!=-1){
                hs.put("answerId",answerId);
            }
            hs.put("content", replyContent);
            Map<String, File> files = new HashMap<>();
            if (selectedImages != null && selectedImages.size() > 0) {
                for (int i = 0; i < selectedImages.size(); i++) {
                    // Each image is compressed at quality 70 into a file named by the current
                    // time and its index, for example "1700000000000_0.jpg".
                    String picExt = ImageCompressor.getExtension(selectedImages.get(i));
                    String ltPhoto = null;
                    try {
                        ltPhoto = ImageCompressor.compress(selectedImages.get(i), System.currentTimeMillis() + "_" + i + "." + picExt, 70);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (ltPhoto != null) {
                        files.put("attachs" + i, new File(ltPhoto));
                    }

                }
            }
            // If any compression failed, fewer files than paths exist. The files made so far are
            // deleted and null is returned, so nothing is uploaded and handleResult shows the busy
            // toast. For example, 3 paths with 2 files means both files are deleted.
            if (files.size() < selectedImages.size()) {
                for (File file : files.values()) {
                    file.delete();
                }
                // The dialog is dismissed through runOnUiThread, because this code is not on the
                // main thread and dialog calls belong there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                return null;
            }
            ServiceInterface service =ServiceInterface.postAskOrAnswer;
            // The parameters are encoded for this service and sent together with the image files
            // to the URL that ApiClient builds for it.
            String result = JsonUtil.upload(ApiClient.buildUrl(service), RequestCodec.encode(service, hs), files);
            if (TextUtils.isEmpty(result)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            // As in postReply, only a non-empty result is decoded before parsing.
            ResultBO bo = JsonUtil.fromJson(TextUtils.isEmpty(result) ? result : RequestCodec.decode(result), ResultBO.class);
            // 上传完成后删除压缩生成的临时文件
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry != null) {
                    File file = entry.getValue();
                    file.delete();
                }
            }
            files.clear();
            return bo;
        }

        public void handleResult(ResultBO bo) {
            // selectedImages is cleared whatever the outcome, so the next album pick starts from
            // an empty list.
            selectedImages.clear();
            if (bo != null) {
                if (bo.getResultId() == 1) {
                    ResultDataBO dataBO = JsonUtil.fromJson(bo.getResultData(), ResultDataBO.class);
                    if (dataBO != null && dataBO.experience_num != 0) {
                        // On success the toast uses the server's own message, with the experience
                        // gain appended when it is non-zero.
                        UiUtil.showToast(context, bo.getResultMsg() + "，+" + dataBO.experience_num + "经验值");
                    } else {
                        UiUtil.showToast(context, bo.getResultMsg());
                    }
                    closeActivity();
                } else {
                    UiUtil.showToast(context, bo.getResultMsg());
                    if (bo.getResultId() == -10) {
                        UiUtil.startActivity(activity, new Intent(context, Login.class));

                    }
                }
            } else {
                UiUtil.showToast(context, "服务器繁忙，请重试！");
            }

        }

        @Override
        public void onResult(Object resultBO) {
            handleResult((ResultBO) resultBO);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return sendRequest(objects);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the album request code. Result code 9999 means a camera shot, whose path comes
        // back as capturePath and is appended to the shared list before copying.
        if (requestCode == 99) {
            if (resultCode == 9999) {
                if (data != null) {
                    try {
                        String capturePath = data.getStringExtra("capturePath");
                        if (!TextUtils.isEmpty(capturePath)) {
                            SelectedPhotos.paths.add(capturePath);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Copies the shared list. Any non-empty selection is sent at once, without a further
            // tap.
            selectedImages.clear();
            selectedImages.addAll(SelectedPhotos.paths);

            if (selectedImages != null && selectedImages.size() > 0) {
                // Passing true empties replyContent, so this post carries images only.
                submitPost(true);
            }
        }
    }

    private void submitPost(boolean isSendPhoto) {

        // Only a text post reads the input box; a photo post sends an empty content field.
        if (isSendPhoto == false) {
            replyContent = replyInput.getText().toString().trim();
        } else {
            replyContent = "";
        }

        if (App.user == null || App.user.getUserId() <= 0) {
            Intent it = new Intent(context, Login.class);
            UiUtil.startActivity(context, it);
            UiUtil.showToast(context, "请先登录");
            return;
        }
        // Rejects a post that has neither text nor images.
        if (TextUtils.isEmpty(replyContent) && selectedImages.size() == 0) {
            UiUtil.showToast(context, "不能发送空信息！");
            return;
        }
        UiUtil.hideKeyboard(replyInput);

        // Below Honeycomb the task uses plain execute; from Honeycomb on it runs on the static
        // cached pool.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            new PostAnswerTask(context, R.string.posting_data, R.string.posting_data_fail).execute();
        else
            new PostAnswerTask(context, R.string.posting_data, R.string.posting_data_fail).executeOnExecutor(executor);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Back, a tap on top_v and each successful reply all close through here. The keyboard is
     * hidden before finish, and a3 is the exit animation.
     */
    private void closeActivity() {
        KeyboardUtil.hideSoftInput(this);
        finish();
        overridePendingTransition(0, R.anim.a3);
    }

    /**
     * Posts content to replyNews for a news id. It uses the values given to its constructor, not
     * the activity's fields of the same name.
     */
    private class ReplyNewsTask extends LoadingTask {

        private int newsId;
        private String content;

        public ReplyNewsTask(Context context, int loadingMessage, int errorMessage, int newsId, String content) {
            super(context, loadingMessage, errorMessage);
            this.newsId = newsId;
            this.content = content;
        }

        protected ResultBO sendRequest(Object... params) {
            HashMap<String, Object> hs = new HashMap<>();
            hs.put("newsId", newsId);
            hs.put("content", content);
            // postSync is a blocking call, so it is made from doInBackground.
            String result = ApiClient.postSync(RequestCodec.encode(ServiceInterface.replyNews, hs), ServiceInterface.replyNews);
            return JsonUtil.fromJson(TextUtils.isEmpty(result) ? result : RequestCodec.decode(result), ResultBO.class);
        }

        public void handleResult(ResultBO bo) {
            // Codes 1, 0 and -10 are handled. Any other non-null code shows nothing and leaves the
            // screen open.
            if (bo != null) {
                if (bo.getResultId() == 1) {
                    ResultDataBO dataBO = JsonUtil.fromJson(bo.getResultData(), ResultDataBO.class);
                    if (dataBO != null && dataBO.experience_num != 0) {
                        UiUtil.showToast(ReplyAnswerActivity.this, "回复成功，+" + dataBO.experience_num + "经验值");
                    } else {
                        UiUtil.showToast(ReplyAnswerActivity.this, "回复成功");
                    }
                    closeActivity();
                } else if (bo.getResultId() == 0) {
                    UiUtil.showToast(ReplyAnswerActivity.this, bo.getResultMsg());
                } else if (bo.getResultId() == -10) {
                    UiUtil.showToast(ReplyAnswerActivity.this, bo.getResultMsg());
                    UiUtil.startActivity(ReplyAnswerActivity.this, new Intent(ReplyAnswerActivity.this, Login.class));
                }
            } else {
                UiUtil.showToast(ReplyAnswerActivity.this, "网络刚才在开小差，检查后再试吧");
            }
        }

        @Override
        public void onResult(Object o) {
            handleResult((ResultBO) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest(params);
        }
    }
    /**
     * Posts a reply to replyThread. thread_id, reply_message and by_reply_member_id come from the
     * constructor arguments.
     */
    private class ReplyThreadTask extends LoadingTask {
        private int memberId;
        private int threadId;
        private String replyMessage;

        public ReplyThreadTask(Context context, int loadingMessage, int errorMessage, int threadId, String replyMessage, int memberId) {
            super(context, loadingMessage, errorMessage);
            this.threadId = threadId;
            this.replyMessage = replyMessage;
            this.memberId = memberId;
        }

        protected ResultBO sendRequest(Object... params) {
            HashMap<String,Object> hs = new HashMap<>();
            hs.put("thread_id",threadId);
            hs.put("reply_message",replyMessage);
            hs.put("by_reply_member_id",memberId);
            String result = ApiClient.postSync(RequestCodec.encode(ServiceInterface.replyThread,hs), ServiceInterface.replyThread);
            return JsonUtil.fromJson(TextUtils.isEmpty(result)?result:RequestCodec.decode(result),ResultBO.class);

        }

        /**
         * Success gives a fixed toast with no experience value and closes the screen. Codes 0 and
         * -10 show the server's message, and -10 also opens Login. A null result means the request
         * or the parsing failed.
         */
        public void handleResult(ResultBO bo) {
            if(bo!=null) {
                if(bo.getResultId()==1){
                    UiUtil.showToast(ReplyAnswerActivity.this,"回复成功");
                    closeActivity();
                }else if(bo.getResultId()==0){
                    UiUtil.showToast(ReplyAnswerActivity.this,bo.getResultMsg());
                }else if(bo.getResultId()==-10){
                    UiUtil.showToast(ReplyAnswerActivity.this,bo.getResultMsg());
                    Intent signIntent = new Intent(ReplyAnswerActivity.this,
                            Login.class);
                    UiUtil.startActivity(ReplyAnswerActivity.this,signIntent);
                }
            }else{
                UiUtil.showToast(ReplyAnswerActivity.this,"网络刚才在开小差，检查后再试吧");
            }
        }

        @Override
        public void onResult(Object o) {
            handleResult((ResultBO) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest(params);
        }
    }
}
