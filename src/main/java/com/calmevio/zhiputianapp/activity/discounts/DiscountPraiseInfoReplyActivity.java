/*
 * Displays one store comment with its replies, loaded from the server by the comment id in the
 * launching Intent, and lets the user post replies to it. initView reads the Intent extras, builds
 * the title bar and list, asks for the soft keyboard after a 300 ms timer, then calls loadComment;
 * the asynchronous response puts the comment into commentList, which the adapter renders. Posting
 * goes through PostReplyTask, whose success path calls addLocalReply to put a locally built reply
 * first in the loaded comment's reply list. Keyboard state is tracked two ways: ResizeLayout size
 * changes flow through resizeHandler to swap the join bar and the input bar, and a global layout
 * listener records the visible height that adjustListScroll uses. Leaving by the back arrow or the
 * Back key returns result code 1188 with the change flag and the comment object.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseAdapter2;
import com.calmevio.zhiputianapp.activity.showputian.ShowPutianReportActivity;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.DiscountPraiseInfoBO;
import com.calmevio.zhiputianapp.model.DiscountPraiseStoreCommentReplyBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.views.ResizeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick serves the back arrow, the join bar, the report icon and the send button, telling
 * them apart by view id.
 */
public class DiscountPraiseInfoReplyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout progressLayout;
	/**
	 * Stays null until loadComment succeeds; the join, report and send paths read its fields,
	 * which is why the report icon stays disabled until then.
	 */
	private DiscountPraiseInfoBO praiseInfo;
	private RelativeLayout noDataLayout;
	private RelativeLayout wantAnswerLayout;
	private ListView replyListView;
	/**
	 * Passed by reference to the adapter, so every change must be followed by
	 * notifyDataSetChanged; in the shown paths it holds the single loaded comment.
	 */
	private List<DiscountPraiseInfoBO> commentList = new ArrayList<DiscountPraiseInfoBO>();
	private ImageView backImage;
	private ImageView reportImage;
	private TextView titleText;
	private LinearLayout joinLayout;
	private LinearLayout replyLayout;
	private EditText replyEditText;
	private Button commentButton;

	//评论ID
	private int commentId;
	//楼号
	private String floorNumber;
	//评论人是否匿名评价
	private int isAnonymous = 0;
	//楼主会员ID
	private int louzhuId = 0;
	//楼层评价人会员ID
	private int loucengId = 0;
	//评论ID
	private int targetCommentId = 0;
	//评论对象会员ID
	private int replyUserId = 0;
	//是否是楼层回复
	private boolean isLouceng = false;
	//回复内容前缀
	private String replyWho;
	//屏幕信息
	private DisplayMetrics dm;
	private DiscountPraiseAdapter2 replyAdapter;

	/**
	 * 0 until a reply is added locally, then 1; returned to the caller as "is_change_comment".
	 */
	private int commentChangeFlag = 0;
    public ResizeLayout resizeLayout;
    private Timer inputTimer;
    /**
     * Written by the global layout listener only when the visible area is close to half the
     * screen, and read by adjustListScroll.
     */
    public int visibleHeight;
    private int keyboardHeight;
    /**
     * Set when send is tapped without a logged-in user, so onResume reopens the input bar after
     * the login screen closes.
     */
    private boolean returnFromLogin = false;
    /**
     * Lets the first keyboard-hidden resize pass without swapping bars; it is reset before opening
     * the login screen so the resize on return is ignored once more.
     */
    private boolean resizeSeen = false;
    private boolean keyboardOpen = false;
    /**
     * Receives what 1 from the ResizeLayout listener: arg1 2 means the layout shrank (keyboard
     * shown), arg1 1 means it grew or kept its height (keyboard hidden).
     */
    Handler resizeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				if(msg.arg1 == 1){
					keyboardOpen = false;
					// From the second hidden-keyboard resize on, the input bar collapses back to
					// the join bar.
					if(resizeSeen){
						joinLayout.setVisibility(View.VISIBLE);
						replyLayout.setVisibility(View.GONE);
					}else{
						resizeSeen = true;
					}
				}else if(msg.arg1 == 2){
					keyboardOpen = true;
				}

			}
			super.handleMessage(msg);
		}
    };

	@Override
	protected void initView() {
		setContentView(R.layout.activity_discount_praise_info_reply);
		dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A missing or zero comment_id ends the screen before any view is built, so nothing below
        // runs.
        commentId = getIntent().getIntExtra("comment_id", 0);
        if(commentId == 0){
        	UiUtil.showToast(this, "操作失败，请重试！");
        	UiUtil.finishActivity(this);
        	return;
        }
        else {
        	// Replies go to the thread comment itself until a join or showReplyBox picks another
        	// target.
        	targetCommentId = commentId;
        }
        floorNumber = getIntent().getStringExtra("floorNumber");
        isAnonymous = getIntent().getIntExtra("isAnonymous", 0);
        louzhuId = getIntent().getIntExtra("louzhu_id", 0);
        loucengId = getIntent().getIntExtra("louceng_id", 0);
        replyUserId = getIntent().getIntExtra("reply_user_id", 0);
        isLouceng = getIntent().getBooleanExtra("isLouceng", false);
        replyWho = getIntent().getStringExtra("replay_who");//获取聚焦EditText上面的提示文字
        initTitleBar();
        initViews();
        if(!TextUtils.isEmpty(replyWho)){
        	replyEditText.setHint("回复" + replyWho + "：");
        }else{
        	replyEditText.setHint("评价...");
        }
        replyEditText.requestFocus();
        // The 300 ms delay gives the layout time to attach before showSoftInput is called from the
        // timer; onDestroy cancels the timer.
        inputTimer = new Timer();
        inputTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) replyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyEditText, 0);
            }
        }, 300);
        loadComment();
	}
	
	@Override
	protected void onResume() {
		// Only after returning from login is the input bar reopened with the keyboard and the
		// cursor placed after the existing text.
		if(returnFromLogin){
			returnFromLogin = false;
			joinLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);

			replyEditText.requestFocus();
			replyEditText.setSelection(replyEditText.getText().toString().length());
			UiUtil.showKeyboard(DiscountPraiseInfoReplyActivity.this);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
        if(inputTimer != null){
            inputTimer.cancel();
            inputTimer = null;
        }
		super.onDestroy();
	}
	
	//设置titlebar
	private void initTitleBar(){
		backImage = (ImageView)findViewById(R.id.titlebarback_iv);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titlename_tv);
		// An empty or absent floorNumber extra falls back to a generic title.
		if(!TextUtils.isEmpty(floorNumber)){
			titleText.setText(floorNumber);
		}else{
			titleText.setText("楼层");
		}
		reportImage = (ImageView)findViewById(R.id.titlebarreport_iv);
		reportImage.setOnClickListener(this);
		// Enabled only when the comment loads, because the report click reads
		// praiseInfo.comment_id.
		reportImage.setEnabled(false);
		
		
	}

	//加载view
	private void initViews() {
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
		resizeLayout = (ResizeLayout)findViewById(R.id.main_layout);
		// Compares the new height with the old: smaller becomes 2, anything else becomes 1, and
		// the handler acts on it.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int ow, int oh) {
				int change;
				if (h < oh) {
					change = 2;
				} else {
					change = 1;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				resizeHandler.sendMessage(msg);
			}
		});
        replyListView = (ListView) findViewById(R.id.reply_lv);
		// The adapter receives louzhuId, isAnonymous and loucengId at construction, so initViews
		// must run after initView has read those extras.
		replyAdapter = new DiscountPraiseAdapter2(DiscountPraiseInfoReplyActivity.this, commentList, louzhuId, isAnonymous,loucengId, dm); 
		replyListView.setAdapter(replyAdapter);
		
		wantAnswerLayout = (RelativeLayout)findViewById(R.id.want_anwser_ll);
		joinLayout = (LinearLayout) findViewById(R.id.join_layout);
		joinLayout.setOnClickListener(this);
		replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		replyEditText = (EditText) findViewById(R.id.reply_et);
		commentButton = (Button) findViewById(R.id.comment_btn);
		commentButton.setOnClickListener(this);

		// Track the visible area to detect the soft keyboard
		resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				resizeLayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = resizeLayout.getRootView().getHeight();
				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				keyboardHeight = screenHeight - (r.bottom - r.top);

				int visiblePart = r.bottom - r.top;

				// The tolerance is 8% of the screen height; for example with heightPixels 1920 the
				// half is 960 and the tolerance 153.6, so a visible part of 1000 (difference 40)
				// counts as keyboard shown.
				if (Math.abs(dm.heightPixels/2 - visiblePart) < dm.heightPixels * 0.08) {
					// keyboard is probably shown
					visibleHeight = visiblePart;
					// Scrolls only when the adapter has raised keyboardShown, using its recorded
					// screen y, then clears the flag so the adjustment happens once per request.
					if (replyAdapter.keyboardShown) {
						adjustListScroll(replyAdapter.screenLocation[1]);
						replyAdapter.keyboardShown = false;
					}
				}
			}
		});
	}
	
	//加载评论信息
	private void loadComment(){
		// Only the progress panel shows while the request is pending; the other panels are hidden
		// until the response decides which to reveal.
		progressLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		replyListView.setVisibility(View.GONE);
		wantAnswerLayout.setVisibility(View.GONE);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("comment_id", commentId);
		String entity = RequestCodec.encode(ServiceInterface.getCommentReplyList, params);
		ApiClient.postAsync(entity, ServiceInterface.getCommentReplyList, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				
				super.onSuccess(content);
				progressLayout.setVisibility(View.GONE);
				String strResult = content;
				// An empty body skips decoding and goes to JsonUtil as is; a null parse result
				// shows the network error.
				if(!TextUtils.isEmpty(content)){
					strResult = RequestCodec.decode(content);
				}
				ResultBO result = JsonUtil.fromJson(strResult, ResultBO.class);
				if(result != null){
					// Result id 1 shows the data, 0 shows the server message with the empty panel,
					// and -10 opens the login screen and closes this one; any other id only hides
					// the progress panel.
					if(result.getResultId() == 1){
						praiseInfo = JsonUtil.fromJson(result.getResultData(), DiscountPraiseInfoBO.class);
						if(praiseInfo != null){
							replyListView.setVisibility(View.VISIBLE);
							wantAnswerLayout.setVisibility(View.VISIBLE);
							reportImage.setEnabled(true);
							// Appended without clearing, so the list relies on loadComment running
							// once per screen.
							commentList.add(praiseInfo);
							replyAdapter.notifyDataSetChanged();
						}else{
							noDataLayout.setVisibility(View.VISIBLE);
							UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, "暂无数据");
						}
					}else if(result.getResultId() == 0){
						noDataLayout.setVisibility(View.VISIBLE);
						UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, result.getResultMsg());
					}else if(result.getResultId() == -10){
						UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, result.getResultMsg());
						Intent intent = new Intent(DiscountPraiseInfoReplyActivity.this, Login.class);
						UiUtil.startActivity(DiscountPraiseInfoReplyActivity.this, intent);
						UiUtil.finishActivity(DiscountPraiseInfoReplyActivity.this);
					}
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
					UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, "网络刚才在开小差，检查后再试吧");
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				
				super.onFailure(error, content);
				// A transport failure shows the empty panel plus the same network message as an
				// unparsable response.
				progressLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, "网络刚才在开小差，检查后再试吧");
			
			}
			
		});
	}
	
	//发评价
	private class PostReplyTask extends LoadingTask{
		
		/**
		 * Captured at construction, so later changes to the activity's target fields do not alter
		 * a request already under way.
		 */
		private int commentId;
		private String replyMessage;
		private int replyMemberId;
		
		@Override
		public void onResult(Object result) {
			handleReply((ResultBO) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestReply(params);
		}

		public PostReplyTask(Context context, int loadingText, int failureText, int commentId, String content, int replyMemberId) {
			super(context, loadingText, failureText);
			this.commentId = commentId;
			this.replyMessage = content;
			this.replyMemberId = replyMemberId;
		}

		protected ResultBO requestReply(Object... params) {
			HashMap<String, Object> vars = new HashMap<String, Object>();
			vars.put("comment_id", commentId);
			vars.put("reply_message", replyMessage);
			vars.put("reply_member_id", replyMemberId);
			String entity = RequestCodec.encode(ServiceInterface.replyComment, vars);
			String content = ApiClient.postSync(entity, ServiceInterface.replyComment);
			String strResult = content;
			if(!TextUtils.isEmpty(content)){
				strResult = RequestCodec.decode(content);
			}
			return JsonUtil.fromJson(strResult, ResultBO.class);
		}

		public void handleReply(ResultBO result) {
			if(result != null){
				// On success the global App.replyPosted flag is raised, the input is cleared and
				// the reply is shown locally; a -10 here opens login but, unlike loadComment,
				// leaves this screen open.
				if(result.getResultId() == 1){
					UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, "您的评价已提交，谢谢您的支持");
					App.replyPosted = true;
					replyEditText.setText("");
					addLocalReply(commentId, replyMessage, replyMemberId);
					
				}else if(result.getResultId() == 0){
					UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, result.getResultMsg());
				}else if(result.getResultId() == -10){
					UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, result.getResultMsg());
					Intent intent = new Intent(DiscountPraiseInfoReplyActivity.this, Login.class);
					UiUtil.startActivity(DiscountPraiseInfoReplyActivity.this, intent);
				}
			}else{
				UiUtil.showToast(DiscountPraiseInfoReplyActivity.this, "网络刚才在开小差，检查后再试吧");
			}
		}
		
	}
	
	//添加本地评论
	private void addLocalReply(int commentId, String content, int replyMemberId){
		// The author id and name come from App.user, the logged-in user, and isLocal marks the
		// entry as built on the device.
		commentChangeFlag = 1;
		DiscountPraiseStoreCommentReplyBO newReply = new DiscountPraiseStoreCommentReplyBO();
		newReply.comment_id = commentId;
		newReply.reply_member_id = App.user.getUserId();
		newReply.reply_message = content;
		newReply.reply_member_name = App.user.getUserName();
		newReply.isLocal = true;
		// The timestamp uses the device clock in the pattern yyyy.MM.dd HH:mm.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		newReply.reply_time = sdf.format(new Date());
		if(praiseInfo.StoreCommentReplyList != null){
			// Inserted at index 0 so the new reply comes first; a null list is created first.
			praiseInfo.StoreCommentReplyList.add(0, newReply);
		}else{
			praiseInfo.StoreCommentReplyList = new ArrayList<DiscountPraiseStoreCommentReplyBO>();
			praiseInfo.StoreCommentReplyList.add(newReply);
		}
		// Clearing before re-adding keeps praiseInfo as the list's only element instead of
		// duplicating it.
		commentList.clear();
		commentList.add(praiseInfo);
		replyAdapter.notifyDataSetChanged();
		// After 500 ms, so the refreshed rows are laid out, the list scrolls by the most negative
		// possible distance over 500 ms.
		resizeHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				replyListView.smoothScrollBy(Integer.MIN_VALUE, 500);
			}
		}, 500);
	}
	
	//显示评论输入框
	public void showReplyBox(int commentId, String replyWho, boolean isLouceng, int replyUserId){
		
		this.targetCommentId = commentId;
		this.replyWho = replyWho;
		this.isLouceng = isLouceng;
		this.replyUserId = replyUserId;
		joinLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		replyEditText.setText("");
		replyEditText.requestFocus();
		replyEditText.setHint("回复" + replyWho + "：");
        if (!keyboardOpen) {
            UiUtil.showKeyboard(DiscountPraiseInfoReplyActivity.this);
        }
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.titlebarback_iv){
			Intent intent = new Intent();
			intent.putExtra("is_change_comment", commentChangeFlag);
			intent.putExtra("discountPraiseInfoBo", praiseInfo);
			// Back arrow and Back key both return result code 1188 with the same extras.
			setResult(1188, intent);
			UiUtil.finishActivity(this);
		}else if(v.getId() == R.id.join_layout){
			
			// Joining replies to the thread comment as a floor reply, so no "reply to" prefix is
			// added to the text and the floor commenter's id is the target member.
			targetCommentId = praiseInfo.comment_id;
			replyWho = praiseInfo.comment_membername;
			replyUserId = loucengId;
			isLouceng = true;
			joinLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
			replyEditText.setText("");
			replyEditText.requestFocus();
			replyEditText.setHint("回复" + praiseInfo.comment_membername + "：");
			UiUtil.showKeyboard(DiscountPraiseInfoReplyActivity.this);
			
			resizeHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					
					replyListView.smoothScrollBy(Integer.MIN_VALUE, 500);
				}
				
			}, 500);
			
		}else if(v.getId() == R.id.titlebarreport_iv){
			
			//舉報
			Intent intent = new Intent(this, ShowPutianReportActivity.class);
			// report_content is forwarded unchanged from the Intent that opened this screen.
			intent.putExtra("report_content", getIntent().getStringExtra("report_content"));
			intent.putExtra("report_module", 1);
			intent.putExtra("report_type", 2);
			intent.putExtra("relation_id", praiseInfo.comment_id);
			intent.putExtra("report_who", praiseInfo.comment_membername);
			UiUtil.startActivity(this, intent);
			
		}else if(v.getId() == R.id.comment_btn){
			
			//发表评论按钮
			String replyMessage = StringUtil.trimBlank(replyEditText.getText().toString());
			if(!TextUtils.isEmpty(replyMessage)){
				if(App.user == null|| App.user.getUserId()<=0){
					returnFromLogin = true;
					// Clearing resizeSeen makes the first hidden-keyboard resize after login leave
					// the reopened input bar in place.
					resizeSeen = false;
					Intent intent = new Intent(this, Login.class);
					UiUtil.startActivity(this, intent);
					UiUtil.showToast(this, "请先登录");
				}else{
					String description = "";
					// For a non-floor reply the prefix is prepended, e.g. replyWho "A" and message
					// "hi" give "回复A：hi".
					if(!isLouceng){
						//非楼层回复时加上回复对象前缀
						description = "回复" + replyWho + "：";
					}
					description += replyMessage;
					PostReplyTask task = new PostReplyTask(this, R.string.posting_data, R.string.posting_data_fail, targetCommentId, description, replyUserId);
					task.execute();
					UiUtil.hideKeyboard(v);
				}
			}else{
				// Tells a truly empty field apart from one holding only blanks, and shows a
				// different hint for each.
				if("".equals(replyEditText.getText().toString())){
					UiUtil.showToast(this, "请输入回复内容");
				}else{
					UiUtil.showToast(this, "输入文字才能发布哦");
				}
			}
			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key clears App.backFlag and sets App.backHandled when the flag was set, then
        // finishes with the same result as the back arrow.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(App.backFlag)
            {
                App.backFlag=false;
                App.backHandled=true;
            }
            Intent intent = new Intent();
			intent.putExtra("is_change_comment", commentChangeFlag);
			intent.putExtra("discountPraiseInfoBo", praiseInfo);
			setResult(1188, intent);
			UiUtil.finishActivity(this);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: visibleHeight 1000 and screen y 1200 give blankHeight 910 and adjust 290, applied
     * as 145 plus 145; an odd 291 splits into 145 and 146.
     */
    public void adjustListScroll(int replyVisibilityScreenY) {
        int blankHeight = visibleHeight - 80 - 10;
        int adjust = replyVisibilityScreenY - blankHeight;

        int adjustTop = adjust / 2;
        int adjustBottom = adjust - adjustTop;

        scrollListOnUiThread(replyListView, this, adjustTop);
        scrollListOnUiThread(replyListView, this, adjustBottom);
    }

    /**
     * The shift is negated and passed as both arguments of ListView's non-public trackMotionScroll
     * on the UI thread; a null list does nothing.
     */
    public void scrollListOnUiThread(final ListView listView, Activity activity, final int adjust) {
        if (listView == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invokeMethod(listView, "trackMotionScroll", new Object[]{-adjust, -adjust}, new Class[]{int.class, int.class});
            }
        });
    }

    /**
     * Searches the object's class and each superclass up to Object with getDeclaredMethod, so
     * non-public methods are found; each miss prints a stack trace and the search continues
     * upward.
     */
    public Object invokeMethod(Object obj, String methodName, Object[] methodParams, Class[] paramTypes){
        if(obj == null) return null;
        Class cls = obj.getClass();
        Method method = null;
        while (cls != Object.class) {
            try {
                method = cls.getDeclaredMethod(methodName, paramTypes);
                break;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            cls = cls.getSuperclass();
        }
        if (method != null) {
            // Needed to call a non-public method; any failure to invoke prints the exception and
            // returns null, the same as not finding the method.
            method.setAccessible(true);
            try {
                return method.invoke(obj, methodParams);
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
    
}
