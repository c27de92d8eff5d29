/*
 * Lists one member's questions in a ListView with a tappable footer, ten per page. loadQuestions
 * fetches the first page asynchronously, resetting the page counter and footer and replacing the
 * list. LoadMoreTask fetches further pages with a synchronous request on a background thread and
 * appends them to the list on the main thread. Paging state lives in page, loadingMore and the
 * footer text, where the no-more text doubles as the marker that stops further requests. Opening a
 * question sets a global flag so that onResume, on return, can bump the reply and visit counts of
 * that question; setMemberInfo must be called before loading.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.zhiputian2.QuestionAdapter;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.base.BaseLazyFragment;
import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalCenterZhiPutianFragment extends BaseLazyFragment implements HostLifecycleListener {
	
	/**
	 * Inflated once and kept, so the view, its footer and adapter survive later onCreateView
	 * calls.
	 */
	private View rootView;
	
	LoadDataLayout loadDataLayout;
	private TextView footerText;
	private ProgressBar footerProgress;
	private DisplayMetrics displayMetrics;
	private ListView listView;
	private View footerView;
	private QuestionAdapter adapter;
	/**
	 * Shared with QuestionAdapter by reference and only ever changed in place.
	 */
	private List<QuestionBO> questionList = new ArrayList<>();
	/**
	 * Page being requested. It is incremented before a load-more starts and decremented again if
	 * that load gets no parsable response.
	 */
	private int page = 1;
	/**
	 * Position tapped last, used by onResume to find the question whose counts to update.
	 */
	private int selectedPosition;
	private int memberId;
	private LinearLayout footerLayout;
	/**
	 * True while a LoadMoreTask is running. It blocks a second load-more from either the footer
	 * tap or the scroll listener until onPostExecute clears it.
	 */
	private boolean loadingMore;
	/**
	 * Footer text as inflated, restored whenever the footer returns to its idle state.
	 */
	private CharSequence footerIdleText;
	private FragmentActivity fragmentActivity;
	
	public void setMemberInfo(int memberId, DisplayMetrics displayMetrics) {
		this.memberId = memberId;
		this.displayMetrics = displayMetrics;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			fragmentActivity = getActivity();
			rootView = inflater.inflate(R.layout.fragment_personal_center_zhi_putian, container, false);
			initViews();
		}
		return rootView;
	}
	
	@Override
	public void refresh() {
		loadQuestions();
	}
	
	private void initViews() {
		loadDataLayout = (LoadDataLayout) rootView.findViewById(R.id.loadDataView);
		loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
			@Override
			public void onReload(View view, int currentPage) {
				loadQuestions();
			}
		});
		
		listView = (ListView) rootView.findViewById(R.id.personal_listview);
		// Inflated without a parent so it can be added as a list footer.
		footerView = LayoutInflater.from(fragmentActivity).inflate(R.layout.list_footer, null);
		footerLayout = (LinearLayout) footerView.findViewById(R.id.list_footer);
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the tap while a page is loading or once the no-more text is shown.
				// Otherwise page is advanced first, because the task reads the field when it runs.
				if (!loadingMore && !footerText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) {
					loadingMore = true;
					page++;
					footerProgress.setVisibility(View.VISIBLE);
					footerText.setText(LoadMoreText.LOADING);
					new LoadMoreTask().execute();
				}
			}
		});
		// Looked up after the click listener is registered; the listener reads them only when
		// tapped, by which time they are set.
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
		footerText = (TextView) footerView.findViewById(R.id.listview_foot_more_tv);
		footerIdleText = footerText.getText();
		// Added before setAdapter, which older platform versions require for footer views.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The footer counts in getCount, so this holds when the footer itself is the
					// last visible row. Example: 10 questions plus the footer give a count of 11,
					// and the footer sits at position 10.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!loadingMore && !footerText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) {
							loadingMore = true;
							page++;
							// Same guard and steps as the footer tap, and it also makes the footer
							// visible.
							footerLayout.setVisibility(View.VISIBLE);
							footerProgress.setVisibility(View.VISIBLE);
							footerText.setText(LoadMoreText.LOADING);
							new LoadMoreTask().execute();
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				selectedPosition = position;
				// Tells onResume that the user is coming back from a question detail screen.
				App.isFromQuestionDetail = true;
				Intent i = new Intent(fragmentActivity, ZhiPutianDetailActivityNew.class);
				i.putExtra("data", questionList.get(position));
				UiUtil.startActivity(fragmentActivity, i);
			}
		});
		
		adapter = new QuestionAdapter(fragmentActivity, questionList);
		listView.setAdapter(adapter);
	}
	
	private void loadQuestions() {
		loadDataLayout.showLoading();
		page = 1; // a reload replaces the list, so it asks for the first page (it reused the page paged to)
		// Restoring the idle text clears any no-more marker, so paging works again after a reload.
		footerText.setText(footerIdleText);
		HashMap<String, Object> map = new HashMap<>();
		map.put("be_member_id", memberId);
		map.put("page", page);
		map.put("pagesize", 10);
		// The method name and the parameters are encoded together by RequestCodec into the string
		// that is posted.
		String token = RequestCodec.encode(ServiceInterface.QuestionGetMemberQuestion, map);
		ApiClient.postAsync(token
				, ServiceInterface.QuestionGetMemberQuestion, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Shown before parsing. The branches below switch to the empty, login-required or
				// error state, and result ids not handled here leave the content view showing.
				loadDataLayout.showContent();
				if (!TextUtils.isEmpty(content)) {
					content = RequestCodec.decode(content);
				}
				ResultBO resultBO = JsonUtil.fromJson(content, ResultBO.class);
				if (resultBO != null) {
					// Result 1 with items replaces the list; result 1 without items and result 0
					// both show the empty state.
					if (resultBO.getResultId() == 1) {
						QuestionBO question = JsonUtil.fromJson(resultBO.getResultData(), QuestionBO.class);
						if (question != null && question.list != null && question.list.size() > 0) {
							questionList.clear();
							questionList.addAll(question.list);
							adapter.notifyDataSetChanged();
						} else {
							loadDataLayout.showEmpty();
						}
					} else if (resultBO.getResultId() == 0) {
						loadDataLayout.showEmpty();
					} else if (resultBO.getResultId() == -10) {
						// Result -10 means login is required: shows that state and the server's
						// message, then opens the login screen.
						loadDataLayout.showLoginRequired();
						UiUtil.showToast(fragmentActivity, resultBO.getResultMsg());
						UiUtil.startActivity(fragmentActivity, new Intent(fragmentActivity, Login.class));
					}
				} else {
					// A body that parses to no result is treated as a network problem.
					loadDataLayout.showError();
					UiUtil.showToast(fragmentActivity, "网络刚才在开小差，检查后再试吧");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadDataLayout.showError();
				UiUtil.showToast(fragmentActivity, "网络刚才在开小差，检查后再试吧");
			}
		});
	}
	
	@Override
	public void onResume() {
		// Acts only when returning from a detail screen opened from this list, and clears the flag
		// so it acts once per return.
		if (App.isFromQuestionDetail) {
			App.isFromQuestionDetail = false;
			if (App.questionReplied) { // the Q&A screens set questionReplied / questionVisited
				// The bounds check covers a list that was reloaded shorter since the tap.
				if (questionList != null && selectedPosition < questionList.size()) {
					questionList.get(selectedPosition).setReplyCount(questionList.get(selectedPosition).getReplyCount() + 1); // one answer, as the Q&A list counts it (no count is kept)
					App.questionReplied = false;
					questionList.get(selectedPosition).setVisitNum(questionList.get(selectedPosition)
							.getVisitNum() + 1);
					adapter.notifyDataSetChanged();
				}
			} else if (App.questionVisited) {
				// Visited without a reply: only the visit count rises by one.
				if (questionList != null && selectedPosition < questionList.size()) {
					questionList.get(selectedPosition).setVisitNum(questionList.get(selectedPosition)
							.getVisitNum() + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}
		super.onResume();
	}
	
	@Override
	public void onLazyPause() {
		
	}
	
	@Override
	public void onLazyResume() {
		
	}
	
	@Override
	public void onLazyStop() {
		
	}
	
	@Override
	public void onLazyDestroy() {
		
	}
	
	@Override
	public void onLazyEmpty() {
		
	}
	
	/**
	 * Returns true to the base class, opting this fragment into lazy loading.
	 */
	@Override
	public boolean needsLazyLoad() {
		return true;
	}
	
	/**
	 * Fetches the next page off the main thread and applies it on the main thread. Its raw
	 * AsyncTask types carry the result as Object, which is cast back to ResultBO.
	 */
	private class LoadMoreTask extends AsyncTask {
		
		@Override
		protected Object doInBackground(Object[] objects) {
			return fetchPage(objects);
		}
		
		@Override
		protected void onPostExecute(Object o) {
			// Cleared first, so whatever the result, a later footer tap or scroll can start
			// another load.
			loadingMore = false;
			showResult((ResultBO) o);
		}
		
		protected ResultBO fetchPage(Object... params) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("be_member_id", memberId);
			// Reads the page field, already advanced by the caller before execute.
			map.put("page", page);
			map.put("pagesize", 10);
			// A blocking request, which is allowed here because doInBackground runs on a worker
			// thread.
			String result = ApiClient.postSync(RequestCodec.encode(
					ServiceInterface.QuestionGetMemberQuestion, map),
					ServiceInterface.QuestionGetMemberQuestion);
			if (!TextUtils.isEmpty(result)) {
				result = RequestCodec.decode(result);
			}
			return JsonUtil.fromJson(result, ResultBO.class);
		}
		
		protected void showResult(ResultBO resultBO) {
			super.onPostExecute(resultBO);
			
			if (resultBO != null) {
				// Result 1 returns the footer to idle; items are appended, and an empty list only
				// shows a toast.
				if (resultBO.getResultId() == 1) {
					footerProgress.setVisibility(View.GONE);
					footerText.setText(footerIdleText);
					QuestionBO question = JsonUtil.fromJson(resultBO.getResultData(), QuestionBO.class);
					if (question != null && question.list != null && question.list.size() > 0) {
						questionList.addAll(question.list);
						adapter.notifyDataSetChanged();
					} else {
						UiUtil.showToast(fragmentActivity, "暂无数据");
					}
				} else if (resultBO.getResultId() == 0) {
					// Result 0 means no more pages: the no-more text stops both the footer and the
					// scroll triggers until the next reload.
					footerProgress.setVisibility(View.GONE);
					footerText.setText(LoadMoreText.NO_MORE);
					adapter.notifyDataSetChanged();
				} else if (resultBO.getResultId() == -10) {
					// Result -10 shows the server's message and opens the login screen.
					UiUtil.showToast(fragmentActivity, resultBO.getResultMsg());
					UiUtil.startActivity(fragmentActivity, new Intent(fragmentActivity, Login.class));
				}
			} else {
				// A missing or unparsable response restores the idle footer and the page number, so
				// the same page can be requested again.
				page--;
				footerProgress.setVisibility(View.GONE);
				footerText.setText(footerIdleText);
				adapter.notifyDataSetChanged();
				UiUtil.showToast(fragmentActivity, "网络刚才在开小差，检查后再试吧");
			}
		}
	}
}
