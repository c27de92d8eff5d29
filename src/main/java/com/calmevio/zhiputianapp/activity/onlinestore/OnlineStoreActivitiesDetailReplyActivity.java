/*
 * Shows one store comment with its nested replies and lets the user post replies to it, with a
 * switchable emoji panel in place of the soft keyboard. The comment arrives as a serialized intent
 * extra and becomes the single item of the list adapter. New replies are prepended to it locally
 * once ReplyPostTask reports success from the server. Keyboard visibility is read from layout
 * resizes and relayed through resizeHandler, where it combines with the sending, needsRefocus and
 * emojiShown flags to decide whether the bottom bar shows the join strip or the input row. When
 * the user leaves via back, the possibly updated comment is returned to the caller with result
 * code 1188.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.emoji.EmojiGridAdapter;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.emoji.EmojiTable;
import com.calmevio.zhiputianapp.model.OnlineStoreReplyBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.ResizeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineStoreActivitiesDetailReplyActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Root layout whose resize callbacks signal the keyboard showing and hiding.
     */
    public ResizeLayout resizeLayout;
    private Activity activity;
    private String floorNumber;
    private int isAnonymous;
    private int louzhuId;
    private int loucengId;
    /**
     * The comment being shown; it is the only element of replies and receives the locally added
     * replies.
     */
    private OnlineStoreReplyBO replyBO;
    // 标题栏
    private ImageView backButton;
    private TextView titleText;
    private ImageView headerImage;
    // 回复
    private ListView replyList;
    private OnlineStoreReplyAdapter2 replyAdapter;
    private List<OnlineStoreReplyBO> replies = new ArrayList<OnlineStoreReplyBO>();
    private LinearLayout joinLayout;
    private LinearLayout replyLayout;
    private EditText replyEdit;
    private Button commentButton;
    /**
     * Target of the next post: comment id, display name, floor flag and member id, set from intent
     * extras, setReplyTarget or the join strip.
     */
    private int commentId;
    private String replyWho;
    private int replyUserId;
    private boolean isLouceng;
    private int keyboardHeight;
    /**
     * Set when leaving for login or toggling the emoji panel, so onResume reopens the input row
     * with the cursor at the end.
     */
    private boolean needsRefocus = false;
    /**
     * When true, the next keyboard-hide event collapses the input row back to the join strip; when
     * false, that event only sets it to true.
     */
    private boolean sending = false;
    private boolean keyboardShown = false;
    private Timer inputTimer;
    /**
     * Visible window height captured by the global layout listener and used by
     * scrollListForKeyboard.
     */
    public int visibleHeight;
    private Button emojiButton;
    private RelativeLayout emojiLayout;
    private ViewPager emojiPager;
    private DisplayMetrics displayMetrics;
    private ArrayList<GridView> emojiViews;
    private boolean emojiShown;//标记是否显示软键盘或表情
    private boolean emojiPending;
    private int pendingHeight;
    /**
     * arg1 1 means the root layout did not shrink (keyboard gone) and 2 means it shrank (keyboard
     * shown); showing the keyboard also hides the emoji panel and resets its button icon.
     */
    Handler resizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == 1) { //软键盘消失
                    keyboardShown = false;
                    if (sending) {
                        joinLayout.setVisibility(View.VISIBLE);
                        replyLayout.setVisibility(View.GONE);
                    } else
                        sending = true;
                } else if (msg.arg1 == 2) { //显示软键盘
                    keyboardShown = true;
                    emojiLayout.setVisibility(View.GONE);
                    emojiButton.setBackgroundResource(R.drawable.ic_emoji);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.onlinestore_reply_detial_layout);
        activity = this;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Without the comment extra nothing can be shown, so the screen closes before any view is
        // bound.
        replyBO = (OnlineStoreReplyBO) getIntent().getSerializableExtra("onlineStoreReplyBO");
        if (replyBO == null) {
            UiUtil.showToast(activity, "操作失败，请重试！");
            UiUtil.finishActivity(this);
            return;
        }
        commentId = replyBO.comment_id;
        // The comment itself is the single list item; the adapter renders its replies from that
        // item.
        replies.add(replyBO);
        floorNumber = getIntent().getStringExtra("floorNumber");
        isAnonymous = getIntent().getIntExtra("isAnonymous", 0);
        louzhuId = getIntent().getIntExtra("louzhu_id", 0);
        loucengId = getIntent().getIntExtra("louceng_id", 0);
        replyUserId = getIntent().getIntExtra("reply_user_id", 0);
        isLouceng = getIntent().getBooleanExtra("isLouceng", false);
        replyWho = getIntent().getStringExtra("replay_who");
        // bindViews must run after floorNumber is read, since it sets that value as the title.
        bindViews();
        setupViews();

        if (!TextUtils.isEmpty(replyWho))
            replyEdit.setHint("回复" + replyWho + "：");
        else
            replyEdit.setHint("评论...");
        replyEdit.requestFocus();// softkeyboard
        // The keyboard request runs 300 ms later on the Timer thread, giving the focused field
        // time to attach; onDestroy cancels this timer.
        inputTimer = new Timer();
        inputTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) replyEdit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(replyEdit, 0);
            }
        }, 300);

    }

    @Override
    protected void onResume() {
        // Restores the input row after returning from login or after the emoji toggle, showing the
        // emoji panel instead of the keyboard when the panel was the active input.
        if (needsRefocus) {
            needsRefocus = false;
            joinLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyEdit.requestFocus();
            replyEdit.setSelection(replyEdit.getText().toString().length());
            if (emojiShown) {
                emojiLayout.setVisibility(View.VISIBLE);
            } else {
                UiUtil.showKeyboard(this);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (inputTimer != null) {
            inputTimer.cancel();
            inputTimer = null;
        }
        super.onDestroy();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.titlebarback_iv);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titlename_tv);
        titleText.setText(floorNumber);
    }

    private void setupViews() {
        resizeLayout = (ResizeLayout) findViewById(R.id.main_layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // Any resize that does not reduce height, including equal heights, is reported as
                // keyboard hidden.
                int change = 1; // 软键盘消失
                if (h < oldh) {
                    change = 2; // 显示软键盘
                }

                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                msg.arg1 = change;
                resizeHandler.sendMessage(msg);
            }
        });
        replyList = (ListView) findViewById(R.id.reply_lv);
        replyAdapter = new OnlineStoreReplyAdapter2(activity, replies, louzhuId, isAnonymous, loucengId);
        replyList.setAdapter(replyAdapter);
        joinLayout = (LinearLayout) findViewById(R.id.join_layout);
        joinLayout.setOnClickListener(this);
        replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_et);
        commentButton = (Button) findViewById(R.id.comment_btn);
        commentButton.setOnClickListener(this);
        resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                resizeLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = resizeLayout.getRootView().getHeight();
                // Height of the root view minus the visible frame, which is the space taken by the
                // keyboard and any system bars.
                keyboardHeight = screenHeight - (r.bottom - r.top);//软键盘的高度
                int visibleHeight = r.bottom - r.top;//软键盘显示后可视区域高度
                // Accepts the frame only when the visible height is within 8 percent of half the
                // screen height; with heightPixels 1920 that means |960 - visibleHeight| < 153.6,
                // so roughly 807 to 1113 pixels qualify.
                if (Math.abs(displayMetrics.heightPixels / 2 - visibleHeight) < 0.08
                        * displayMetrics.heightPixels) {
                    OnlineStoreActivitiesDetailReplyActivity.this.visibleHeight = visibleHeight;

                    // When the adapter has raised keyboardOpen, the list is scrolled once against
                    // the new visible height using the y of its anchorLocation, and the flag is
                    // cleared so later layouts do not scroll again.
                    if (replyAdapter.keyboardOpen) {
                        // scroll the list up when the keyboard opens
                        scrollListForKeyboard(replyAdapter.anchorLocation[1]);
                        replyAdapter.keyboardOpen = false;
                    }
                }
            }
        });
        emojiButton = (Button) findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(this);
        emojiLayout = (RelativeLayout) findViewById(R.id.emoji_layout);
        initEmojiGrids();
        initEmojiPager();
    }

    /**
     * Mirrors a reply the server has accepted without reloading. It builds an entry from the
     * current user and the message and prepends it to the comment's reply list, creating the list
     * if null. It then resets replies to the one comment and refreshes the adapter.
     */
    private void sendReply(int commentId, String message, int replyMemberId) {

        OnlineStoreReplyBO replyBOtemp = new OnlineStoreReplyBO();
        OnlineStoreReplyBO.OnlineStoreReply reply = replyBOtemp.new OnlineStoreReply();
        reply.reply_id = commentId;
        reply.reply_member_id = App.user.getUserId();
        reply.member_name = App.user.getUserName();
        reply.reply_message = message;
        // Fixed relative time label for the entry that was just posted.
        reply.reply_time = "0分钟前";
        if (replyBO.reply_list != null) {
            replyBO.reply_list.add(0, reply);
        } else {
            replyBO.reply_list = new ArrayList<OnlineStoreReplyBO.OnlineStoreReply>();
            replyBO.reply_list.add(0, reply);
        }
        replies.clear();
        replies.add(replyBO);

        replyAdapter.notifyDataSetChanged();

        // After 500 ms the list scrolls by the largest possible distance with a 500 ms animation,
        // bringing its bottom into view once the refreshed rows are laid out.
        resizeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                replyList.smoothScrollBy(Integer.MAX_VALUE, 500);
            }
        }, 500);
    }

    /**
     * Retargets the input row at another reply author. It stores the comment id, name, floor flag
     * and user id used by the next send, clears the text, and shows the keyboard only if it is not
     * already up.
     */
    public void setReplyTarget(int commentId, String replyWho, boolean isLouceng, int replyPeopleId) {
        this.commentId = commentId;
        this.replyWho = replyWho;
        this.isLouceng = isLouceng;
        this.replyUserId = replyPeopleId;
        joinLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        replyEdit.setText("");
        replyEdit.requestFocus();
        replyEdit.setHint("回复" + replyWho + "：");
        if (!keyboardShown) {
            UiUtil.showKeyboard(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Title back does the same as the hardware back key: it returns the current comment
            // with result code 1188.
            case R.id.titlebarback_iv:
                intent = new Intent();
                intent.putExtra("onlineStoreReplyBO", replyBO);
                setResult(1188, intent);
                UiUtil.finishActivity(activity);
                break;
            // Targets the comment's own author, then after 500 ms scrolls the list by the smallest
            // possible offset to bring its top into view.
            case R.id.join_layout:
                // 楼主回复
                this.commentId = replyBO.comment_id;
                this.replyWho = replyBO.member_name;
                this.replyUserId = replyBO.member_id;
                this.isLouceng = true;
                joinLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                replyEdit.setText("");
                replyEdit.requestFocus();
                replyEdit.setHint("回复" + replyBO.member_name + "：");
                UiUtil.showKeyboard(OnlineStoreActivitiesDetailReplyActivity.this);
                resizeHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        replyList.smoothScrollBy(Integer.MIN_VALUE, 500);
                    }
                }, 500);

                break;
            case R.id.comment_btn:
                // Whitespace is trimmed first; an empty raw field and a whitespace-only field get
                // different toasts, and nothing is sent.
                String replyValidateText = StringUtil.trimBlank(replyEdit.getText().toString());
                if (TextUtils.isEmpty(replyValidateText)) {
                    if ("".equals(replyEdit.getText().toString()))
                        UiUtil.showToast(activity, "请输入回复内容");
                    else
                        UiUtil.showToast(activity, "输入文字才能发布哦");
                    break;
                }
                // Without a logged-in user the login screen opens; needsRefocus makes onResume
                // restore the input row when the user comes back.
                if (App.user == null || App.user.getUserId() <= 0) {
                    needsRefocus = true;
                    sending = false;
                    Intent intentLogin = new Intent(activity, Login.class);
                    UiUtil.startActivity(activity, intentLogin);
                    UiUtil.showToast(activity, "请先登录");
                    break;
                }
                String message = "";
                // Floor replies send the text as typed; other replies are prefixed with "回复", the
                // target name and a colon.
                if (isLouceng) {
                    message += "";
                } else {
                    if (isLouceng)
                        message += "";
                    else
                        message += "回复" + replyWho + "：";
                }
                message += replyValidateText;
                // The post runs in the background; the local list is updated only in handleResult
                // after a success result.
                ReplyPostTask task = new ReplyPostTask(activity, R.string.posting_data,
                        R.string.posting_data_fail, commentId, message, replyUserId);
                task.execute();
                // If the emoji panel was the active input, it is closed and the bar reset here,
                // because no keyboard-hide resize will arrive to do it.
                if (emojiShown) {
                    emojiShown = false;
                    emojiLayout.setVisibility(View.GONE);
                    joinLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                }
                needsRefocus = false;
                // Lets the keyboard-hide resize that follows collapse the input row.
                sending = true;
                UiUtil.hideKeyboard(v);
                break;
            case R.id.btn_emoji:
                // sending is cleared so that the keyboard hiding to make room for the panel does
                // not collapse the input row.
                needsRefocus = true;
                sending = false;
                if (emojiLayout.getVisibility() == View.GONE) {
                    emojiShown = true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    UiUtil.hideKeyboard(v);
                    emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
                } else {
                    emojiShown = false;
                    emojiLayout.setVisibility(View.GONE);
                    UiUtil.showKeyboard(this);
                    emojiButton.setBackgroundResource(R.drawable.ic_emoji);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears App.backFlag and sets App.backHandled when the flag is set, before returning
            // the comment with result code 1188.
            if (App.backFlag) {
                App.backFlag = false;
                App.backHandled = true;
            }
            Intent intent = new Intent();
            intent.putExtra("onlineStoreReplyBO", replyBO);
            setResult(1188, intent);
            UiUtil.finishActivity(activity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts one reply. The comment id, message and target member id are captured at construction,
     * so later changes to the activity's fields do not affect a request in flight.
     */
    private class ReplyPostTask extends LoadingTask {

        private int commentId;
        private String replyMessage;
        private int replyMemberId;

        public ReplyPostTask(Context context, int msgResId, int failMsgResId, int commentId,
                             String replyMessage, int replyMemberId) {

            super(context, msgResId, failMsgResId);
            this.commentId = commentId;
            this.replyMessage = replyMessage;
            this.replyMemberId = replyMemberId;
        }

        /**
         * Encodes the parameters with the replyComment interface, posts synchronously, decodes a
         * non-empty response and parses it; an empty response is passed to JsonUtil unchanged.
         */
        protected ResultBO requestReply(Object... args) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("comment_id", commentId);
            params.put("reply_message", replyMessage);
            params.put("reply_member_id", replyMemberId);

            String param = RequestCodec.encode(ServiceInterface.replyComment, params);
            String resultJson = ApiClient.postSync(param, ServiceInterface.replyComment);
            if (!TextUtils.isEmpty(resultJson)) {
                resultJson = RequestCodec.decode(resultJson);
            }

            return JsonUtil.fromJson(resultJson, ResultBO.class);
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestReply(params);
        }

        /**
         * Result 1 clears the field and adds the reply locally, 0 shows the server message, and
         * -10 shows the message and opens login. A null result shows a network toast, and any
         * other id does nothing.
         */
        public void handleResult(ResultBO result) {
            if (result != null) {
                if (result.getResultId() == 1) {
                    UiUtil.showToast(activity, "您的评论已提交，谢谢您的支持");
                    replyEdit.setText("");
                    sendReply(commentId, replyMessage, replyMemberId);
                } else if (result.getResultId() == 0) {
                    UiUtil.showToast(activity, result.getResultMsg());
                } else if (result.getResultId() == -10) {
                    UiUtil.showToast(activity, result.getResultMsg());
                    Intent intent = new Intent(activity, Login.class);
                    UiUtil.startActivity(activity, intent);
                }
            } else {
                UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧");
            }
        }

    }

    /**
     * Moves the anchor above the input bar using dist = anchorEndY - (visibleHeight - 90). With
     * anchorEndY 1200 and visibleHeight 1000, dist is 290 and two steps of 145 are scrolled; with
     * 291 the steps are 145 and 146, so the two halves always sum to dist.
     */
    public void scrollListForKeyboard(int anchorEndY) {
        final int dist = anchorEndY - (visibleHeight - 80 - 10);
        scrollListBy(replyList, activity, dist / 2);
        scrollListBy(replyList, activity, dist - dist / 2);
    }

    /**
     * 滚动listview
     */
    public void scrollListBy(final ListView listView, Activity activity, final int y) {
        if (listView == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the list's trackMotionScroll by reflection with -y for both arguments; if
                // the call fails, invokeMethod returns null and the list does not move.
                invokeMethod(listView, "trackMotionScroll", new Object[]{-y, -y}, new Class[]{int.class,
                        int.class});
            }
        });
    }

    /**
     * 通过反射调用对象（含父类）中声明的方法
     *
     * @param obj            方法所在类的对象
     * @param methodName     方法名
     * @param methodParam    参数列表
     * @param methodParamSrc 参数类型列表
     * @return 方法返回值，调用失败时为 null
     */
    public Object invokeMethod(Object obj, String methodName, Object[] methodParam,
                               Class[] methodParamSrc) {
        if (obj == null)
            return null;
        Class klass = obj.getClass();
        Method method = null;
        // Searches declared methods from the runtime class upward, so non-public methods of
        // superclasses are found; reaching Object ends the search with null.
        do {
            if (klass == Object.class)
                return null; // method does not exist
            try {
                method = klass.getDeclaredMethod(methodName, methodParamSrc);
                break;
            } catch (NoSuchMethodException e) { // method does not exist
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            klass = klass.getSuperclass();
        } while (true);
        if (method != null) {
            // Needed because the method found may be private or package-private.
            method.setAccessible(true);
            try {
                return method.invoke(obj, methodParam);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initEmojiGrids() {
        emojiViews = new ArrayList<GridView>();
        emojiViews.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Builds three emoji pages and keeps the grids for the pager, which adds and removes these
        // same views.
        for (int i = 0; i < 3; i++) {
            GridView view = (GridView) inflater.inflate(R.layout.emoji_gridview, null, false);
            view.setAdapter(new EmojiGridAdapter(this, i, displayMetrics.widthPixels));
            emojiViews.add(view);

            final int pageIndex = i;
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Position 20 on any page and position 9 on the third page act as delete.
                    if (position == 20 || (pageIndex == 2 && position == 9)) {//删除按钮
                        String content = replyEdit.getText().toString();//得到图文混排文本编辑框之前是内容
                        if (!TextUtils.isEmpty(content)) {
                            int start = replyEdit.getSelectionStart();//得到文本编辑框光标的位置
                            if (start > 0) {
                                String last = content.substring(0, start);
                                int targetIndex = last.lastIndexOf("[");
                                // If the text before the cursor ends with "]" and contains "[",
                                // the whole bracketed code is removed; for "ab[x]" with the cursor
                                // at 5, characters 2 to 5 are deleted. Otherwise one character
                                // before the cursor is deleted.
                                if (last.lastIndexOf("]") == last.length() - 1 && targetIndex >= 0) {
                                    replyEdit.getEditableText().delete(targetIndex, start);//item中设置了表情的“名字”，将表情名字sub
                                } else {
                                    replyEdit.getEditableText().delete(last.length() - 1, start);//item中设置了表情的“名字”，将表情名字sub
                                }
                            }
                        }
                    } else {
                        // Codes are laid out 20 per page, so page 1 position 5 reads index 25.
                        String selectedEmoji = EmojiTable.emojiCodes[position + pageIndex * 20];
                        int cusor = replyEdit.getSelectionStart();
                        replyEdit.getText().insert(cusor, selectedEmoji);
                        //直接调用EmojiSpanHelper获取便可获得SpannableString
                        String content = replyEdit.getText().toString();
                        // The whole text is re-rendered into emoji spans, which resets the
                        // selection, so the cursor is put back right after the inserted code.
                        SpannableString ss = EmojiSpanHelper.toSpannable(activity, content, 20);
                        replyEdit.setText(ss);
                        replyEdit.setSelection(cusor + selectedEmoji.length());
                    }
                }
            });
        }
    }

    private void initEmojiPager() {
        emojiPager = (ViewPager) findViewById(R.id.emoji_vp);
        emojiPager.setAdapter(new ReplyEmojiPagerAdapter());
    }

    /**
     * Serves the prebuilt grids as pages; each view is its own page key, which is why
     * isViewFromObject compares by identity.
     */
    private class ReplyEmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return emojiViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(emojiViews.get(position));
            return emojiViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(emojiViews.get(position));
        }
    }
}
