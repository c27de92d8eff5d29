/*
 * Shows one floor of a post with its replies as a single-item list and lets the user reply to the
 * floor author or to someone in it. initView reads the reply object and reply-target extras from
 * the Intent, builds the title bar and list, then opens the soft keyboard after 300 ms. The
 * keyboard is tracked two ways: ResizeLayout's resize callback posts messages to uiHandler, which
 * flips keyboardVisible and swaps the join bar and input bar, while a global layout listener
 * records the visible height and scrolls the list through reflection. Sending runs ReplyPostTask,
 * which on success appends a local comment to replyBo and refreshes the list. The title back
 * button and the back key both return replyBo with result code 1188.
 */
package com.calmevio.zhiputianapp.activity.showputian;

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
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowDetialCommentBO;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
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

public class ShowPutianReplyListDetialActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The one floor on show; replyList holds only this object, local comments are appended to its
	 * threadReplyList, and it is handed back to the caller on exit.
	 */
	private ShowDetialReplyBO replyBo;
    /**
     * Also read directly by the global layout listener for its own keyboardVisible flag and
     * screenLocation, whatever adapter createListAdapter returns.
     */
    private ReplyListAdapter replyAdapter;
    
    private String floorNumber;/* 楼号，用作标题 */
    private int louzhuId;/* 帖主id */
    /**
     * Becomes the reply target (replyUserId) when the user taps the join bar.
     */
    private int loucengId;
    
    private ImageView backButton;
    private TextView titleText;
    private ImageView reportButton;
    
    private ListView   replyListView;
    /**
     * Gets replyBo in initView; addLocalComment clears it and adds replyBo back, so it never holds
     * another object.
     */
    private List<ShowDetialReplyBO> replyList= new ArrayList<ShowDetialReplyBO>();
    
    private LinearLayout joinLayout;
    private LinearLayout replyLayout;// 输入框
    private EditText replyEditText;
    private Button commentButton;
    
    /**
     * When false, the sent text is prefixed with "回复<replayWho>："; threadId and replyUserId go to
     * ReplyPostTask as the thread and the member replied to.
     */
    private boolean isLouceng;
    private int threadId,replyUserId;// 回复的 thread id 与 reply_user_id
    private String replayWho;
    private int isAnonymous;
    
    public ResizeLayout resizeLayout;
    private int keyboardHeight;
    private DisplayMetrics displayMetrics;
    /**
     * Written only when the visible frame is near half the screen height; scrollToScreenY measures
     * against it.
     */
    public int visibleHeight;
    
    private Timer inputTimer;// 控制键盘
    /**
     * Set when sending finds no logged-in user; onResume consumes it to bring the input bar back.
     */
    private boolean needsRefresh = false;// 登陆返回时用来当作系统刷新标志
    /**
     * While false, the next non-shrinking resize only sets it to true instead of hiding the input
     * bar, so one such resize after start or after the login redirect does not collapse the input.
     */
    private boolean layoutChanged = false;
    /**
     * Set by uiHandler from resize messages; showReplyInput checks it so it does not request the
     * keyboard again.
     */
    private boolean keyboardVisible = false;
    
	@Override
	protected void initView() {
		setContentView(R.layout.show_putian_reply_detial_layout);
		// Screen height is needed by the half-screen keyboard test in the global layout listener.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		replyBo = (ShowDetialReplyBO) getIntent().getSerializableExtra("showDetialReplyBo");
		// Without the reply extra nothing can be shown, so the activity finishes and returns
		// before any view is looked up.
		if(replyBo == null) {
			UiUtil.showToast(this,"操作失败，请重试！");
			UiUtil.finishActivity(this);
			return;
		}
		threadId = replyBo.threadId;
		replyList.add(replyBo);
		floorNumber = getIntent().getStringExtra("floorNumber");// 楼号
		isAnonymous = getIntent().getIntExtra("isAnonymous", 0);// 是否为匿名
		louzhuId = getIntent().getIntExtra("louzhu_id", 0);
		loucengId = getIntent().getIntExtra("louceng_id", 0);
		replyUserId = getIntent().getIntExtra("reply_user_id", 0);
		isLouceng = getIntent().getBooleanExtra("isLouceng", false);
		replayWho = getIntent().getStringExtra("replay_who");
		// The title needs floorNumber, and replyEditText is only found in initContentViews, so
		// both must run after the extras are read and before the hint is set.
		initTitleBar();
		initContentViews();
		
		// 设置输入框提示
		if (!TextUtils.isEmpty(replayWho)) {
			replyEditText.setHint("回复" + replayWho + "：");
		} else {
			replyEditText.setHint("评论...");
		}
				
		replyEditText.requestFocus();
		// The task runs on the Timer's own thread after 300 ms; onDestroy cancels the timer.
		inputTimer = new Timer();
		inputTimer.schedule(new TimerTask(){
			public void run() {
		       	InputMethodManager inputManager =  (InputMethodManager) replyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(replyEditText, 0);
		   }},300);
	}
	
	// 登录返回后恢复输入框
	@Override
	protected void onResume() {
		// Login was opened from the send button; restore the input bar and put the cursor after
		// the text the user had already typed, which was not cleared.
		if(needsRefresh){
			needsRefresh = false;
			// 对 layout 刷新，并自动获取焦点
			joinLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
			replyEditText.requestFocus();
			replyEditText.setSelection(replyEditText.getText().toString().length());
			UiUtil.showKeyboard(this);
			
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

	/***************************** 页面初始化 ***************************************/
	
	private void initTitleBar() {
		backButton = (ImageView)findViewById(R.id.titlebarback_iv);
		backButton.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.titlename_tv);
		titleText.setText(floorNumber);
		reportButton = (ImageView)findViewById(R.id.titlebarreport_iv);
		reportButton.setOnClickListener(this);
	}

	private void initContentViews() {
		resizeLayout = (ResizeLayout) findViewById(R.id.main_layout);
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {

				// 2：高度变小（键盘弹出），1：其他
				int change = 1;
				// A shrinking height is taken as the keyboard opening (2); a growing or equal
				// height counts as any other change (1).
				if (h < oldh) {
					change = 2;
				}

				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				uiHandler.sendMessage(msg);
			}
		});
		
		replyListView = (ListView)findViewById(R.id.reply_lv);
		// The adapter is built first so createListAdapter can return it; a subclass may return a
		// different adapter, which addLocalComment still refreshes through getAdapter.
		replyAdapter = new ReplyListAdapter(this, replyList, louzhuId, isAnonymous, loucengId);
		replyListView.setAdapter(createListAdapter(replyList, louzhuId, isAnonymous, loucengId));
		joinLayout = (LinearLayout)findViewById(R.id.join_layout);
		joinLayout.setOnClickListener(this);
		replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		replyEditText = (EditText) findViewById(R.id.reply_et);
		commentButton = (Button) findViewById(R.id.comment_btn);
		commentButton.setOnClickListener(this);
		
		// 键盘监听获得键盘高度
		resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			public void onGlobalLayout() {
				Rect r= new Rect();
				resizeLayout.getWindowVisibleDisplayFrame(r);
				View rootView = resizeLayout.getRootView();
				int screenHeight = rootView.getHeight();
				// Root view height minus the visible frame height.
				keyboardHeight = screenHeight - (r.bottom - r.top);
				int moveHeight = r.bottom - r.top;// 可见区域高度
				// 如果高度变化至原始高度一半(如果出现键盘透视，此处可能变化)，说明是键盘弹出
				if (Math.abs(displayMetrics.heightPixels / 2 - moveHeight) < displayMetrics.heightPixels * 0.08){
					visibleHeight = moveHeight;
					// The adapter's flag is consumed once: scroll to its recorded screen y, then
					// clear it.
					if(replyAdapter.keyboardVisible){// 是否弹出键盘
						scrollToScreenY(replyAdapter.screenLocation[1]);
						replyAdapter.keyboardVisible = false;
					}
				}
			}});
	}

	/** 楼层列表的适配器；新版页面（ShowPutianReplyListDetialActivityNew）换成 ShowDetialReplyAdapter */
	protected android.widget.BaseAdapter createListAdapter(List<ShowDetialReplyBO> replies, int louzhuId, int isAnonymous, int loucengId) {
		return replyAdapter;
	}

	// 即时更新评论
	private void addLocalComment(int threadId, String replyMessage, int byReplyMemberId){
		// Built from App.user so the new comment shows without reloading; isLocal marks it as not
		// fetched from the server.
		ShowDetialCommentBO commentBo = new ShowDetialCommentBO(); 
		commentBo.thread_id = threadId;
		commentBo.reply_member_id = App.user.getUserId();
		commentBo.reply_member_name = App.user.getUserName();
		commentBo.reply_member_avatar = App.user.getUserAvatar();
		commentBo.reply_message = replyMessage;
		commentBo.isLocal = true;
		// 时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		// Minute precision with dots between the date parts.
		commentBo.reply_dateline = sdf.format(new Date());
		
		// The list may be null for a floor with no replies yet, so it is created before the first
		// add.
		if(replyBo.threadReplyList != null){
			replyBo.threadReplyList.add(commentBo);
		}else{
			replyBo.threadReplyList = new ArrayList<ShowDetialCommentBO>();
			replyBo.threadReplyList.add(commentBo);
		}
		replyList.clear();
		replyList.add(replyBo);
		((android.widget.BaseAdapter) replyListView.getAdapter()).notifyDataSetChanged();
		// Scrolling by Integer.MAX_VALUE over 500 ms reaches the list's bottom, giving the
		// refreshed rows 500 ms to lay out first.
		uiHandler.postDelayed(new Runnable() {
			public void run() {
				replyListView.smoothScrollBy(Integer.MAX_VALUE, 500);
			}}, 500);
	}
	
	// 对回复当作新的界面打开
	public void showReplyInput(int threadId,String replayWho, boolean isLouceng, int replyUserId){
		this.threadId = threadId;
		this.replayWho = replayWho;
		this.isLouceng = isLouceng;
		this.replyUserId = replyUserId;
		joinLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		replyEditText.setText("");
		replyEditText.requestFocus();
		replyEditText.setHint("回复" + replayWho + "：");
		// 获取焦点，自动打开键盘
		if(!keyboardVisible) UiUtil.showKeyboard(this);
		
	}
	
	/***************************** 交互事件 ***************************************/
	
	// 监听
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 1) {
				int state = msg.arg1;
				if (state == 1) {// 键盘收起
					keyboardVisible = false;
					if(layoutChanged){
						joinLayout.setVisibility(View.VISIBLE);
						replyLayout.setVisibility(View.GONE);
					}else{
						layoutChanged = true;
					}
				} else if (state == 2) {// 键盘弹出
					keyboardVisible = true;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarback_iv:
			Intent intent = new Intent();
			intent.putExtra("showDetialReplyBo", replyBo);
			// Code 1188 carries back replyBo, including any comments added locally.
			setResult(1188, intent);
			UiUtil.finishActivity(ShowPutianReplyListDetialActivity.this);// 回复列表
			break;
		case R.id.titlebarreport_iv:
			Intent fromactivity = new Intent(this, ShowPutianReportActivity.class);
			fromactivity.putExtra("report_content", getIntent().getStringExtra("report_content"));
			fromactivity.putExtra("report_module", 1);
			fromactivity.putExtra("report_type", 2);// 回复
			fromactivity.putExtra("relation_id", replyBo.threadId);
			fromactivity.putExtra("report_who", replyBo.userName);
			UiUtil.startActivity(this, fromactivity);
			break;
		case R.id.join_layout:
			// 点击＋加入
			threadId = replyBo.threadId;
			replayWho = replyBo.userName;
			replyUserId = loucengId;
			isLouceng = true;
			joinLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
			replyEditText.setText("");
			replyEditText.requestFocus();
			replyEditText.setHint("回复" + replyBo.userName + "：");
			UiUtil.showKeyboard(this);
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					// Integer.MIN_VALUE scrolls back to the top of the list.
					replyListView.smoothScrollBy(Integer.MIN_VALUE, 500);
				}}, 500);
			break;
		case R.id.comment_btn:
			// 多余空格，制表符等处理
			String replyMessage = StringUtil.trimBlank(replyEditText.getText().toString());
			if (!TextUtils.isEmpty(replyMessage)) {/* 检测是否登陆 */
				// No user object or a non-positive id means not logged in; the text stays in the
				// box for onResume to restore.
				if (App.user == null || App.user.getUserId() <= 0) {
					needsRefresh = true;
					layoutChanged = false;
					UiUtil.startActivity(this, new Intent(this,Login.class));
					UiUtil.showToast(this, "请先登录");
					break;
				}
				StringBuffer buffer = new StringBuffer();
				// For a non-floor target "A" and text "hi", the sent message becomes "回复A：hi".
				if(!isLouceng){
					buffer.append("回复").append(replayWho).append("：");
				}
				buffer.append(replyMessage);
				
				// The task copies the target and text now, so retargeting before the reply returns
				// does not change what is sent or displayed.
				new ReplyPostTask(this, R.string.posting_data,R.string.posting_data_fail,threadId, buffer.toString(), replyUserId).execute();
				UiUtil.hideKeyboard(v);
			} else if ("".equals(replyEditText.getText().toString())) {
				UiUtil.showToast(this, "请输入回复内容");
			} else {
				UiUtil.showToast(this, "输入文字才能发布哦");
			}
			break;

		default:
			break;
		}
	}
	
	private class ReplyPostTask extends LoadingTask {
		private int threadId;
		private String replyMessage;
		private int byReplyMemberId;

		public ReplyPostTask(Context context, int pid, int errId, int threadId,
				String replyMessage, int byReplyMemberId) {
			super(context, pid, errId);
			this.threadId = threadId;
			this.replyMessage = replyMessage;
			this.byReplyMemberId = byReplyMemberId;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestReply(params);
		}

		/**
		 * Runs in the background; the parameters are encoded into the request by RequestCodec, and
		 * only a non-empty response is decoded before JSON parsing.
		 */
		protected ResultBO requestReply(Object... params) {
			// 提交回复
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("thread_id", threadId);
			param.put("reply_message", replyMessage);
			param.put("by_reply_member_id", byReplyMemberId);// 回复对象
			String url = RequestCodec.encode(ServiceInterface.replyThread, param);

			String resultString = ApiClient.postSync(url,
					ServiceInterface.replyThread);
			if (!TextUtils.isEmpty(resultString)) {
				resultString = RequestCodec.decode(resultString);
			}

			ResultBO result = JsonUtil.fromJson(resultString, ResultBO.class);
			return result;
		}

		@Override
		public void onResult(Object o) {
			ResultBO result = (ResultBO) o;
			onReplyResult(result);
		}

		/**
		 * Result id 1 is success, 0 shows the server message, -10 shows it and opens Login; any
		 * other id does nothing, and a null result means the request or parsing failed.
		 */
		public void onReplyResult(ResultBO result) {
			if (result != null) {
				if (result.getResultId() == 1) {
					
					UiUtil.showToast(ShowPutianReplyListDetialActivity.this, "您的评论已提交，谢谢您的支持");
					App.commentChanged = true;
					replyEditText.setText("");
					// 添加回复至本地变量及界面
					addLocalComment(threadId, replyMessage, byReplyMemberId);

				} else if (result.getResultId() == 0) {// 评论未成功
					UiUtil.showToast(ShowPutianReplyListDetialActivity.this, result.getResultMsg());
				} else if (result.getResultId() == -10) {// 需要重新登录
					UiUtil.showToast(ShowPutianReplyListDetialActivity.this, result.getResultMsg());
					Intent intent = new Intent(ShowPutianReplyListDetialActivity.this, Login.class);
					UiUtil.startActivity(ShowPutianReplyListDetialActivity.this, intent);
				}
			} else {
				UiUtil.showToast(ShowPutianReplyListDetialActivity.this, "网络刚才在开小差，检查后再试吧");
			}
		}
	}
	
	// 物理按键返回 键
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {   
            	// Marks the App-wide back flag as handled before leaving.
            	if(App.backFlag){
    				App.backFlag = false;
    				App.backHandled = true;
            	}
            	
            	// The back key always finishes with result 1188, the same as the title back
            	// button.
            	Intent intent = new Intent();
            	intent.putExtra("showDetialReplyBo", replyBo);
            	setResult(1188, intent);
    			UiUtil.finishActivity(this);// 回复列表
    			return true;
            }
            return super.onKeyDown(keyCode, event); 
    }
    
    // 键盘引起的滚动，分两次滚动
    public void scrollToScreenY(int bottom){
    	// Aims the row's bottom at 90 px above the visible bottom: bottom 1200 with visibleHeight
    	// 1000 gives 290, scrolled as 145 and 145; an odd 291 gives 145 and 146, so the halves
    	// always sum to moveDt.
    	int moveDt = bottom - (visibleHeight - 80 - 10);
  		scrollListOnUi(replyListView, this, moveDt/2);
  		scrollListOnUi(replyListView, this, moveDt  - moveDt/2);
    }
    
     // 在 UI 线程中滚动 ListView
     public void scrollListOnUi(final ListView lv, Activity activity, final int dt){
         // The scroll is posted with runOnUiThread because the caller may be off the main thread.
         if(lv == null){ return;}
         activity.runOnUiThread(new Runnable() {
             public void run() {
                 // trackMotionScroll is a non-public AbsListView method, reached by reflection;
                 // both delta arguments get -dt.
                 invokeMethod(lv, "trackMotionScroll", new Object[] { -dt, -dt }, new Class[] { int.class, int.class});
             }
         });
     }
     // 通过反射调用方法（沿父类向上查找）
     public Object invokeMethod(Object obj, String methodName, Object[] args, Class[] argsClass) {
         if (obj == null) {
             return null;
         }
         Method method = null;
         Class clazz = obj.getClass();
         // getDeclaredMethod sees only methods declared on that exact class, so the search climbs
         // superclasses (ListView to AbsListView) and stops before Object; each miss prints a
         // stack trace.
         while (clazz != Object.class) {
             try {
                 method = clazz.getDeclaredMethod(methodName, argsClass);
                 break;
             } catch (NoSuchMethodException e) {
                 e.printStackTrace();
             } catch (SecurityException e) {
                 e.printStackTrace();
             }
             clazz = clazz.getSuperclass();
         }

         if (method == null) {
             return null;
         }
         // Needed to call a non-public method; any invocation failure is printed and null is
         // returned.
         method.setAccessible(true);
         try {
             return method.invoke(obj, args);
         } catch (IllegalAccessException e) {
             e.printStackTrace();
         } catch (IllegalArgumentException e) {
             e.printStackTrace();
         } catch (InvocationTargetException e) {
             e.printStackTrace();
         }
         return null;
     }
     
	
}
