/*
 * Runs one category tab of the short-video feed: it pages posts from the server into a
 * pull-to-refresh list and moves the playing video view into a full-screen container. onCreateView
 * builds the views and sets isPrepared, and setVisibleState then drives loadInitialData, which
 * merges cached first-page posts with the first network page. The adapter reports through
 * ShowPutianVideoCallback which item plays, when it ends and which view to show full screen.
 * Subscribe, praise and share come from the item listener and patch the shared items list before
 * redrawing. A pending video post first fetches an upload token, then uploads the file.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.commonlibrary.util.LogUtil;
import com.commonlibrary.util.ScreenUtil;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.ufreedom.floatingview.Floating;
import com.ufreedom.floatingview.FloatingBuilder;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.ShareActivity;
import com.calmevio.zhiputianapp.activity.showputian.ShowPutianShareDialog;
import com.calmevio.zhiputianapp.base.BaseLazySspFragment;
import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;
import com.calmevio.zhiputianapp.model.PostVideoBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.main.IndexFragment;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.calmevio.zhiputianapp.views.ZanFlyPathListener;
import com.calmevio.zhiputianapp.widget.MediaController;
import com.calmevio.zhiputianapp.widget.VolumeBrightnessGestureListener;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频首页
 *
 */
@SuppressLint("ValidFragment")
public class ShowPutianMainFragment extends BaseLazySspFragment implements
		View.OnClickListener, View.OnTouchListener,
		ShowPutianAdapter.ShowPutianVideoCallback, HostLifecycleListener {
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	public static final int MODE_7 = 7;

	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	/**
	 * Shared by every instance because it is static. It is set to false while the list flings and
	 * back to true once the list settles or a finger scroll starts, each time followed by a
	 * redraw. The constructors and onResume reset it to true.
	 */
	public static boolean scrollSettled = true;

	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private LinearLayout footerLayout;
	private String keyword;
	/**
	 * Login state seen at the last check. onResume compares it with isLogin() and reloads page one
	 * when the two differ.
	 */
	private boolean loggedIn;

	/**
	 * Rebuilt on every showPlusOne call and used right after by the subscribe callback;
	 * plusOneBlue plays the same role for praise.
	 */
	private com.ufreedom.uikit.g plusOneOrange;
	private com.ufreedom.uikit.g plusOneBlue;

	private MediaController mediaController, fullScreenController;
	private ViewGroup videoParent;
	private FrameLayout fullScreenLayout, fullScreenGroup;
	private ImageView blurImage;
	private LinearLayout titleLayout;
	private ImageButton fullScreenButton;
	private TextView titleText, sizeText, playEndNextText, playEndShareText;
	/**
	 * videoView is the view currently placed in the full-screen group. pendingVideoView waits here
	 * while a rotation requested in onVideoAttached is in progress.
	 */
	private PLVideoTextureView videoView, pendingVideoView;
	private LinearLayout playEndLayout;
	private GestureDetector gestureDetector;
	/**
	 * portrait is true when the selected item's width is at most its height. previousPortrait
	 * keeps the value from the selection before, so onVideoAttached can tell whether the screen
	 * must rotate.
	 */
	private boolean portrait, previousPortrait;
	private ShowPutianShareDialog shareDialog;
	private String currentShareTitle, currentShareContent, currentShareImgUrl, currentShareLinkUrl;

	/**
	 * Set when onVideoAttached asks for a rotation. The next onConfigurationChanged then swaps in
	 * pendingVideoView instead of entering or leaving full screen.
	 */
	private boolean orientationPending;
	/**
	 * Records that onHostPause paused playback, so that onHostResume resumes it.
	 */
	private boolean resumeAfterPause;
	private IndexFragment indexFragment;
	private MediaController pendingController;

	/**
	 * Kept so that loadInitialData can start the upload later, and so that tapping the failure
	 * text can retry it with the same values.
	 */
	private String uploadToken, videoTitle, videoFilePath;

	private LinearLayout postVideoLayout, postLoadingLayout;
	private ImageView postLoadingImage;
	private TextView postFailText;
	private RoundCornerProgressBar postProgressBar;
	private PLShortVideoUploader uploader;

	private View rootView;
	/**
	 * True from the moment loadPostList sends a request until a response branch resets it. The
	 * scroll and footer handlers request no further page while it is set.
	 */
	private boolean loading;

	private DisplayMetrics displayMetrics;
	private PullToRefreshListView refreshList;
	private ShowPutianAdapter adapter;
	private ListView listView;
	private FragmentActivity activity;
	private LoadDataLayout loadDataLayout;
	private List<ShowPutianMainBO> items = new ArrayList<ShowPutianMainBO>(); // 首页数据
	/**
	 * First-page posts read through ShowPutianPostUtils.loadMainPosts. They are merged with the
	 * first network page when loadPostList runs with fromCache.
	 */
	private List<ShowPutianMainBO> cachedItems = new ArrayList<ShowPutianMainBO>();
	/**
	 * Last page merged into items; load-more asks for currentPage + 1.
	 */
	private int currentPage = 1;
	private int categoryId = 0;
	private boolean resumed = false;
	/**
	 * Adapter position of the item selected for playback, or -1 when none is selected. onScroll
	 * stops playback and resets it once that row leaves the screen.
	 */
	private int playPosition = -1;
	private Handler handler = new Handler();

	public ShowPutianMainFragment() {
		scrollSettled = true;
	}

	public ShowPutianMainFragment(DisplayMetrics displayMetrics, int categoryId) {
		this.displayMetrics = displayMetrics;
		this.categoryId = categoryId;
		scrollSettled = true;
	}

	/**
	 * Lets enterFullScreen and exitFullScreen hide and show the index bar. Without it, only the
	 * tab bar changes.
	 */
	public void setIndexFragment(IndexFragment indexFragment) {
		this.indexFragment = indexFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept across view recreation, so the list, the adapter and the
		// loaded items survive and setup runs once. isPrepared is set only after that first setup.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_show_putian_main,
					null);
			activity = getActivity();
			loggedIn = isLogin();
			initListView();
			isPrepared = true;
		}
		// A reused rootView may still be attached to its previous container, and a view with a
		// parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		scrollSettled = true;
		// Counter updates from other screens apply only to the tab whose category matches
		// ShowPutianActivity.currentCategoryId, at ShowPutianActivity.currentIndex. A reply change
		// takes priority over a visit change because refreshItemCounters also adds the visit, so
		// both together count one visit, not two.
		if (App.replyChanged && isPrepared && ShowPutianActivity.currentCategoryId == categoryId) {
			refreshItemCounters(ShowPutianActivity.currentIndex);
			App.replyChanged = false;
		} else if (App.visitChanged && isPrepared && ShowPutianActivity.currentCategoryId == categoryId) {
			markItemVisited(ShowPutianActivity.currentIndex);
			App.visitChanged = false;
		}

		// Checked separately from the two branches above, so a support change is applied even when
		// replies also changed.
		if (App.supportChanged && isPrepared && ShowPutianActivity.currentCategoryId == categoryId) {
			App.supportChanged = false;
			markItemSupported(ShowPutianActivity.currentIndex);
		}
		// Only the category 2 tab rebuilds its list here. The current items are copied, cleared
		// and refilled from ShowPutianPostUtils.mergeMainList with page 0 and an empty keyword,
		// then redrawn.
		if (ShowPutianActivity.listChanged && categoryId == 2 && isPrepared) {
			ShowPutianActivity.listChanged = false;
			List<ShowPutianMainBO> paramItems = new ArrayList<ShowPutianMainBO>();
			paramItems.addAll(items);
			items.clear();
			items.addAll(ShowPutianPostUtils.mergeMainList(activity,
					paramItems, categoryId, 0, ""));
			this.adapter.notifyDataSetChanged();
		}
		// A change in login state since the last check reloads page one as a refresh, without the
		// full loading state.
		if (loggedIn != isLogin() && isPrepared) {
			loggedIn = isLogin();
			loadPostList(1, true, false);
		}
	}

	/**
	 * Adds the pending App.replyAddCount to the item's replies, resets that count to zero, and
	 * counts one more visit. For example, 3 replies with 2 pending become 5. The index must be
	 * below items.size(), or nothing changes.
	 */
	public void refreshItemCounters(int index) {
		if (items != null && index < items.size()) {
			items.get(index).setReplyCount(
					items.get(index).getReplyCount() + App.replyAddCount);
			App.replyAddCount = 0;
			items.get(index).setVisitNum(
					items.get(index).getVisitNum() + 1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Updates only the local item and redraws; no request is sent.
	 */
	public void markItemSupported(int index) {
		if (items != null && index < items.size()) {
			items.get(index).is_support = 1;
			items.get(index).supportCount++;
			adapter.notifyDataSetChanged();
		}
	}

	public void markItemVisited(int index) {
		if (items != null && index < items.size()) {
			items.get(index).setVisitNum(
					items.get(index).getVisitNum() + 1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called with the tab's visibility; the second flag is not read here. Becoming visible is what
	 * lets loadInitialData pass its resumed check.
	 */
	@Override
	public void setVisibleState(boolean visible, boolean registered) {
		this.resumed = visible;
		loadInitialData();
	}

	/**
	 * Runs at most once per fragment, and only after the views exist and the tab is visible. The
	 * isLoaded flag blocks later calls, so pull-to-refresh and load-more call loadPostList
	 * directly. Cached posts are gathered before the network call so the first page can be merged
	 * with them.
	 */
	protected void loadInitialData() {
		if (!isPrepared || !resumed || isLoaded) {
			return;
		}
		isLoaded = true;
		cachedItems.clear();
		List<ShowPutianMainBO> fristPageMainBo = ShowPutianPostUtils
				.loadMainPosts(categoryId, 0);
		if (fristPageMainBo != null) {
			cachedItems.addAll(fristPageMainBo);
		}
		loadPostList(1, false, true);
		resumed = true;
		// A video post requested before the post views existed was only stored by startPostVideo.
		// It is started here with the stored title, file and token.
		if (App.pendingVideoPost) {
			startPostVideo(videoTitle, videoFilePath, uploadToken);
		}
	}

	private void initListView() {
		loadDataLayout = (LoadDataLayout) rootView
				.findViewById(R.id.loadDataView);
		// When categoryId equals MODE_6, the empty state gets its own text and image.
		if (categoryId == MODE_6) {
			loadDataLayout.setEmptyText("您还没有关注的人哦");
			loadDataLayout.setEmptyImage(R.drawable.default_icon_noman);
		}
		// A retry from the error or empty state loads page one with the cache merge, the same as
		// the first load.
		loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
			@Override
			public void onReload(View view, int status) {
				loadPostList(1, false, true);
			}
		});
		refreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.show_main_pulltorefreshlistview);
		refreshList.setPullToRefreshOverScrollEnabled(false);
		footerView = LayoutInflater.from(activity).inflate(
				R.layout.list_footer, null);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.list_footer);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.listview_foot_progress);
		footerText = (TextView) footerView.findViewById(R.id.listview_foot_more_tv);
		listView = refreshList.getRefreshableView();
		// The footer is added before the adapter is set. It shows the load-more progress and the
		// NO_MORE text that the scroll listener reads.
		listView.addFooterView(footerView);
		// The last argument is true only for category 1. Category 6 also switches the adapter to
		// display MODE_1.
		adapter = new ShowPutianAdapter(activity, items, displayMetrics,
				categoryId == 1);
		if (categoryId == 6) {
			adapter.setDisplayMode(MODE_1);
		}
		adapter.setCategoryId(categoryId);
		// Routes item actions from the adapter to the request helpers below; share uses the list
		// as the anchor for the popup.
		adapter.setItemListener(new ShowPutianAdapter.ShowPutianItemListener() {
			@Override
			public void onSubscribeWithView(ShowPutianMainBO item,
					boolean subscribe, ThumbsUpCountView countView) {
				toggleSubscribeWithView(item, subscribe, countView);
			}

			@Override
			public void onPraise(ShowPutianMainBO item, boolean praise,
					ThumbsUpCountView countView, boolean fullScreen, float x,
					float y) {
				praiseNews(item, praise, countView, fullScreen, x, y);
			}

			@Override
			public void onShare(ShowPutianMainBO item) {
				showShareMenu(refreshList, item.shareTitle, item.shareText,
						item.img_url, item.link_url);
			}

			@Override
			public void onSubscribe(ShowPutianMainBO item, boolean subscribe) {
				toggleSubscribe(item, subscribe);
			}
		});
		adapter.setVideoCallback(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the next page loads once the last visible position plus
				// one reaches the count minus one. The count includes footer rows, so with 22 rows
				// a last visible position of 20 triggers (21 >= 21). The footer text doubles as
				// the end-of-data flag: once it reads NO_MORE, no further page is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //停止
					/**数据为空或正在加载时不触发*/
					if (view.getLastVisiblePosition() + 1 >= view.getCount() - 1
							&& !footerText.getText().toString().trim()
                            .equals(LoadMoreText.NO_MORE) && !loading) {
						footerLayout.setVisibility(android.view.View.VISIBLE);
						footerProgress.setVisibility(android.view.View.VISIBLE);
						footerText.setText(LoadMoreText.LOAD_MORE);
						loadPostList(currentPage + 1, false, false);
					}
					// Settling restores scrollSettled and redraws the rows with the flag true.
					if (resumed) {
						scrollSettled = true;
						adapter.notifyDataSetChanged();
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { //滚动
					if (resumed && scrollSettled == false) {
						scrollSettled = true;
						adapter.notifyDataSetChanged();
					}
				} else {
					//惯性滑动
					if (resumed)
						scrollSettled = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Stops playback when the playing row is out of view. With first = 5 and 4 visible
				// rows (last = 9), a playPosition of 3 is stopped (3 + 1 < 5) while 4 is kept, and
				// 9 is stopped (9 > 8).
				if (playPosition == -1 || adapter == null) {
					return;
				}
				int playItem = playPosition;
				int first = firstVisibleItem;
				int last = firstVisibleItem + visibleItemCount;
				LogUtil.log("strbody",
                        "playPosition = " + playItem + "; first = " + first
                                + "; last = " + last);
				if (playPosition + 1 < first || playPosition > last - 1) {
					adapter.stopPlaying();
					playPosition = -1;
				}
			}
		});
		// Tapping the footer requests the next page under the same NO_MORE and loading guards as
		// the scroll listener, but with no position check.
		footerLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**数据为空或正在加载时不触发*/
				if (!footerText.getText().toString().trim().equals(LoadMoreText.NO_MORE)
						&& !loading) {
					footerProgress.setVisibility(android.view.View.VISIBLE);
					footerText.setText(LoadMoreText.LOAD_MORE);
					loadPostList(currentPage + 1, false, false);
				}
			}
		});
		// Pull-to-refresh stops any playback first, then reloads page one as a refresh. The
		// current rows stay until a non-empty reply replaces them.
		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (adapter != null) {
							adapter.stopPlaying();
						}
						loadPostList(1, true, false);
					}
				});
		// Both helpers look up views in rootView, so they must run after it is inflated.
		initVideoViews();
		initPostViews();
	}

	/**
	 * Wires the full-screen overlay shared by every row: the group that receives the moved video
	 * view, its controller, the title and size text, and the end-of-play panel. Clicks go to
	 * onClick, and touches on the controller feed a GestureDetector built on
	 * VolumeBrightnessGestureListener.
	 */
	private void initVideoViews() {
		fullScreenLayout = (FrameLayout) rootView
				.findViewById(R.id.full_screen_layout);
		fullScreenLayout.setOnClickListener(this);
		blurImage = (ImageView) rootView.findViewById(R.id.iv_blur);
		// Tapping the blurred backdrop shows the shared controller again.
		blurImage.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaController.show();
			}
		});
		fullScreenGroup = (FrameLayout) rootView
				.findViewById(R.id.full_screen_group);
		// The group starts hidden. allowBackPressed and onVideoAttached use its visibility to tell
		// whether full screen is active.
		fullScreenGroup.setVisibility(android.view.View.GONE);
		mediaController = (MediaController) rootView
				.findViewById(R.id.media_controller);
		ImageButton backButton = (ImageButton) rootView
				.findViewById(R.id.back_image_btn);
		backButton.setOnClickListener(this);
		titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
		titleText = (TextView) rootView.findViewById(R.id.video_title_tv);
		sizeText = (TextView) rootView.findViewById(R.id.video_M_tv);
		fullScreenButton = (ImageButton) rootView
				.findViewById(R.id.full_screen_image);
		fullScreenButton.setOnClickListener(this);
		playEndLayout = (LinearLayout) rootView
				.findViewById(R.id.playend_layout);
		playEndLayout.setOnClickListener(this);
		playEndNextText = (TextView) rootView.findViewById(R.id.playend_next_tv);
		playEndNextText.setOnClickListener(this);
		playEndShareText = (TextView) rootView
				.findViewById(R.id.playend_share_tv);
		playEndShareText.setOnClickListener(this);
		mediaController.setOnTouchListener(this);
		gestureDetector = new GestureDetector(
				new VolumeBrightnessGestureListener(getActivity()));
	}

	private void initPostViews() {
		postVideoLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_post_video);
		postLoadingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_post_video_loading);
		postLoadingImage = (ImageView) rootView
				.findViewById(R.id.iv_post_video_loading);
		postFailText = (TextView) rootView.findViewById(R.id.tv_post_video_fail);
		postFailText.setOnClickListener(this);
		postProgressBar = (RoundCornerProgressBar) rootView
				.findViewById(R.id.progress_bar_post_video_loading);
	}

	/**
	 * Stores the post first, and returns if the post views are not built yet. In that case
	 * loadInitialData starts the upload later when App.pendingVideoPost is set. Otherwise the
	 * method clears that flag, shows the video thumbnail and asks for an upload token.
	 */
	public void startPostVideo(String title, String videoFile, String token) {
		videoTitle = title;
		videoFilePath = videoFile;
		uploadToken = token;
		if (postVideoLayout == null) {
			return;
		}
		ImageLoader3.loadVideoThumbnail(activity, videoFilePath, postLoadingImage);
		App.pendingVideoPost = false;
		requestUploadToken();
	}

	/**
	 * Shows the progress panel and sends the title and the file to the upload-token endpoint. A
	 * reply with resultId 1 and a parsed PostVideoBO passes its key and token to uploadVideo. Any
	 * other reply, a missing PostVideoBO or a network error switches the panel to the failure text
	 * with progress at zero; tapping that text retries.
	 */
	private void requestUploadToken() {
		postVideoLayout.setVisibility(View.VISIBLE);
		postLoadingLayout.setVisibility(View.VISIBLE);
		postFailText.setVisibility(View.GONE);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", videoTitle);
		LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
		files.put("file", videoFilePath);
		ApiClient.postFiles(params, files, false, ServiceInterface.PostGetUploadToken, this.hashCode(),
				new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					String result = response.body();
					if (!TextUtils.isEmpty(result)) {
						// Replies are decoded through RequestCodec before JSON parsing, the same
						// as for every request in this class.
						result = RequestCodec.decode(result);
					}
					ResultBO resultBo = JsonUtil.fromJson(
							result, ResultBO.class);
					if (resultBo != null && resultBo.getResultId() == 1) {
						PostVideoBO tokenBo = JsonUtil.fromJson(
								resultBo.getResultData(),
								PostVideoBO.class);
						if (tokenBo != null) {
							uploadVideo(tokenBo.key, tokenBo.token);
						} else {
							postVideoLayout.setVisibility(View.VISIBLE);
							postLoadingLayout.setVisibility(View.GONE);
							postFailText.setVisibility(View.VISIBLE);
							postProgressBar.setProgress(0f);
						}
					} else {
						postVideoLayout.setVisibility(View.VISIBLE);
						postLoadingLayout.setVisibility(View.GONE);
						postFailText.setVisibility(View.VISIBLE);
						postProgressBar.setProgress(0f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				try {
					postVideoLayout.setVisibility(View.VISIBLE);
					postLoadingLayout.setVisibility(View.GONE);
					postFailText.setVisibility(View.VISIBLE);
					postProgressBar.setProgress(0f);
					showToast("网络刚才在开小差，检查后再试吧");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Creates a new uploader for each attempt and starts it with the stored uploadToken plus the
	 * key and token from the server. Progress arrives as a fraction and is scaled to the bar's
	 * percent, so 0.37 becomes 37.
	 */
	private void uploadVideo(String fileKey, String token) {
		PLUploadSetting setting = new PLUploadSetting();
		uploader = new PLShortVideoUploader(hostActivity, setting);
		uploader.setUploadProgressListener(new PLUploadProgressListener() {
			@Override
			public void onUploadProgress(String key, double percent) {
				postProgressBar.setProgress((float) percent * 100.0F);//进度百分比
			}
		});
		uploader.setUploadResultListener(new PLUploadResultListener() {//回调
			@Override
			public void onUploadVideoSuccess(JSONObject response) {
				try {
					// The uploader returns the server's JSON. A resultId of 1 hides the panel,
					// resets progress and reloads page one as a refresh. Any other resultId, or a
					// missing field that throws, shows the failure text.
					int resultId = response.getInt("resultId");
					if (resultId == 1) {
						UiUtil.showToast(activity, "视频上传成功，等待审核中~\n可以到“我的-视频”查看", 5000);
						postVideoLayout.setVisibility(View.GONE);
						postProgressBar.setProgress(0f);
						loadPostList(1, true, false);
					} else {
						postVideoLayout.setVisibility(View.VISIBLE);
						postLoadingLayout.setVisibility(View.GONE);
						postFailText.setVisibility(View.VISIBLE);
						postProgressBar.setProgress(0f);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postVideoLayout.setVisibility(View.VISIBLE);
					postLoadingLayout.setVisibility(View.GONE);
					postFailText.setVisibility(View.VISIBLE);
					postProgressBar.setProgress(0f);
				}
			}

			@Override
			public void onUploadVideoFailed(int statusCode, String responseString) {
				postVideoLayout.setVisibility(View.VISIBLE);
				postLoadingLayout.setVisibility(View.GONE);
				postFailText.setVisibility(View.VISIBLE);
				postProgressBar.setProgress(0f);
			}
		});
		uploader.startUpload(uploadToken, fileKey, token);
	}

	/**
	 * 飘出“+1”动画
	 */
	private void showPlusOne(boolean isOrange) {
		// Each call builds a fresh instance with the given colour and stores it in its field.
		// Callers use that field right after this returns, so the call must come first.
		if (isOrange) {
			plusOneOrange = new com.ufreedom.uikit.g.a(activity)
					.c(Color.parseColor("#FF6600")).d(40).a("+1").a(16)
					.b(-42).a(new com.ufreedom.uikit.a.d()).i();
			plusOneOrange.a();
		} else {
			plusOneBlue = new com.ufreedom.uikit.g.a(activity)
					.c(Color.parseColor("#208BDD")).d(40).a("+1").a(16)
					.b(-42).a(new com.ufreedom.uikit.a.d()).i();
			plusOneBlue.a();
		}
	}

	/**
	 * 关注/取消关注
	 */
	private void toggleSubscribeWithView(ShowPutianMainBO follow,
										 boolean subscribe, ThumbsUpCountView countView) {
		// Needs a login: without one, it prompts and opens the login screen. The request carries
		// the item's userId. On success, every item with the same userId gets the new subscribe
		// state, so all rows by that author update together, and subscribing also plays the orange
		// animation on the count view.
		if (!isLogin()) {
			showToast("请先登录");
            toLogin();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("be_member_id", follow.userId);
		ApiClient.sendOkHttp(params, ServiceInterface.addCancelSubscribe,this.hashCode(),
				new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					String result = response.body();
					if (!TextUtils.isEmpty(result)) {
						result = RequestCodec.decode(result);
					}
					ResultBO resultBo = JsonUtil.fromJson(result,
							ResultBO.class);
					if (resultBo != null) {
						if (resultBo.getResultId() == 1) {
							if (subscribe) {
								for (ShowPutianMainBO bo : items) {
									if (bo.userId == follow.userId) {
										bo.is_subscribe = 1;
									}
								}
								follow.is_subscribe = 1;
								showPlusOne(true);
								plusOneOrange.a(countView);
							} else {
								for (ShowPutianMainBO bo : items) {
									if (bo.userId == follow.userId) {
										bo.is_subscribe = 0;
									}
								}
								follow.is_subscribe = 0;
							}
							countView.refresh();
							adapter.notifyDataSetChanged();
						} else {
							UiUtil.showToast(activity, resultBo.getResultMsg());
							// A resultId of -10 opens the login screen after showing the server's
							// message.
							if (resultBo.getResultId() == -10) {
								UiUtil
										.startActivity(hostActivity,
												new Intent(
														activity,
														Login.class));
							}
						}
					} else {
						UiUtil.showToast(activity, "获取数据失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Response<String> response) {
			    super.onError(response);
				try {
					UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧");
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the same request as toggleSubscribeWithView but keyed by member_id. On success it
	 * updates only the given item, shows the server's message and reloads page one as a refresh,
	 * instead of patching other rows.
	 */
	private void toggleSubscribe(ShowPutianMainBO follow, boolean subscribe) {
		if (!isLogin()) {
			showToast("请先登录");
            toLogin();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("be_member_id", follow.member_id);
		ApiClient.sendOkHttp(params, ServiceInterface.addCancelSubscribe, this.hashCode(),
				new StringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				try {
					String result = response.body();
					if (!TextUtils.isEmpty(result)) {
						result = RequestCodec.decode(result);
					}
					ResultBO resultBo = JsonUtil.fromJson(result, ResultBO.class);
					if (resultBo != null) {
						if (resultBo.getResultId() == 1) {
							UiUtil.showToast(activity, resultBo.getResultMsg());
							if (subscribe) {
								follow.is_subscribe = 1;
							} else {
								follow.is_subscribe = 0;
							}
							adapter.notifyDataSetChanged();
							loadPostList(1, true, false);
						} else {
							UiUtil.showToast(activity, resultBo.getResultMsg());
							if (resultBo.getResultId() == -10) {
								UiUtil
										.startActivity(hostActivity,
												new Intent(
														activity, Login.class));
							}
						}
					} else {
						UiUtil.showToast(activity, "获取数据失败");
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}

			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				super.onError(response);
				try {
					UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧");
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the item id to the praise endpoint; this method makes no login check. On success it
	 * sets or clears the support flag and moves the count by one either way, so 10 becomes 11 or
	 * 9.
	 */
	private void praiseNews(ShowPutianMainBO mNews, boolean support,
			ThumbsUpCountView praiseCount, boolean fullScreen, float x, float y) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("newsId", mNews.getId());
		ApiClient.sendOkHttp(params, ServiceInterface.zanNews, this.hashCode(),
				new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					String result = response.body();
					if (!TextUtils.isEmpty(result)) {
						result = RequestCodec.decode(result);
					}
					ResultBO resultBo = JsonUtil.fromJson(result, ResultBO.class);
					if (resultBo != null) {
						if (resultBo.getResultId() == 1) {
							if (support) {
								mNews.is_support = 1;
								mNews.supportCount++;
								// In full screen, a 100 by 100 icon flies from the iv_fullzan
								// view, offset by the touch point. In the list, the blue animation
								// runs on the count view instead.
								if (fullScreen) {
									ImageView imageView = new ImageView(
											getActivity());
									ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
											100, 100);
									imageView.setLayoutParams(params);
									imageView
											.setImageResource(R.drawable.icon_laud_full);
									com.ufreedom.floatingview.FloatingElement flyPath = new FloatingBuilder()
											.anchorView(
													rootView
															.findViewById(R.id.iv_fullzan))
											.targetView(
													imageView)
											.offsetX((int) x)
											.offsetY((int) y)
											.floatingTransition(
													new ZanFlyPathListener())
											.build();
									new Floating(
											getActivity()).startFloating(flyPath);
								} else {
									showPlusOne(false);
									plusOneBlue.a(praiseCount);
								}
							} else {
								mNews.is_support = 0;
								mNews.supportCount--;
							}
							praiseCount.refresh();
							adapter.notifyDataSetChanged();
						} else {
							UiUtil.showToast(activity, resultBo.getResultMsg());
							if (resultBo.getResultId() == -10) {
								UiUtil
										.startActivity(hostActivity,
												new Intent(
														activity, Login.class));
							}
						}
					} else {
						UiUtil.showToast(activity, "获取数据失败");
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}

			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				super.onError(response);
				try {
					UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧");
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches one page of 20 posts for this category and keyword. Page 1 resets currentPage and
	 * clears items only when a non-empty page arrives, so a failed refresh keeps the old rows;
	 * later pages advance currentPage by one. needRefresh suppresses the full loading state, and
	 * fromCache selects the merge with cachedItems instead of ShowPutianPostUtils.mergeMainList.
	 */
	private void loadPostList(final int requestPage, boolean needRefresh, boolean fromCache) {
		loading = true;
		if (!needRefresh && requestPage == 1) {
			loadDataLayout.showLoading();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", categoryId);
		// An empty or null keyword is sent as an empty string.
		if (!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		} else {
			params.put("keyword", "");
		}
		params.put("page", requestPage);
		params.put("pagesize", 20);
		ApiClient.sendOkHttp(params, ServiceInterface.PostGetPostList, this.hashCode(),
				new StringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				try {
					String result = response.body();
					if (!TextUtils.isEmpty(result)) {
						result = RequestCodec.decode(result);
					}
					// Content is shown before parsing, so each later branch switches to the empty
					// or error state only when it needs to.
					loadDataLayout.showContent();
					ResultBO resultBo = JsonUtil.fromJson(result, ResultBO.class);
					if (resultBo != null) {
						if (resultBo.getResultId() == 1) {
							List<ShowPutianMainBO> temp = JsonUtil
                                    .fromJson(resultBo.getResultData(),
											new TypeToken<List<ShowPutianMainBO>>() {
											}.getType());
							if (temp != null && temp.size() > 0) {
								if (requestPage == 1) {
									currentPage = 1;
									items.clear();
								} else {
									currentPage++;
								}
								List<ShowPutianMainBO> temps = new ArrayList<ShowPutianMainBO>();
								// Items of type 10, 11, 12, 13 or 16 are dropped when an item with
								// the same id is already in items; other non-null items are always
								// kept. On page 1, items has just been cleared, so nothing is
								// dropped there. The check matches only rows from earlier pages,
								// not earlier rows of the same reply.
								for (ShowPutianMainBO bo : temp) {

									if (bo != null) {
										// 这几类条目已在列表中时不再重复添加
										if (bo.getType() == 10
                                                || bo.getType() == 11
												|| bo.getType() == 12
												|| bo.getType() == 13
                                                || bo.getType() == 16) {
											boolean bFound = false;
											for (ShowPutianMainBO existing : items) {
												if (existing != null
														&& bo.getId() == existing.getId()) {
													bFound = true;
													break;
												}
											}
											if (!bFound) {
												temps.add(bo);
											}
										} else {
											temps.add(bo);
										}
									}
								}
								List<ShowPutianMainBO> merged;
								// The merged list is appended; on page 1 it becomes the whole list
								// because items was cleared above.
								if (fromCache) {
									merged = ShowPutianPostUtils.mergeMainLists(
                                            temps, cachedItems);
								} else {
									merged = ShowPutianPostUtils.mergeMainList(
                                            activity, temps, categoryId, 0,
                                            keyword);
								}
								if (merged != null && merged.size() > 0) {
									items.addAll(merged);
								}
								scrollSettled = true;
								adapter.notifyDataSetChanged();
								// Only a first load that showed the full loading state jumps back
								// to the top. Refreshes and later pages keep the scroll position.
								if (!needRefresh && requestPage == 1) {
									listView.setSelection(0);
								}

								footerProgress
										.setVisibility(android.view.View.GONE);
								footerText.setText(LoadMoreText.LOAD_MORE);
							} else {
								if (requestPage == 1) {
									loadDataLayout.showEmpty();
								} else {
									footerProgress
											.setVisibility(android.view.View.GONE);
									footerText.setText(LoadMoreText.NO_MORE);
									adapter.notifyDataSetChanged();
								}
							}
							loading = false;
							refreshList.onRefreshComplete();
						} else if (resultBo.getResultId() == 0) {
							if (requestPage == 1) {
								loadDataLayout.showEmpty();
							} else {
								footerProgress
										.setVisibility(android.view.View.GONE);
								footerText.setText(LoadMoreText.NO_MORE);
								adapter.notifyDataSetChanged();
							}
							loading = false;
							refreshList.onRefreshComplete();
						} else if (resultBo.getResultId() == -10) {
							UiUtil.showToast(activity, resultBo.getResultMsg());
							UiUtil.startActivity(activity, new Intent(
											activity, Login.class));
							loading = false;
							refreshList.onRefreshComplete();
							if (requestPage == 1) {
								loadDataLayout.showLoginRequired();
							}
						} else {
							loading = false;
							refreshList.onRefreshComplete();
						}
					} else {
						// An unreadable reply shows the error state on page 1. On later pages it
						// marks the end of data, as an empty page does.
						if (requestPage == 1) {
							loadDataLayout.showError();
						} else {
							footerProgress
									.setVisibility(android.view.View.GONE);
							footerText.setText(LoadMoreText.NO_MORE);
							adapter.notifyDataSetChanged();
						}
						loading = false;
						refreshList.onRefreshComplete();
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}

			// A network failure clears loading and the refresh header and shows a toast. Only page
			// 1 switches to the error state, so older rows stay visible after a failed load-more.
			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				super.onError(response);
				try {
					loading = false;
					refreshList.onRefreshComplete();
					UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧 ");
					if (requestPage == 1) {
						loadDataLayout.showError();
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Undoes enterFullScreen. The video view moves from the full-screen group back to the end of
	 * videoParent, the window drops its full-screen flag, and the controller passed in with the
	 * view is attached again. videoParent must already have been set by enterFullScreen or
	 * replaceVideoView. The bar updates are wrapped because getMainActivity throws if the host is
	 * not a MainActivity.
	 */
	private void exitFullScreen() {
		if (videoView == null || !isPrepared) {
			return;
		}
		fullScreenGroup.setVisibility(View.GONE);
		fullScreenGroup.removeAllViews();
		hostActivity.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		fullScreenLayout.setVisibility(View.GONE);
		videoView.setDisplayAspectRatio(1);
		videoParent.addView(videoView, -1);
		videoView.setMediaController(fullScreenController);
		fullScreenController.setAnchorView(videoView);
		try {
			if (indexFragment != null) {
				indexFragment.setBarVisible(true);
			}
			getMainActivity().setTabLayoutVisible(true);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Removes every child of the video view's parent, stores that parent in videoParent, and adds
	 * the view to the full-screen group at match-parent size. The window switches to full screen,
	 * the index and tab bars hide, and the shared overlay controller drives the view. Does nothing
	 * before the views exist or before onVideoAttached has stored a video view.
	 */
	private void enterFullScreen() {
		if (videoView == null || !isPrepared) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup) videoView.getParent();
		viewGroup.removeAllViews();
		fullScreenLayout.setVisibility(View.VISIBLE);
		videoParent = viewGroup;
		FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
		fullParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		fullScreenGroup.addView(videoView, fullParams);
		fullScreenGroup.setVisibility(View.VISIBLE);
		hostActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		hostActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoView.setDisplayAspectRatio(1);
		try {
			if (indexFragment != null) {
				indexFragment.setBarVisible(false);
			}
			getMainActivity().setTabLayoutVisible(false);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		videoView.setMediaController(mediaController);
		// Replaces the listener with an empty one, so any earlier listener on the shared
		// controller no longer runs.
		mediaController.setOnShownListener(new MediaController.OnShownListener() {
			@Override
			public void onShown() {
			}
		});
	}

	/**
	 * A rotation that onVideoAttached requested for a pending view finishes here by swapping that
	 * view in. Any other change follows the new orientation: portrait leaves full screen, and any
	 * other orientation enters it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientationPending) {
			orientationPending = false;
			replaceVideoView(pendingVideoView, pendingController);
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				exitFullScreen();
			} else {
				enterFullScreen();
			}
		}
	}

	/**
	 * The cast throws ClassCastException if the host is another activity; the callers in this
	 * class catch it.
	 */
	public MainActivity getMainActivity() {
		return (MainActivity) this.getActivity();
	}

	/**
	 * Leaving this tab releases the adapter's player.
	 */
	@Override
	public void onPageUnselected() {
		if (!isPrepared) {
		    return;
        }
		if (adapter != null) {
			adapter.releasePlayer();
		}
	}

	@Override
	public void onPageSelected() {
		if (!isPrepared) {
		    return;
        }
	}

	/**
	 * If the adapter is not already paused, a playing video is paused and remembered for
	 * onHostResume; the play check is told whether full screen is showing. A video that is not
	 * playing is released instead.
	 */
	@Override
	public void onHostPause() {
		if (!isPrepared) {
		    return;
        }
		if (adapter != null && !adapter.isPaused()) {
			resumeAfterPause = adapter.isPlaying(
					fullScreenLayout.getVisibility() == View.VISIBLE);
			if (resumeAfterPause) {
				adapter.pausePlayer();
			} else {
				adapter.releasePlayer();
			}
		}
	}

	/**
	 * Resumes only what onHostPause paused, then clears the flag so a later resume does nothing.
	 */
	@Override
	public void onHostResume() {
		if (!isPrepared) {
		    return;
        }
		if (adapter != null && resumeAfterPause) {
			adapter.resumePlayer();
			resumeAfterPause = false;
		}
	}

	@Override
	public void onHostDestroy() {
		if (!isPrepared) {
		    return;
        }
		if (adapter != null) {
			adapter.releasePlayer();
		}
	}

	/**
	 * Back is consumed while full screen shows. A portrait video leaves full screen directly; a
	 * landscape one requests portrait orientation and leaves through onConfigurationChanged.
	 */
	@Override
	public boolean allowBackPressed() {
		if (fullScreenGroup.getVisibility() == android.view.View.VISIBLE) {
			if (portrait) {
				exitFullScreen();
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The back and full-screen buttons leave full screen the same way Back does. Next hides
		// the end panel and plays the following video in full screen. Share first leaves full
		// screen, then opens the popup for the item at playPosition when that position is in
		// range. The failure text retries the upload from the token request.
		switch (v.getId()) {
			case R.id.back_image_btn:
			case R.id.full_screen_image:
				if (portrait) {
					exitFullScreen();
				} else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
            case R.id.playend_next_tv:// 播放下一个
                playEndLayout.setVisibility(View.GONE);
                adapter.resetPlayEnd();
                playNextVideo(playPosition, true);
                break;
            case R.id.playend_share_tv://分享
                if (portrait) {
                    exitFullScreen();
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                playEndLayout.setVisibility(View.GONE);
                adapter.resetPlayEnd();
                if (playPosition >= 0 && playPosition < items.size()) {
                    ShowPutianMainBO bo = items.get(playPosition);
                    showShareMenu(v, bo.shareTitle, bo.shareText, bo.img_url,
                            bo.link_url);
                }
                break;
            case R.id.tv_post_video_fail://上传视频失败
                requestUploadToken();
                break;
            case R.id.playend_layout:
                playEndLayout.setVisibility(View.GONE);
                adapter.resetPlayEnd();
                break;
            default:
                break;
        }
	}

    /**
     * Searches forward from index + 1 for the first item with display_type 13 or 16 and flags it
     * to play, either full screen or inline. Returns that index, or -1 when index is negative, no
     * such item follows, or a lookup fails. For example, from index 2 with types [13, 5, 13, 7,
     * 16] it picks 4. The list scrolls to i + 1 and is redrawn 100 ms later on the handler.
     */
    private int playNextVideo(int index, boolean fullScreen) {
		if (index < 0) {
			return -1;
		}
		boolean videoFound = false;
		int i = index + 1;
		try {
			for (; i < items.size(); i++) {
				if (items.get(i).display_type == 13
						|| items.get(i).display_type == 16) {
					videoFound = true;
					break;
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
			return -1;
		}
		try {
			if (videoFound) {
				if (fullScreen) {
					items.get(i).bPlayFullScreen = true;
				} else {
					items.get(i).bPlay = true;
				}
			} else {
				i = -1;
			}
			if (i > -1) {
				listView.setSelection(i + 1);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 100);
			} else {
				showToast("没有下一个了");
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return i;
	}

	/**
	 * The share values go into fields because the dialog and its click listener are built once and
	 * read those fields at click time. Captured arguments would keep sharing the first item.
	 */
	private void showShareMenu(View view, final String title, final String content,
			final String imgurl, final String linkUrl) {
		currentShareTitle = title;
		currentShareContent = content;
		currentShareImgUrl = imgurl;
		currentShareLinkUrl = linkUrl;
		if (shareDialog == null) {
			shareDialog = new ShowPutianShareDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					switch (v.getId()) {
                        // Both targets build the same ShareActivity intent; only share_type
                        // differs.
                        case R.id.layout_weixin:
                            intent = new Intent(hostActivity,
                                    ShareActivity.class);
                            intent.putExtra("type", 6);
                            intent.putExtra("module", 6);
                            intent.putExtra("title", currentShareTitle);
                            intent.putExtra("mShareTitle", currentShareTitle);
                            intent.putExtra("mContent", currentShareContent);
                            intent.putExtra("imageurl", currentShareImgUrl);
                            intent.putExtra("linkurl", currentShareLinkUrl);
                            intent.putExtra("store_id", 0);
                            intent.putExtra("isSend", 0);
                            intent.putExtra("share_type",
                                    "3");
                            UiUtil.startActivity(hostActivity, intent);
                            break;
                        case R.id.layout_weixinFriend:
                            intent = new Intent(hostActivity,
                                    ShareActivity.class);
                            intent.putExtra("type", 6);
                            intent.putExtra("module", 6);
                            intent.putExtra("title", currentShareTitle);
                            intent.putExtra("mShareTitle", currentShareTitle);
                            intent.putExtra("mContent", currentShareContent);
                            intent.putExtra("imageurl", currentShareImgUrl);
                            intent.putExtra("linkurl", currentShareLinkUrl);
                            intent.putExtra("store_id", 0);
                            intent.putExtra("isSend", 0);
                            intent.putExtra("share_type",
                                    "5");
                            UiUtil.startActivity(hostActivity, intent);
                            break;
                        default:
                            break;
					}
					shareDialog.dismiss();
				}
			}, new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Dismisses the dialog and returns false, so the touch is still passed on.
					shareDialog.dismiss();
					return false;
				}
			}, false);
		}
		// The share info is refreshed on every call, whether or not the dialog was just created.
		shareDialog
				.setShareInfo(
						0,
						6,
						6,
						title, content, imgurl, linkUrl, 0, 0);
		shareDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Called by the adapter with a video view to show in full screen. With the portrait flag
	 * false, the view and its controller become current: if full screen is not showing, a portrait
	 * video enters it at once and a landscape one rotates the screen first; if it is showing,
	 * portrait orientation is requested to leave. With the flag true, the view replaces the one in
	 * full screen.
	 */
	@Override
	public void onVideoAttached(SspVideoTextureView videoView,
			MediaController mediaController, boolean portrait) {
		if (!isPrepared) {
            return;
        }
		if (videoView == null) {
            return;
        }
		videoView.setFullScreenView(fullScreenLayout);
		if (portrait) {
			// selectPlayPosition sets both values, so this compares the previous item's shape with
			// the new one's. When they match, the view is swapped at once; otherwise the swap
			// waits for the rotation.
			if (previousPortrait == this.portrait) {
				replaceVideoView(videoView, mediaController);
			} else {
				orientationPending = true;
				pendingVideoView = videoView;
				pendingController = mediaController;
				if (this.portrait) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		} else {
			this.videoView = videoView;
			this.fullScreenController = mediaController;
			playEndLayout.setVisibility(View.GONE);
			sizeText.setVisibility(View.VISIBLE);
			if (fullScreenGroup.getVisibility() != View.VISIBLE) {
				ScreenUtil.prepareFullScreen(hostActivity);
				if (this.portrait) {
					enterFullScreen();
				} else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * Returns the current full-screen view to videoParent with its own controller. It then takes
	 * the given view out of its parent, records that parent as the new videoParent, and places the
	 * view in the full-screen group under the shared controller. this.videoView, videoParent and
	 * fullScreenController must already be set by an earlier full-screen entry.
	 */
	public void replaceVideoView(PLVideoTextureView videoView,
			MediaController mediaController) {
		fullScreenGroup.removeAllViews();
		this.videoView.setDisplayAspectRatio(1);
		videoParent.addView(this.videoView, -1);
		this.videoView.setMediaController(fullScreenController);
		fullScreenController.setAnchorView(this.videoView);
		this.videoView = videoView;
		this.fullScreenController = mediaController;
		playEndLayout.setVisibility(View.GONE);
		sizeText.setVisibility(View.VISIBLE);
		ViewGroup viewGroup = (ViewGroup) videoView.getParent();
		viewGroup.removeAllViews();
		videoParent = viewGroup;
		FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
		fullParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		fullScreenGroup.addView(this.videoView, fullParams);
		this.videoView.setDisplayAspectRatio(1);
		this.videoView.setMediaController(this.mediaController);
		this.mediaController.setOnShownListener(new MediaController.OnShownListener() {
			@Override
			public void onShown() {
			}
		});
	}

    /**
     * Stores the adapter's chosen position even when it is out of range. For an in-range item, it
     * loads the thumbnail into the backdrop, sets the title and size text, and recomputes portrait
     * from the item's size: 720 by 1280 or a square gives true, and 1920 by 1080 gives false.
     */
    @Override
    public void selectPlayPosition(int position) {
        playPosition = position;
		if (playPosition >= 0 && playPosition < items.size()) {
            ImageLoader3.displayImage(
                    items.get(playPosition).thumbnailUrl, blurImage,
                    R.drawable.shape_00000000_bg, R.drawable.shape_00000000_bg);
            previousPortrait = portrait;
            portrait = items.get(playPosition).width <= items
                    .get(playPosition).height;
            titleText.setText(items.get(playPosition).title);
            sizeText.setText(items.get(playPosition).file_size);
        }
	}

	/**
	 * The size text hides while the end panel shows. onVideoAttached and replaceVideoView show the
	 * size text again and hide the panel.
	 */
	@Override
	public void showPlayEndOverlay() {
		playEndLayout.setVisibility(View.VISIBLE);
		sizeText.setVisibility(View.GONE);
	}

	/**
	 * Inline variant of the next-video search; the adapter receives the found index or -1.
	 */
	@Override
	public int getNextPlayPosition(int index) {
		return playNextVideo(index, false);
	}

	@Override
	public void shareItem(ShowPutianMainBO bo) {
		showShareMenu(refreshList, bo.shareTitle, bo.shareText,
				bo.img_url, bo.link_url);
	}

	/**
	 * Only the controller forwards touches to the gesture detector. Returning false leaves the
	 * event for the controller's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
            case R.id.media_controller:
                gestureDetector.onTouchEvent(event);
                break;
            default:
                break;
        }
		return false;
	}

}
