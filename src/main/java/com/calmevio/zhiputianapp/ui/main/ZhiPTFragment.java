/*
 * Shows a paged, filterable list of questions with search, a sort popup, a state popup and a post
 * button, loading pages of 10 from the server through loadQuestions. initView binds the views,
 * wires every listener and asks for page 1. Each successful response is decoded, parsed and merged
 * into the shared questions list, which the adapter displays. The fields keyword, sortId and
 * statusFilter are read on every request, so filters, search and refreshes only change them and
 * then reload page 1. Counters for the question last opened are patched in place in onResume and
 * onActivityResult through the static currentPosition, without a reload.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also the click listener for the title bar buttons, the search button and both filter bars, all
 * routed through onClick by view id.
 */
public class ZhiPTFragment
  extends BaseRxFragment
  implements View.OnClickListener
{
  /**
   * Index in questions of the question last opened from the list. It is static, so every instance
   * shares it, and onResume and onActivityResult use it to patch that question.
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
  /**
   * Sent as sortId on each request. It stays 0 until a sort choice is made, and after that it is
   * 1, 2 or 3 from the sort popup's position.
   */
  private int sortId;
  /**
   * Search text sent as keyword. A null value is sent as an empty string, and the clear button
   * sets it back to empty.
   */
  private String keyword;
  private List<DefaultBO> sortItems = new ArrayList();
  private List<DefaultBO> stateItems = new ArrayList();
  /**
   * Sent as status. Popup positions 0, 1 and 2 map to -1, 0 and 1, so the starting -1 matches the
   * first state item, which is flagged at creation.
   */
  private int statusFilter = -1;
  /**
   * Backing list shared with questionAdapter. Page 1 replaces its contents, later pages append to
   * it, and the visit, reply and solved updates mutate its items in place.
   */
  private List<QuestionBO> questions = new ArrayList();
  /**
   * Last page merged into the list. Only a non-empty success moves it, so a failed or empty later
   * page leaves it alone and the next load asks for the same page again.
   */
  private int pageNumber = 1;
  /**
   * 1 while a request is in flight, 0 otherwise. The scroll and footer paths only start a load
   * when it is 0, and both network callbacks reset it.
   */
  private int loadingFlag = 0;
  /**
   * Taken from the page-1 response and passed to the post-question screen as defaultGold.
   */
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
  
  /**
   * Left empty because this fragment handles request outcomes in the StringCallback inside
   * loadQuestions.
   */
  @Override
  public void onLoadFailed(int resultCode, String resultMsg, String rawMsg, HttpResult.HttpResultLoadState from, String api) {}
  
  @Override
  public void onHttpStatus(int env, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState from, String api) {}
  
  @Override
  protected void initView(View view)
  {
    adjustTitleBarHeight();
    initBaseView();
    this.searchEdit = ((EditText)view.findViewById(R.id.zhiputian_search_title_edit));
    this.searchButton = ((TextView)view.findViewById(R.id.search_tv));
    this.searchButton.setOnClickListener(this);
    this.clearSearchButton = ((ImageView)view.findViewById(R.id.zhiputian_clear_search_iv));
    this.addButton = ((ImageView)view.findViewById(R.id.zhiputian_add_iv));
    view.findViewById(R.id.zhiputian_left_titlebar_iv).setOnClickListener(this);
    this.clearSearchButton.setOnClickListener(this);
    this.addButton.setOnClickListener(this);
    // The retry action on the loading, empty or error view reloads page 1 and shows the
    // full-screen loading state again.
    this.loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener()
    {
      @Override
      public void onReload(View view, int status)
      {
        ZhiPTFragment.this.loadQuestions(1, false);
      }
    });
    this.stateLayout = ((LinearLayout)view.findViewById(R.id.question_state_layout));
    this.stateText = ((TextView)view.findViewById(R.id.questions_state_tv));
    this.stateArrow = ((ImageView)view.findViewById(R.id.questions_state_iv));
    this.stateIndicator = view.findViewById(R.id.view_question_state);
    this.sortLayout = ((LinearLayout)view.findViewById(R.id.sort_layout));
    this.sortText = ((TextView)view.findViewById(R.id.sort_tv));
    this.sortArrow = ((ImageView)view.findViewById(R.id.sort_iv));
    this.sortIndicator = view.findViewById(R.id.view_sort);
    this.questionListView = ((PullToRefreshListView)view.findViewById(R.id.zhiputian_listview));
    this.questionListView.setPullToRefreshOverScrollEnabled(false);
    this.footerView = LayoutInflater.from(this.mContext).inflate(R.layout.list_footer, null);
    this.loadMoreLayout = ((LinearLayout)this.footerView.findViewById(R.id.list_footer));
    this.loadMoreProgress = ((ProgressBar)this.footerView.findViewById(R.id.listview_foot_progress));
    this.loadMoreText = ((TextView)this.footerView.findViewById(R.id.listview_foot_more_tv));
    this.listView = this.questionListView.getRefreshableView();
    // The footer goes on the inner ListView, so it scrolls with the rows. It holds the progress
    // bar and the LOAD_MORE or NO_MORE text that the paging guards read.
    this.listView.addFooterView(this.footerView);
    this.questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent intent = new Intent(ZhiPTFragment.this.mContext, ZhiPutianDetailActivityNew.class);
        // Item positions are offset by one for the leading row, so position 1 maps to questions
        // index 0. The same index is stored for the updates made on return.
        intent.putExtra("data", ZhiPTFragment.this.questions.get(position - 1));
        ZhiPTFragment.currentPosition = position - 1;
        // Request code 16 is matched in onActivityResult, where a result code of 16 copies
        // question_visitable back into the stored question.
        ZhiPTFragment.this.startActivityForResult(intent, 16);
      }
    });
    this.questionListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // getCount includes the leading row and the footer, so with
        // 10 questions the count is 12 and the last question sits at index 10; 10 + 1 >= 12 - 1
        // fires the next page only once that row is visible. The NO_MORE footer text marks the end
        // of the list, and loadingFlag blocks a second request while one is in flight.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() + 1 >= view.getCount() - 1) && (!ZhiPTFragment.this.loadMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) && (ZhiPTFragment.this.loadingFlag == 0))
        {
          ZhiPTFragment.this.loadMoreLayout.setVisibility(View.VISIBLE);
          ZhiPTFragment.this.loadMoreProgress.setVisibility(View.VISIBLE);
          ZhiPTFragment.this.loadingFlag = 1;
          ZhiPTFragment.this.loadQuestions(ZhiPTFragment.this.pageNumber + 1, false);
        }
      }
      
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    });
    this.questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
    {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // A pull reloads page 1 silently, so the pull header shows progress instead of the
        // full-screen loading view.
        ZhiPTFragment.this.loadQuestions(1, true);
      }
    });
    this.loadMoreLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Tapping the footer applies the same two guards as the scroll trigger, so it does nothing
        // at the end of the list or while a load is in flight.
        if ((!ZhiPTFragment.this.loadMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) && (ZhiPTFragment.this.loadingFlag == 0))
        {
          ZhiPTFragment.this.loadMoreProgress.setVisibility(View.VISIBLE);
          ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
          ZhiPTFragment.this.loadingFlag = 1;
          ZhiPTFragment.this.loadQuestions(ZhiPTFragment.this.pageNumber + 1, false);
        }
      }
    });
    // The adapter is only attached when page 1 arrives. Until then, notifyDataSetChanged calls on
    // it have no list to refresh.
    this.questionAdapter = new QuestionAdapter(this.mContext, this.questions);
    this.sortLayout.setOnClickListener(this);
    this.stateLayout.setOnClickListener(this);
    this.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        // Both the soft search key and a hardware Enter run the search. Returning true consumes
        // the event, even when only the empty-keyword toast is shown.
        if ((actionId != EditorInfo.IME_ACTION_SEARCH) && ((event == null) || (event.getKeyCode() != KeyEvent.KEYCODE_ENTER))) {
          return false;
        }
        if (!TextUtils.isEmpty(ZhiPTFragment.this.searchEdit.getText().toString()))
        {
          UiUtil.hideKeyboard(ZhiPTFragment.this.searchEdit);
          // The trimmed text becomes the keyword. The emptiness check above uses the untrimmed
          // text, so a keyword of only spaces passes it and is sent as an empty string.
          ZhiPTFragment.this.keyword = ZhiPTFragment.this.searchEdit.getText().toString().trim();
          ZhiPTFragment.this.clearSearchButton.setVisibility(View.VISIBLE);
          ZhiPTFragment.this.addButton.setVisibility(View.GONE);
          ZhiPTFragment.this.loadQuestions(1, false);
        }
        else
        {
          UiUtil.showToast(ZhiPTFragment.this.mContext, "请输入关键字");
        }
        return true;
      }
    });
    // The first page loads as soon as the views are wired. Registering for events afterwards means
    // the refresh event is only handled once the view exists.
    loadQuestions(1, false);
    EventBusUtil.register(this);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBusUtil.unregister(this);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event)
  {
    // Event code 2 triggers a silent reload of page 1. Other codes are ignored.
    if (event.getCode() == 2)
    {
      loadQuestions(1, true);
    }
  }
  
  private void adjustTitleBarHeight()
  {
    // The title bar keeps the dimension minus the status bar height. For example, a 73 px
    // dimension with a 25 px status bar leaves 48 px.
    int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());
    // Below KitKat, the outer title bar layout is also resized to the same height.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      ((LinearLayout.LayoutParams)this.titlebar_layout.getLayoutParams()).height = titleBarHeight;
    }
    ((RelativeLayout.LayoutParams)this.titlebar.getLayoutParams()).height = titleBarHeight;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // These App flags are set while the detail screen is open and are cleared here, so each update
    // applies once. A reply adds one visit and one reply and takes precedence over a plain visit,
    // so a visit is never counted twice.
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
    // Checked independently of the visit flags, so one return can both count a visit and mark the
    // question solved.
    if (App.questionSolved)
    {
      markQuestionSolved(currentPosition);
      App.questionSolved = false;
    }
  }
  
  /**
   * page is the page to fetch, where 1 replaces the list. silent is true for
   * pull-to-refresh and event refreshes, which skip the full-screen loading view. The call returns
   * before initView has run.
   */
  private void loadQuestions(final int page, boolean silent)
  {
    // questionListView is only set in initView, so an event or result that arrives earlier does
    // nothing.
    if (this.questionListView == null) {
      return;
    }
    // The flag is set before the request, so scroll and footer triggers are blocked until a
    // callback clears it.
    this.loadingFlag = 1;
    // Only a non-silent load of page 1 covers the screen with the loading view. Later pages show
    // the footer progress instead.
    if ((!silent) && (page == 1)) {
      this.loadDataView.showLoading();
    }
    // Each request carries the current keyword, sort and status, with categoryId fixed at 0, a
    // page size of 10 and new_version set to 1.
    HashMap params = new HashMap();
    params.put("categoryId", Integer.valueOf(0));
    if (this.keyword != null) {
      params.put("keyword", this.keyword);
    } else {
      params.put("keyword", "");
    }
    params.put("page", Integer.valueOf(page));
    params.put("pagesize", Integer.valueOf(10));
    params.put("sortId", Integer.valueOf(this.sortId));
    params.put("status", Integer.valueOf(this.statusFilter));
    params.put("new_version", Integer.valueOf(1));
    this.requestService = ServiceInterface.QuestionGetQuestionList;
    ApiClient.sendOkHttp(params, this.requestService, hashCode(), new StringCallback()
    {
      @Override
      public void onSuccess(Response<String> response)
      {
        try
        {
          String json = response.body();
          // Only a non-empty body is passed to RequestCodec.decode. An empty body goes straight to
          // JSON parsing.
          if (!TextUtils.isEmpty(json)) {
            json = RequestCodec.decode(json);
          }
          // Content is shown and the flags reset before parsing, so the empty, error or login
          // branches below can replace the content view afterwards.
          ZhiPTFragment.this.loadDataView.showContent();
          ZhiPTFragment.this.loadingFlag = 0;
          ZhiPTFragment.this.questionListView.onRefreshComplete();
          ResultBO result = JsonUtil.fromJson(json, ResultBO.class);
          if (result != null)
          {
            // resultId 1 carries a page of data, 0 means there is nothing to show, and -10 means a
            // login is required. Any other id changes nothing beyond the reset above.
            if (result.getResultId() == 1)
            {
              QuestionBO questionPage = JsonUtil.fromJson(result.getResultData(), QuestionBO.class);
              if ((questionPage != null) && (questionPage.getQuestion_list() != null) && (questionPage.getQuestion_list().size() > 0))
              {
                // Page 1 clears the list and resets the counter. A later page moves the counter
                // forward only here, after it proved non-empty.
                if (page == 1)
                {
                  ZhiPTFragment.this.pageNumber = 1;
                  ZhiPTFragment.this.questions.clear();
                  ZhiPTFragment.this.defaultGold = questionPage.getDefault_gold();
                }
                else
                {
                  ZhiPTFragment.this.pageNumber = ZhiPTFragment.this.pageNumber + 1;
                }
                ArrayList<QuestionBO> newQuestions = new ArrayList<>();
                // Each incoming question is dropped if an id already in the list matches it. Items
                // within the same response are not compared with each other. For example, with ids
                // 1 to 10 held and a page with ids 9 to 18, only 11 to 18 are appended.
                for (QuestionBO question : questionPage.getQuestion_list())
                {
                  if (question != null)
                  {
                    // skip questions that are already in the list
                    boolean exists = false;
                    for (QuestionBO held : ZhiPTFragment.this.questions)
                    {
                      if ((held != null) && (question.getId() == held.getId()))
                      {
                        exists = true;
                        break;
                      }
                    }
                    if (!exists) {
                      newQuestions.add(question);
                    }
                  }
                }
                ZhiPTFragment.this.questions.addAll(newQuestions);
                // Setting the adapter again on page 1 redraws the replaced list from the top,
                // while later pages only notify it of the appended rows.
                if (page == 1) {
                  ZhiPTFragment.this.questionListView.setAdapter(ZhiPTFragment.this.questionAdapter);
                } else {
                  ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
                }
                ZhiPTFragment.this.loadMoreProgress.setVisibility(View.GONE);
                // Restoring LOAD_MORE re-enables the paging guards after a successful page.
                ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
              }
              else if (page == 1)
              {
                // An empty page 1 shows the empty view and leaves the held list as it was.
                ZhiPTFragment.this.loadDataView.showEmpty();
              }
              else
              {
                // An empty later page marks the end. NO_MORE then stops both the scroll and footer
                // triggers until a filter change or reload resets the text.
                ZhiPTFragment.this.loadMoreProgress.setVisibility(View.GONE);
                ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.NO_MORE);
                ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
              }
            }
            else if (result.getResultId() == 0)
            {
              // With resultId 0, page 1 shows the empty view and a later page marks the end of the
              // list, as with an empty list.
              if (page == 1)
              {
                ZhiPTFragment.this.loadDataView.showEmpty();
              }
              else
              {
                ZhiPTFragment.this.loadMoreProgress.setVisibility(View.GONE);
                ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.NO_MORE);
                ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
              }
            }
            else if (result.getResultId() == -10)
            {
              // Only page 1 swaps in the login-required view, but every page shows the server
              // message and opens the login screen.
              if (page == 1) {
                ZhiPTFragment.this.loadDataView.showLoginRequired();
              }
              UiUtil.showToast(ZhiPTFragment.this.mContext, result.getResultMsg());
              Intent intent = new Intent(ZhiPTFragment.this.mContext, Login.class);
              UiUtil.startActivity(ZhiPTFragment.this.mContext, intent);
            }
          }
          else if (page == 1)
          {
            // Unparseable JSON on page 1 shows the error view. On a later page it is treated as
            // the end of the list.
            ZhiPTFragment.this.loadDataView.showError();
          }
          else
          {
            ZhiPTFragment.this.loadMoreProgress.setVisibility(View.GONE);
            ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.NO_MORE);
            ZhiPTFragment.this.questionAdapter.notifyDataSetChanged();
          }
        }
        catch (Exception e)
        {
          // On an exception, page 1 falls back to the error view. A later page leaves the footer
          // as it was.
          if (page == 1) {
            ZhiPTFragment.this.loadDataView.showError();
          }
          e.printStackTrace();
        }
      }
      
      @Override
      public void onError(Response<String> response)
      {
        super.onError(response);
        try
        {
          // A network error clears the in-flight flag and stops the pull header, so the user can
          // retry. The footer text is left alone, so paging stays available.
          ZhiPTFragment.this.loadingFlag = 0;
          ZhiPTFragment.this.questionListView.onRefreshComplete();
          UiUtil.showToast(ZhiPTFragment.this.mContext, "网络刚才在开小差，检查后再试吧 ");
          if (page == 1) {
            ZhiPTFragment.this.loadDataView.showError();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  protected void showStatePopup()
  {
    // The popup, its items and its listeners are built on first use only. The same instance is
    // shown on later taps, which keeps initStateItems from appending a second set.
    if (this.statePopup == null)
    {
      View popupView = LayoutInflater.from(this.mContext).inflate(R.layout.zhi_popu_layout, null);
      popupView.measure(0, 0);
      // The true argument makes the popup focusable, so back and outside taps dismiss it.
      this.statePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      this.statePopup.setContentView(popupView);
      this.statePopup.setOutsideTouchable(true);
      // The popup fills the space below the bar, so a tap on the dimmed area outside the list
      // reaches this listener and closes it.
      popupView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          ZhiPTFragment.this.statePopup.dismiss();
        }
      });
      ListView filterList = (ListView)popupView.findViewById(R.id.zhi_popu_listview);
      ((ProgressBar)popupView.findViewById(R.id.zhi_pop_progress)).setVisibility(View.GONE);
      initStateItems();
      final FilterListAdapter adapter = new FilterListAdapter(this.mContext, this.stateItems);
      filterList.setAdapter(adapter);
      filterList.setVisibility(View.VISIBLE);
      filterList.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // Only the chosen item gets flag 1 and the others get 2, which the adapter redraws.
          for (int i = 0; i < ZhiPTFragment.this.stateItems.size(); i++) {
            if (i == position) {
              ZhiPTFragment.this.stateItems.get(i).setIsFlag(1);
            } else {
              ZhiPTFragment.this.stateItems.get(i).setIsFlag(2);
            }
          }
          adapter.notifyDataSetChanged();
          // Positions 0, 1 and 2 select status -1, 0 and 1. Any other position leaves the filter
          // unchanged.
          if (position == 0) {
            ZhiPTFragment.this.statusFilter = -1;
          } else if (position == 1) {
            ZhiPTFragment.this.statusFilter = 0;
          } else if (position == 2) {
            ZhiPTFragment.this.statusFilter = 1;
          }
          ZhiPTFragment.this.stateText.setText(ZhiPTFragment.this.stateItems.get(position).getName());
          // Resetting the footer text lets paging work again for the new filter, even if the last
          // filter had reached NO_MORE.
          ZhiPTFragment.this.loadMoreText.setText(LoadMoreText.LOAD_MORE);
          ZhiPTFragment.this.loadQuestions(1, false);
          ZhiPTFragment.this.statePopup.dismiss();
        }
      });
      // Dismissal by any route restores the idle look of the bar that showing the popup changed
      // below.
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
    // The bar is restyled as open on every show, not only the first, because the dismiss listener
    // resets it each time.
    this.stateArrow.setBackgroundResource(R.drawable.zhipt_filterbar_down);
    this.stateText.setTextColor(-14644259);
    this.stateIndicator.setBackgroundColor(Color.parseColor("#ff208bdd"));
    // From Android N onwards, the popup height is set to the space below the anchor before it
    // drops down. Older versions drop it down at its MATCH_PARENT height.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
    {
      this.statePopup.showAsDropDown(this.stateLayout);
    }
    else
    {
      Rect anchorRect = new Rect();
      this.stateLayout.getGlobalVisibleRect(anchorRect);
      // The remaining height is the screen height minus the anchor's bottom edge, for example 1920
      // − 400 = 1520 px for a bar ending at y = 400.
      int popupHeight = this.stateLayout.getResources().getDisplayMetrics().heightPixels - anchorRect.bottom;
      this.statePopup.setHeight(popupHeight);
      this.statePopup.showAsDropDown(this.stateLayout);
    }
  }
  
  private void showSortPopup()
  {
    // Built lazily and reused, in the same way as the state popup, with its own item list.
    if (this.sortPopup == null)
    {
      View popupView = LayoutInflater.from(this.mContext).inflate(R.layout.zhi_popu_layout, null);
      popupView.measure(0, 0);
      this.sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      this.sortPopup.setContentView(popupView);
      this.sortPopup.setOutsideTouchable(true);
      popupView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          ZhiPTFragment.this.sortPopup.dismiss();
        }
      });
      ListView filterList = (ListView)popupView.findViewById(R.id.zhi_popu_listview);
      ((ProgressBar)popupView.findViewById(R.id.zhi_pop_progress)).setVisibility(View.GONE);
      // Called only while the popup is being created, because initSortItems appends to sortItems.
      initSortItems();
      final FilterListAdapter adapter = new FilterListAdapter(this.mContext, this.sortItems);
      filterList.setAdapter(adapter);
      filterList.setVisibility(View.VISIBLE);
      filterList.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // Only the chosen item gets flag 1. Unlike the state list, the others get 0.
          for (int i = 0; i < ZhiPTFragment.this.sortItems.size(); i++) {
            if (i == position) {
              ZhiPTFragment.this.sortItems.get(i).setIsFlag(1);
            } else {
              ZhiPTFragment.this.sortItems.get(i).setIsFlag(0);
            }
          }
          adapter.notifyDataSetChanged();
          // Positions 0, 1 and 2 select sortId 1, 2 and 3. Any other position keeps the current
          // value.
          if (position == 0) {
            ZhiPTFragment.this.sortId = 1;
          } else if (position == 1) {
            ZhiPTFragment.this.sortId = 2;
          } else if (position == 2) {
            ZhiPTFragment.this.sortId = 3;
          }
          ZhiPTFragment.this.sortText.setText(ZhiPTFragment.this.sortItems.get(position).getName());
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
    // The same version split and height calculation as the state popup, anchored to the sort bar.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
    {
      this.sortPopup.showAsDropDown(this.sortLayout);
    }
    else
    {
      Rect anchorRect = new Rect();
      this.sortLayout.getGlobalVisibleRect(anchorRect);
      int popupHeight = this.sortLayout.getResources().getDisplayMetrics().heightPixels - anchorRect.bottom;
      this.sortPopup.setHeight(popupHeight);
      this.sortPopup.showAsDropDown(this.sortLayout);
    }
  }
  
  private void initSortItems()
  {
    // Appends three items in display order, with only the middle one flagged as selected at the
    // start. Repeated calls would duplicate them, which is why only popup creation calls it.
    DefaultBO item = new DefaultBO();
    item.setName("热门");
    this.sortItems.add(item);
    item = new DefaultBO();
    item.setName("最新发布");
    item.setIsFlag(1);
    this.sortItems.add(item);
    item = new DefaultBO();
    item.setName("悬赏最高");
    this.sortItems.add(item);
  }
  
  private void initStateItems()
  {
    // Appends three items, with the first flagged, which matches the starting statusFilter of -1.
    DefaultBO item = new DefaultBO();
    item.setName("全部");
    item.setIsFlag(1);
    this.stateItems.add(item);
    item = new DefaultBO();
    item.setName("未解决");
    this.stateItems.add(item);
    item = new DefaultBO();
    item.setName("已解决");
    this.stateItems.add(item);
  }
  
  @Override
  public void onClick(View v)
  {
    // Ids not listed return at once.
    switch (v.getId())
    {
    default: 
      return;
    case R.id.zhiputian_left_titlebar_iv: 
      // If App.jumpedIn is set, it is swapped for jumpedBack before the host activity is finished.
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
      Intent intent = new Intent(this.mContext, SearchActivity.class);
      // Opens the separate search screen on tab 2. In-place searching goes through the editor
      // action instead.
      intent.putExtra("selectTab", 2);
      UiUtil.startActivity(this.mActivity, intent);
      return;
    }
    case R.id.zhiputian_clear_search_iv: 
      // Clearing restores the add button, empties the keyword and reloads page 1 unfiltered by
      // text.
      this.clearSearchButton.setVisibility(View.GONE);
      this.addButton.setVisibility(View.VISIBLE);
      this.searchEdit.setText("");
      this.searchEdit.clearFocus();
      this.keyword = "";
      loadQuestions(1, false);
      return;
    case R.id.zhiputian_add_iv: 
      // This only registers callbacks on MainActivity for the three post choices. Nothing is shown
      // here, and nothing happens when the host is another activity.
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
            // RxPermissions requests all four permissions together. Its result is true only if
            // every one is granted, so the video screen opens only then.
            new RxPermissions(ZhiPTFragment.this.mActivity).request(new String[] { "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }).subscribe(new PermissionObserver()
            {
              @Override
              public void onNext(@NonNull Object value)
              {
                handleResult((Boolean)value);
              }
              
              public void handleResult(@NonNull Boolean granted)
              {
                if (granted.booleanValue())
                {
                  Intent intent = new Intent(ZhiPTFragment.this.mContext, DroidShortVideoActivity.class);
                  UiUtil.startActivity(ZhiPTFragment.this.mActivity, intent);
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
            // Previously selected photo paths are cleared before a new question is started.
            if (SelectedPhotos.paths != null) {
              SelectedPhotos.paths.clear();
            }
            Intent intent = new Intent(ZhiPTFragment.this.mContext, ZhiPutianPostQuestionActivity.class);
            // The defaultGold from the last page-1 load is passed along. Request code 939 makes
            // onActivityResult reload the list after posting.
            intent.putExtra("defaultGold", ZhiPTFragment.this.defaultGold);
            ZhiPTFragment.this.startActivityForResult(intent, 939);
          }
        });
      }
      break;
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only requests 16 and 939 are handled here. The image-text post started with code 101 is not
    // handled.
    if (requestCode == 16)
    {
      // The bounds check guards against the list having shrunk through a reload while the detail
      // screen was open.
      if ((resultCode == 16) && (currentPosition < this.questions.size())) {
        this.questions.get(currentPosition).setQuestion_visitable(data.getIntExtra("question_visitable", 0));
      }
    }
    else if (requestCode == 939) {
      // A posted question reloads page 1.
      loadQuestions(1, true);
    }
  }
  
  /**
   * Adds one visit to the question at position and redraws the list. Positions at or beyond the
   * list size are ignored.
   */
  public void addVisitCount(int position)
  {
    if ((this.questions != null) && (position < this.questions.size()))
    {
      this.questions.get(position).setVisitNum(this.questions.get(position).getVisitNum() + 1);
      this.questionAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Adds one visit and one reply together, with the same bounds check.
   */
  public void addVisitAndReplyCount(int position)
  {
    if ((this.questions != null) && (position < this.questions.size()))
    {
      this.questions.get(position).setVisitNum(this.questions.get(position).getVisitNum() + 1);
      this.questions.get(position).setReplyCount(this.questions.get(position).getReplyCount() + 1);
      this.questionAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Sets the question state to 1 at position and redraws the list, ignoring positions out of
   * range.
   */
  public void markQuestionSolved(int position)
  {
    if ((this.questions != null) && (position < this.questions.size()))
    {
      this.questions.get(position).setQuestionState(1);
      this.questionAdapter.notifyDataSetChanged();
    }
  }
  
  // Logs long messages in chunks of 2000 characters
  public static void logLongMessage(String tag, String message)
  {
    // A 4500-character message logs as 2000, 2000 and 500. A message of exactly 2000 logs once.
    // message must not be null.
    if (message.length() > 2000)
    {
      while (message.length() > 2000)
      {
        String str = message.substring(0, 2000);
        message = message.substring(2000);
        // Every chunk is logged at error level under the same tag.
        Log.e(tag, str);
      }
      Log.e(tag, message);
    }
    else
    {
      Log.e(tag, message);
    }
  }
}
