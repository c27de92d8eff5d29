package com.calmevio.zhiputianapp.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.commonlibrary.http.HttpResult;
import com.commonlibrary.util.eventbus.EventBusUtil;
import com.commonlibrary.util.eventbus.MessageEvent;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.SearchActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianSimplePostActivity;
import com.calmevio.zhiputianapp.activity.zhiputian2.FilterListAdapter;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianPostQuestionActivity;
import com.calmevio.zhiputianapp.activity.zhiputian2.QuestionAdapter;
import com.calmevio.zhiputianapp.basenew.BaseRxFragment;
import com.calmevio.zhiputianapp.model.DefaultBO;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.post.DroidShortVideoActivity;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;

import io.reactivex.annotations.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Question list screen with search, sort and state filters, paged loading, and follow-up of the
 * detail and post screens.
 */
public class ZhiPTFragment
  extends BaseRxFragment
  implements View.OnClickListener
{
  /**
   * Static so the tapped row index outlives this fragment while the detail screen is shown.
   */
  public static int currentPosition;
  private PullToRefreshListView questionListView;
  private QuestionAdapter questionAdapter;
  private ProgressBar loadingProgress;
  private LinearLayout footerLayout;
  private View footerView;
  private LinearLayout loadMoreLayout;
  private ProgressBar loadMoreProgress;
  private TextView loadMoreText;
  private ListView listView;
  private EditText searchEdit;
  private TextView searchButton;
  private ImageView clearSearchButton;
  private ImageView addButton;
  private PopupWindow sortPopup;
  @BindView(R.id.loadDataView)
  LoadDataLayout loadDataView;
  private LinearLayout sortLayout;
  private TextView sortText;
  private ImageView sortArrow;
  private View sortIndicator;
  private PopupWindow statePopup;
  private LinearLayout stateLayout;
  private TextView stateText;
  private ImageView stateArrow;
  private View stateIndicator;
  private ServiceInterface requestService;
  private int sortId;
  private String keyword;
  private List<DefaultBO> sortItems = new ArrayList();
  private List<DefaultBO> stateItems = new ArrayList();
  /**
   * -1 matches the first state entry, which initStateItems marks as selected.
   */
  private int statusFilter = -1;
  private List<QuestionBO> questions = new ArrayList();
  /**
   * Last page shown. It is only raised after a load-more returns rows.
   */
  private int pageNumber = 1;
  /**
   * 0 means idle and 1 means a request is in flight. It is cleared in both onSuccess and onError.
   */
  private int loadingFlag = 0;
  private int defaultGold = 0;
  @BindView(R.id.titlebar)
  RelativeLayout titlebar;
  @BindView(R.id.titlebar_layout)
  RelativeLayout titlebar_layout;
  
  public ZhiPTFragment() {}
  
  @Override
  public int getLayoutId()
  {
    return R.layout.fragment_zhipt;
  }
  
  @Override
  public void onLoadFailed(int paramInt1, String paramString1, String paramString2, HttpResult.HttpResultLoadState paramHttpResultLoadState, String paramString3) {}
  
  @Override
  public void onHttpStatus(int paramInt, HttpResult.HttpResultStatus paramHttpResultStatus, HttpResult.HttpResultLoadState paramHttpResultLoadState, String paramString) {}
  
  @Override
  protected void initView(View paramView)
  {
    adjustTitleBarHeight();
    initBaseView();
    this.searchEdit = ((EditText)paramView.findViewById(R.id.zhiputian_search_title_edit));
    this.searchButton = ((TextView)paramView.findViewById(R.id.search_tv));
    this.searchButton.setOnClickListener(this);
    this.clearSearchButton = ((ImageView)paramView.findViewById(R.id.zhiputian_clear_search_iv));
    this.addButton = ((ImageView)paramView.findViewById(R.id.zhiputian_add_iv));
    paramView.findViewById(R.id.zhiputian_left_titlebar_iv).setOnClickListener(this);
    this.clearSearchButton.setOnClickListener(this);
    this.addButton.setOnClickListener(this);
    this.loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener()
    {
      @Override
      public void onReload(View paramAnonymousView, int paramAnonymousInt)
      {
        // Retry from the error or empty view reloads page 1 with the loading overlay.
        ZhiPTFragment.this.loadQuestions(1, false);
      }
    });
    this.stateLayout = ((LinearLayout)paramView.findViewById(R.id.question_state_layout));
    this.stateText = ((TextView)paramView.findViewById(R.id.questions_state_tv));
    this.stateArrow = ((ImageView)paramView.findViewById(R.id.questions_state_iv));
    this.stateIndicator = paramView.findViewById(R.id.view_question_state);
    this.sortLayout = ((LinearLayout)paramView.findViewById(R.id.sort_layout));
    this.sortText = ((TextView)paramView.findViewById(R.id.sort_tv));
    this.sortArrow = ((ImageView)paramView.findViewById(R.id.sort_iv));
    this.sortIndicator = paramView.findViewById(R.id.view_sort);
    this.questionListView = ((PullToRefreshListView)paramView.findViewById(R.id.zhiputian_listview));
    this.questionListView.setPullToRefreshOverScrollEnabled(false);
    this.footerView = LayoutInflater.from(this.mContext).inflate(R.layout.list_footer, null);
    this.loadMoreLayout = ((LinearLayout)this.footerView.findViewById(R.id.list_footer));
    this.loadMoreProgress = ((ProgressBar)this.footerView.findViewById(R.id.listview_foot_progress));
    this.loadMoreText = ((TextView)this.footerView.findViewById(R.id.listview_foot_more_tv));
    this.listView = ((ListView)this.questionListView.getRefreshableView());
    // The footer is added here, before any adapter is set; the adapter is attached later, in
    // loadQuestions, on page 1.
    this.listView.addFooterView(this.footerView);
    this.questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        Intent localIntent = new Intent(ZhiPTFragment.this.mContext, ZhiPutianDetailActivityNew.class);
        // The list counts one leading row ahead of the first question, so the list position minus
        // one is the index into questions. The same offset is stored in currentPosition, which
        // onResume and onActivityResult use to find the row again.
        localIntent.putExtra("data", (Serializable)ZhiPTFragment.this.questions.get(paramAnonymousInt - 1));
        ZhiPTFragment.currentPosition = paramAnonymousInt - 1;
        ZhiPTFragment.this.startActivityForResult(localIntent, 16);
      }
    });
    this.questionListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(AbsListView paramAnonymousAbsListView, int paramAnonymousInt)
      {
        // State 0 is SCROLL_STATE_IDLE. getCount includes the leading row and the footer, so with
        // 10 questions the count is 12 and the last question sits at index 10; 10 + 1 >= 12 - 1
        // fires the next page only once that row is visible. The NO_MORE footer text marks the end
        // of the list, and loadingFlag blocks a second request while one is in flight.
        if ((paramAnonymousInt == 0) && (paramAnonymousAbsListView.getLastVisiblePosition() + 1 >= paramAnonymousAbsListView.getCount() - 1) && (!ZhiPTFragment.this.loadMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) && (ZhiPTFragment.this.loadingFlag == 0))
        {
          ZhiPTFragment.this.loadMoreLayout.setVisibility(0);
          ZhiPTFragment.this.loadMoreProgress.setVisibility(0);
          ZhiPTFragment.this.loadingFlag = 1;
          ZhiPTFragment.this.loadQuestions(ZhiPTFragment.this.pageNumber + 1, false);
        }
      }
      
      @Override
      public void onScroll(AbsListView paramAnonymousAbsListView, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    this.questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
    {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> paramAnonymousPullToRefreshBase)
      {
        ZhiPTFragment.this.loadQuestions(1, true);
      }
    });
    this.loadMoreLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if ((!ZhiPTFragment.this.loadMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) && (ZhiPTFragment.this.loadingFlag == 0))
        {
          ZhiPTFragment.this.loadMoreProgress.setVisibility(0);
          ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
          ZhiPTFragment.this.loadingFlag = 1;
          ZhiPTFragment.this.loadQuestions(ZhiPTFragment.this.pageNumber + 1, false);
        }
      }
    });
    this.questionAdapter = new QuestionAdapter(this.mContext, this.questions);
    this.sortLayout.setOnClickListener(this);
    this.stateLayout.setOnClickListener(this);
    // 3 is EditorInfo.IME_ACTION_SEARCH, which matches the check in the editor listener below.
    this.searchEdit.setImeOptions(3);
    this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView paramAnonymousTextView, int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent)
      {
        // Action 3 is IME_ACTION_SEARCH and key code 66 is KEYCODE_ENTER, so both the soft search
        // key and a hardware Enter run the search. Returning true consumes the event, even when
        // only the empty-keyword toast is shown.
        if ((paramAnonymousInt != 3) && ((paramAnonymousKeyEvent == null) || (paramAnonymousKeyEvent.getKeyCode() != 66))) {
          return false;
        }
        if (!TextUtils.isEmpty(ZhiPTFragment.this.searchEdit.getText().toString()))
        {
          UiUtil.hideKeyboard(ZhiPTFragment.this.searchEdit);
          ZhiPTFragment.this.keyword = ZhiPTFragment.this.searchEdit.getText().toString().trim();
          ZhiPTFragment.this.clearSearchButton.setVisibility(0);
          ZhiPTFragment.this.addButton.setVisibility(8);
          ZhiPTFragment.this.loadQuestions(1, false);
        }
        else
        {
          UiUtil.showToast(ZhiPTFragment.this.mContext, "请输入关键字");
        }
        return true;
      }
    });
    loadQuestions(1, false);
    // Registered after the first load and paired with the unregister in onDestroy.
    EventBusUtil.register(this);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBusUtil.unregister(this);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent paramEvent)
  {
    // Code 2 triggers a silent page-1 reload without the loading overlay.
    if (paramEvent.getCode() == 2)
    {
      loadQuestions(1, true);
    }
  }
  
  private void adjustTitleBarHeight()
  {
    // The dimension includes the status bar, so its height is taken off. For example, 200 px minus
    // a 60 px status bar gives a 140 px title bar. Below API 19 the outer layout is resized as
    // well.
    int i = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());
    if (Build.VERSION.SDK_INT < 19) {
      ((LinearLayout.LayoutParams)this.titlebar_layout.getLayoutParams()).height = i;
    }
    ((RelativeLayout.LayoutParams)this.titlebar.getLayoutParams()).height = i;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // A reply also counts as a visit, so the else-if keeps a visit from being counted twice. The
    // solved flag is handled on its own. Each flag is reset once applied, so a returning visit is
    // counted only once.
    if (App.questionReplied)
    {
      addVisitAndReplyCount(currentPosition);
      App.questionReplied = false;
    }
    else if (App.questionVisited)
    {
      addVisitCount(currentPosition);
      App.questionVisited = false;
    }
    if (App.questionSolved)
    {
      markQuestionSolved(currentPosition);
      App.questionSolved = false;
    }
  }
  
  /**
   * paramInt is the page to fetch, where 1 replaces the list. paramBoolean is true for
   * pull-to-refresh and event refreshes, which skip the full-screen loading view. The call returns
   * before initView has run.
   */
  private void loadQuestions(final int paramInt, boolean paramBoolean)
  {
    if (this.questionListView == null) {
      return;
    }
    this.loadingFlag = 1;
    if ((!paramBoolean) && (paramInt == 1)) {
      this.loadDataView.showLoading();
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("categoryId", Integer.valueOf(0));
    // A null keyword is sent as an empty string, the same as after clearing the search.
    if (this.keyword != null) {
      localHashMap.put("keyword", this.keyword);
    } else {
      localHashMap.put("keyword", "");
    }
    localHashMap.put("page", Integer.valueOf(paramInt));
    localHashMap.put("pagesize", Integer.valueOf(10));
    localHashMap.put("sortId", Integer.valueOf(this.sortId));
    localHashMap.put("status", Integer.valueOf(this.statusFilter));
    localHashMap.put("new_version", Integer.valueOf(1));
    this.requestService = ServiceInterface.QuestionGetQuestionList;
    ApiClient.sendOkHttp(localHashMap, this.requestService, hashCode(), new StringCallback()
    {
      @Override
      public void onSuccess(Response<String> paramAnonymousResponse)
      {
        try
        {
          String str2 = paramAnonymousResponse.body();
          String str1 = str2;
          if (!TextUtils.isEmpty(str2)) {
            str1 = RequestCodec.decode(str2);
          }
          // The overlay is shown and loadingFlag is cleared before parsing starts. A parse
          // exception caught below therefore still leaves paging unblocked.
          ZhiPTFragment.this.loadDataView.showContent();
          ZhiPTFragment.this.loadingFlag = 0;
          ZhiPTFragment.this.questionListView.onRefreshComplete();
          ResultBO localResultBO = JsonUtil.fromJson(str1, ResultBO.class);
          if (localResultBO != null)
          {
            // Result id 1 carries a list, 0 means no data, and -10 sends the user to login. Any
            // other id changes nothing on screen.
            if (localResultBO.getResultId() == 1)
            {
              QuestionBO localQuestionBO = JsonUtil.fromJson(localResultBO.getResultData(), QuestionBO.class);
              if ((localQuestionBO != null) && (localQuestionBO.getQuestion_list() != null) && (localQuestionBO.getQuestion_list().size() > 0))
              {
                if (paramInt == 1)
                {
                  ZhiPTFragment.this.pageNumber = 1;
                  // The list is cleared before the duplicate check, so a page-1 reload does not
                  // discard every returned row as already present.
                  ZhiPTFragment.this.questions.clear();
                  // defaultGold is only read from page 1. It is handed to the post-question screen
                  // in onQuestionSelected.
                  ZhiPTFragment.this.defaultGold = localQuestionBO.getDefault_gold();
                }
                else
                {
                  // pageNumber only advances when a page arrives with rows. A failed or empty
                  // load-more leaves it unchanged, so the next attempt asks for the same page
                  // again.
                  ZhiPTFragment.this.pageNumber = ZhiPTFragment.this.pageNumber + 1;
                }
                ArrayList<QuestionBO> localArrayList = new ArrayList<>();
                // Each new row is checked by id against the rows already held, so overlapping
                // pages do not add a question twice. Rows repeated within the same response are
                // not compared with each other. The cost grows with held rows times new rows.
                for (QuestionBO localNewQuestion : localQuestionBO.getQuestion_list())
                {
                  if (localNewQuestion != null)
                  {
                    // skip questions that are already in the list
                    boolean exists = false;
                    for (QuestionBO localOldQuestion : ZhiPTFragment.this.questions)
                    {
                      if ((localOldQuestion != null) && (localNewQuestion.getId() == localOldQuestion.getId()))
                      {
                        exists = true;
                        break;
                      }
                    }
                    if (!exists) {
                      localArrayList.add(localNewQuestion);
                    }
                  }
                }
                ZhiPTFragment.this.questions.addAll(localArrayList);
                // setAdapter on the first page rebuilds the list and returns it to the top. Later
                // pages only notify, which keeps the scroll position.
                if (paramInt == 1) {
                  ZhiPTFragment.this.questionListView.setAdapter(ZhiPTFragment.this.questionAdapter);
                } else {
                  ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
                }
                ZhiPTFragment.this.loadMoreProgress.setVisibility(8);
                ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
              }
              else if (paramInt == 1)
              {
                ZhiPTFragment.this.loadDataView.showEmpty();
              }
              else
              {
                ZhiPTFragment.this.loadMoreProgress.setVisibility(8);
                ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.NO_MORE);
                ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
              }
            }
            else if (localResultBO.getResultId() == 0)
            {
              if (paramInt == 1)
              {
                ZhiPTFragment.this.loadDataView.showEmpty();
              }
              else
              {
                ZhiPTFragment.this.loadMoreProgress.setVisibility(8);
                ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.NO_MORE);
                ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
              }
            }
            else if (localResultBO.getResultId() == -10)
            {
              if (paramInt == 1) {
                // The login-required view only replaces page 1. A load-more keeps the rows and
                // still opens Login.
                ZhiPTFragment.this.loadDataView.showLoginRequired();
              }
              UiUtil.showToast(ZhiPTFragment.this.mContext, localResultBO.getResultMsg());
              Intent localIntent = new Intent(ZhiPTFragment.this.mContext, Login.class);
              UiUtil.startActivity((Activity)ZhiPTFragment.this.mContext, localIntent);
            }
          }
          else if (paramInt == 1)
          {
            ZhiPTFragment.this.loadDataView.showError();
          }
          else
          {
            ZhiPTFragment.this.loadMoreProgress.setVisibility(8);
            ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.NO_MORE);
            ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
          }
        }
        catch (Exception localException)
        {
          if (paramInt == 1) {
            ZhiPTFragment.this.loadDataView.showError();
          }
          localException.printStackTrace();
        }
      }
      
      @Override
      public void onError(Response<String> paramAnonymousResponse)
      {
        super.onError(paramAnonymousResponse);
        try
        {
          ZhiPTFragment.this.loadingFlag = 0;
          ZhiPTFragment.this.questionListView.onRefreshComplete();
          UiUtil.showToast(ZhiPTFragment.this.mContext, "网络刚才在开小差，检查后再试吧 ");
          // Only a page-1 failure swaps in the error view. A failed load-more keeps the rows
          // already shown.
          if (paramInt == 1) {
            ZhiPTFragment.this.loadDataView.showError();
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    });
  }
  
  protected void showStatePopup()
  {
    if (this.statePopup == null)
    {
      View localView = LayoutInflater.from(this.mContext).inflate(R.layout.zhi_popu_layout, null);
      localView.measure(0, 0);
      // -1, -1 is MATCH_PARENT for both sides. The true argument makes the popup focusable, so
      // back and outside taps dismiss it.
      this.statePopup = new PopupWindow(localView, -1, -1, true);
      this.statePopup.setContentView(localView);
      this.statePopup.setOutsideTouchable(true);
      // The root view fills the dimmed area around the list, so a tap there closes the popup.
      localView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ZhiPTFragment.this.statePopup.dismiss();
        }
      });
      ListView localListView = (ListView)localView.findViewById(R.id.zhi_popu_listview);
      ((ProgressBar)localView.findViewById(R.id.zhi_pop_progress)).setVisibility(8);
      // The item lists are filled by appending. Calling this only while statePopup is null keeps
      // the three entries from being added again on later opens.
      initStateItems();
      final FilterListAdapter localAdapter = new FilterListAdapter(this.mContext, this.stateItems);
      localListView.setAdapter(localAdapter);
      localListView.setVisibility(0);
      localListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          for (int i = 0; i < ZhiPTFragment.this.stateItems.size(); i++) {
            if (i == paramAnonymousInt) {
              ((DefaultBO)ZhiPTFragment.this.stateItems.get(i)).setIsFlag(1);
            } else {
              ((DefaultBO)ZhiPTFragment.this.stateItems.get(i)).setIsFlag(2);
            }
          }
          localAdapter.notifyDataSetChanged();
          // Positions 0, 1 and 2 map to statusFilter -1, 0 and 1. This order must match the
          // entries in initStateItems.
          if (paramAnonymousInt == 0) {
            ZhiPTFragment.this.statusFilter = -1;
          } else if (paramAnonymousInt == 1) {
            ZhiPTFragment.this.statusFilter = 0;
          } else if (paramAnonymousInt == 2) {
            ZhiPTFragment.this.statusFilter = 1;
          }
          ZhiPTFragment.this.stateText.setText(((DefaultBO)ZhiPTFragment.this.stateItems.get(paramAnonymousInt)).getName());
          // Resetting the footer text clears a NO_MORE left over from the previous filter, so
          // scrolling can page again.
          ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
          ZhiPTFragment.this.loadQuestions(1, false);
          ZhiPTFragment.this.statePopup.dismiss();
        }
      });
      this.statePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
      {
        @Override
        public void onDismiss()
        {
          ZhiPTFragment.this.stateArrow.setBackgroundResource(R.drawable.zhipt_filterbar_up);
          ZhiPTFragment.this.stateText.setTextColor(-6710887);
          ZhiPTFragment.this.stateIndicator.setBackgroundColor(Color.parseColor("#ffeeeeee"));
        }
      });
      this.statePopup.setBackgroundDrawable(getResources().getDrawable(R.color.black_40));
    }
    this.stateArrow.setBackgroundResource(R.drawable.zhipt_filterbar_down);
    // -14644259 is 0xFF208BDD, the same blue as the indicator. -6710887, used on dismiss, is
    // 0xFF999999.
    this.stateText.setTextColor(-14644259);
    this.stateIndicator.setBackgroundColor(Color.parseColor("#ff208bdd"));
    if (Build.VERSION.SDK_INT < 24)
    {
      this.statePopup.showAsDropDown(this.stateLayout);
    }
    else
    {
      // On API 24 and up, the height is limited to the space below the anchor. With a screen
      // height of 1920 and an anchor bottom of 400, the popup is 1520 tall.
      Rect localRect = new Rect();
      this.stateLayout.getGlobalVisibleRect(localRect);
      int i = this.stateLayout.getResources().getDisplayMetrics().heightPixels - localRect.bottom;
      this.statePopup.setHeight(i);
      this.statePopup.showAsDropDown(this.stateLayout);
    }
  }
  
  private void showSortPopup()
  {
    if (this.sortPopup == null)
    {
      View localView = LayoutInflater.from(this.mContext).inflate(R.layout.zhi_popu_layout, null);
      localView.measure(0, 0);
      this.sortPopup = new PopupWindow(localView, -1, -1, true);
      this.sortPopup.setContentView(localView);
      this.sortPopup.setOutsideTouchable(true);
      localView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          ZhiPTFragment.this.sortPopup.dismiss();
        }
      });
      ListView localListView = (ListView)localView.findViewById(R.id.zhi_popu_listview);
      ((ProgressBar)localView.findViewById(R.id.zhi_pop_progress)).setVisibility(8);
      // Called only while sortPopup is null. Repeat calls would append duplicate entries.
      initSortItems();
      final FilterListAdapter localAdapter = new FilterListAdapter(this.mContext, this.sortItems);
      localListView.setAdapter(localAdapter);
      localListView.setVisibility(0);
      localListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          for (int i = 0; i < ZhiPTFragment.this.sortItems.size(); i++) {
            if (i == paramAnonymousInt) {
              ((DefaultBO)ZhiPTFragment.this.sortItems.get(i)).setIsFlag(1);
            } else {
              ((DefaultBO)ZhiPTFragment.this.sortItems.get(i)).setIsFlag(0);
            }
          }
          localAdapter.notifyDataSetChanged();
          // Positions 0, 1 and 2 map to sortId 1, 2 and 3. This order must match initSortItems.
          if (paramAnonymousInt == 0) {
            ZhiPTFragment.this.sortId = 1;
          } else if (paramAnonymousInt == 1) {
            ZhiPTFragment.this.sortId = 2;
          } else if (paramAnonymousInt == 2) {
            ZhiPTFragment.this.sortId = 3;
          }
          ZhiPTFragment.this.sortText.setText(((DefaultBO)ZhiPTFragment.this.sortItems.get(paramAnonymousInt)).getName());
          // Clears a NO_MORE left over from the previous sort so paging works again.
          ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
          ZhiPTFragment.this.loadQuestions(1, false);
          ZhiPTFragment.this.sortPopup.dismiss();
        }
      });
      this.sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
      {
        @Override
        public void onDismiss()
        {
          ZhiPTFragment.this.sortArrow.setBackgroundResource(R.drawable.zhipt_filterbar_up);
          ZhiPTFragment.this.sortText.setTextColor(-6710887);
          ZhiPTFragment.this.sortIndicator.setBackgroundColor(Color.parseColor("#ffeeeeee"));
        }
      });
      this.sortPopup.setBackgroundDrawable(getResources().getDrawable(R.color.black_40));
    }
    this.sortArrow.setBackgroundResource(R.drawable.zhipt_filterbar_down);
    this.sortText.setTextColor(-14644259);
    this.sortIndicator.setBackgroundColor(Color.parseColor("#ff208bdd"));
    if (Build.VERSION.SDK_INT < 24)
    {
      this.sortPopup.showAsDropDown(this.sortLayout);
    }
    else
    {
      // Same height limit as the state popup: screen height minus the sort bar's bottom edge.
      Rect localRect = new Rect();
      this.sortLayout.getGlobalVisibleRect(localRect);
      int i = this.sortLayout.getResources().getDisplayMetrics().heightPixels - localRect.bottom;
      this.sortPopup.setHeight(i);
      this.sortPopup.showAsDropDown(this.sortLayout);
    }
  }
  
  private void initSortItems()
  {
    DefaultBO localDefaultBO = new DefaultBO();
    localDefaultBO.setName("热门");
    this.sortItems.add(localDefaultBO);
    localDefaultBO = new DefaultBO();
    localDefaultBO.setName("最新发布");
    localDefaultBO.setIsFlag(1);
    this.sortItems.add(localDefaultBO);
    localDefaultBO = new DefaultBO();
    localDefaultBO.setName("悬赏最高");
    this.sortItems.add(localDefaultBO);
  }
  
  private void initStateItems()
  {
    DefaultBO localDefaultBO = new DefaultBO();
    localDefaultBO.setName("全部");
    localDefaultBO.setIsFlag(1);
    this.stateItems.add(localDefaultBO);
    localDefaultBO = new DefaultBO();
    localDefaultBO.setName("未解决");
    this.stateItems.add(localDefaultBO);
    localDefaultBO = new DefaultBO();
    localDefaultBO.setName("已解决");
    this.stateItems.add(localDefaultBO);
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default: 
      return;
    case R.id.zhiputian_left_titlebar_iv: 
      // jumpedIn is handed over to jumpedBack before finishing, so whoever reads it can tell the
      // screen was left this way.
      if (App.jumpedIn)
      {
        App.jumpedIn = false;
        App.jumpedBack = true;
      }
      UiUtil.finishActivity(getActivity());
      return;
    case R.id.sort_layout: 
      showSortPopup();
      return;
    case R.id.question_state_layout: 
      showStatePopup();
      return;
    case R.id.search_tv: 
    {
      Intent localIntent = new Intent(this.mContext, SearchActivity.class);
      localIntent.putExtra("selectTab", 2);
      UiUtil.startActivity(this.mActivity, localIntent);
      return;
    }
    case R.id.zhiputian_clear_search_iv: 
      this.clearSearchButton.setVisibility(8);
      this.addButton.setVisibility(0);
      this.searchEdit.setText("");
      this.searchEdit.clearFocus();
      this.keyword = "";
      loadQuestions(1, false);
      return;
    case R.id.zhiputian_add_iv: 
      // This only registers what MainActivity's post actions do. It opens nothing itself, and
      // nothing happens when the host is another activity.
      if ((this.mContext != null) && ((this.mContext instanceof MainActivity))) {
        ((MainActivity)this.mContext).setPostActionListener(new MainActivity.PostActionListener()
        {
          @Override
          public void onImageTextSelected()
          {
            UiUtil.startActivityForResult(ZhiPTFragment.this, new Intent(ZhiPTFragment.this.mContext, ShowPutianSimplePostActivity.class), 101);
          }
          
          @Override
          public void onVideoSelected()
          {
            // RxPermissions emits a single combined result, true only when all four permissions
            // are granted.
            new RxPermissions(ZhiPTFragment.this.mActivity).request(new String[] { "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }).subscribe(new PermissionObserver()
            {
              @Override
              public void onNext(@NonNull Object paramAnonymous2Object)
              {
                handleResult((Boolean)paramAnonymous2Object);
              }
              
              public void handleResult(@NonNull Boolean paramAnonymous2Boolean)
              {
                if (paramAnonymous2Boolean.booleanValue())
                {
                  Intent localIntent = new Intent(ZhiPTFragment.this.mContext, DroidShortVideoActivity.class);
                  UiUtil.startActivity(ZhiPTFragment.this.mActivity, localIntent);
                }
                else
                {
                  UiUtil.showToast(ZhiPTFragment.this.mActivity, ZhiPTFragment.this.mActivity.getString(R.string.permission_err, new Object[] { "拍摄视频相关" }));
                }
              }
            });
          }
          
          @Override
          public void onQuestionSelected()
          {
            // The shared photo selection is cleared so photos picked for an earlier post do not
            // carry into the new question.
            if (SelectedPhotos.paths != null) {
              SelectedPhotos.paths.clear();
            }
            Intent localIntent = new Intent(ZhiPTFragment.this.mContext, ZhiPutianPostQuestionActivity.class);
            localIntent.putExtra("defaultGold", ZhiPTFragment.this.defaultGold);
            ZhiPTFragment.this.startActivityForResult(localIntent, 939);
          }
        });
      }
      break;
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if (paramInt1 == 16)
    {
      // The index is bounds-checked because the list may have been reloaded and shortened while
      // the detail screen was open.
      if ((paramInt2 == 16) && (currentPosition < this.questions.size())) {
        this.questions.get(currentPosition).setQuestion_visitable(paramIntent.getIntExtra("question_visitable", 0));
      }
    }
    else if (paramInt1 == 939) {
      // mended: a posted question reloads page 1 (the given line only called getActivity())
      loadQuestions(1, true);
    }
  }
  
  public void addVisitCount(int paramInt)
  {
    // Guards against a currentPosition past the end after a reload. Each of these updates redraws
    // through the adapter.
    if ((this.questions != null) && (paramInt < this.questions.size()))
    {
      this.questions.get(paramInt).setVisitNum(this.questions.get(paramInt).getVisitNum() + 1);
      this.questionAdapter.notifyDataSetChanged();
    }
  }
  
  public void addVisitAndReplyCount(int paramInt)
  {
    if ((this.questions != null) && (paramInt < this.questions.size()))
    {
      this.questions.get(paramInt).setVisitNum(this.questions.get(paramInt).getVisitNum() + 1);
      this.questions.get(paramInt).setReplyCount(this.questions.get(paramInt).getReplyCount() + 1);
      this.questionAdapter.notifyDataSetChanged();
    }
  }
  
  public void markQuestionSolved(int paramInt)
  {
    if ((this.questions != null) && (paramInt < this.questions.size()))
    {
      this.questions.get(paramInt).setQuestionState(1);
      this.questionAdapter.notifyDataSetChanged();
    }
  }
  
  // Logs long messages in chunks of 2000 characters
  public static void logLongMessage(String paramString1, String paramString2)
  {
    // A 4500-character message logs as 2000, 2000 and 500. A message of exactly 2000 logs once.
    // paramString2 must not be null.
    if (paramString2.length() > 2000)
    {
      while (paramString2.length() > 2000)
      {
        String str = paramString2.substring(0, 2000);
        paramString2 = paramString2.substring(2000);
        Log.e(paramString1, str);
      }
      Log.e(paramString1, paramString2);
    }
    else
    {
      Log.e(paramString1, paramString2);
    }
  }
}
