/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetched from the server ten at a
 * time, opens the screen each message points to, and lets the user select and delete messages in
 * bulk. initView must run first because it wires the listeners, the footer and the adapter that
 * loadMessageData's callbacks use. loadMessageData fills the messages list, and MessageAdapter
 * renders that same list. The loading flag, the page counter and the footer text together decide
 * when another page may be requested. Outside delete mode a row click goes to onMessageClick,
 * which routes by message type; in delete mode it toggles the message's isSelect flag, and the
 * selected ids go through showDeleteDialog to deleteMessages.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.commonlibrary.http.HttpResult;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ActiveInfo;
import com.calmevio.zhiputianapp.activity.CoinChartsInfo;
import com.calmevio.zhiputianapp.activity.DiscountInfo;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.OrderInfo;
import com.calmevio.zhiputianapp.activity.StoreInfoActivity;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActiveInfo;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivitiesDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCouponDetailActivity;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterMainActivity;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterPrivateLetterActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianReplyListDetialActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianAnwserDetailActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.basenew.BaseRxFragment;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.model.MyMsgBO;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.ReplyAnswerActivity;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.CircularImage;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的信息界面
 */
public class MsgFragment extends BaseRxFragment {


    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebar_layout;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.all_select_iv)
    ImageView allSelectIv;
    @BindView(R.id.all_layout)
    LinearLayout allLayout;
    @BindView(R.id.delete_iv)
    ImageView deleteIv;
    @BindView(R.id.msg_listview)
    PullToRefreshListView listView;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;
    private LinearLayout footerLayout;
    private MessageAdapter adapter;
    /**
     * Busy flag, 1 while a list request is in flight and 0 otherwise. loadMessageData sets it to 1
     * and both of its callbacks set it back to 0. The scroll and footer handlers start no request
     * while it is 1.
     */
    private int loading = 0;
    private ProgressBar footerProgress;
    private View footerView;
    private TextView footerMoreTv;
    private ListView refreshableView;
    /**
     * MessageAdapter keeps this same list reference, so every clear, addAll or remove here needs
     * notifyDataSetChanged to redraw. Each item's isSelect (1 or 0) holds its delete-mode
     * selection.
     */
    private List<MyMsgBO> messages = new ArrayList<MyMsgBO>();//消息数据
    /**
     * While true, row and action-area clicks toggle selection instead of navigating, and getView
     * shows the check icons.
     */
    private boolean inDeleteMode;//是否是删除模式
    /**
     * Last page number that returned messages. Further pages are requested as page + 1, and the
     * counter only advances when that page is non-empty: page 2 arriving with items moves it from
     * 1 to 2. A non-empty page 1 sets it back to 1.
     */
    private int page = 1;
    /**
     * Toggled only by the all_layout button. It decides whether the next tap clears or sets every
     * message's isSelect; individual row toggles do not change it.
     */
    private boolean allSelected;//是都是全选状态

    //解决首次运行时，在onResume方法中loadMessageData方法两次执行的bug
    private boolean firstResume = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initView(View view) {
        // Order matters: the list, footer and adapter are set up before the first load, because
        // loadMessageData's callbacks touch footerLayout, footerMoreTv and adapter.
        adjustTitleBarHeight();
        initBaseView();
        initListView();
        loadMessageData(1, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a later resume, page 1 is refilled in the pull style only when the list is still
        // empty. The pull style shows no full-screen loading layout and refreshes the badge
        // afterwards. The badge refresh below runs on every resume.
        if (!firstResume && messages != null && messages.size() <= 0) {
            loadMessageData(1, true);
        }
        firstResume = false;
        refreshMainBadge();

    }

    /**
     * Asks the hosting MainActivity to reload its message badge. Nothing happens when mActivity is
     * null or is some other activity.
     */
    private void refreshMainBadge() {
        if (mActivity != null && mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).loadMessageBadge();
        }
    }

    /***
     * 调整原生状态栏高度
     */
    private void adjustTitleBarHeight() {
        // Title bar height is the titlebar_statusbar_height dimension minus the real status bar
        // height; for example, a 73px dimension with a 25px status bar gives 48px.
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(getActivity());
        // Below KitKat the outer title bar layout gets the same height. The inner titlebar height
        // below is set on every version. Both sets of layout params are changed in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4以下，标题栏布局
            RelativeLayout.LayoutParams titleBarLayoutParams = (RelativeLayout.LayoutParams) titlebar_layout.getLayoutParams();
            titleBarLayoutParams.height = titleBarHeight;
        }
        //通用标题布局
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        layoutParams.height = titleBarHeight;
    }

    private void initListView() {
        // Reload from the error layout requests page 1 the non-pull way, so the loading layout
        // covers the list again.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int state) {
                //出现错误展示错误布局时，点击后的操作
                loadMessageData(1, false);
            }
        });

        listView.setPullToRefreshOverScrollEnabled(false);
        // The footer holds the load-more progress bar and text. Its text also acts as state:
        // LoadMoreText.NO_MORE stops further paging until a successful, non-empty page 1 sets it
        // back to LOADING.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.list_footer,
                null);
        footerLayout = (LinearLayout) footerView
                .findViewById(R.id.list_footer);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.listview_foot_progress);
        footerMoreTv = (TextView) footerView
                .findViewById(R.id.listview_foot_more_tv);
        refreshableView = listView.getRefreshableView();
        // The footer is added to the inner ListView, so it is counted in getCount() for the scroll
        // check below.
        refreshableView.addFooterView(footerView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Click positions run one past the messages index: the first message arrives as
                // position 1, so position - 1 picks it.
                if (inDeleteMode) {//删除模式下，点击实现消息选中和非选中切换效果
                    if (messages.get(position - 1).getIsSelect() == 1) {
                        messages.get(position - 1).setIsSelect(0);
                    } else {
                        messages.get(position - 1).setIsSelect(1);
                    }
                    // The selection lives on the MyMsgBO itself; the redraw only updates the check
                    // icon.
                    adapter.notifyDataSetChanged();
                } else {//非删除模式下，点击条目信息，跳转到详情界面
                    onMessageClick(messages.get(position - 1));
                }

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 滑到底、还有更多数据且不在加载中时，加载下一页
             */
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Fires when the last visible row is at or next to the end: with getCount()
                    // 12, last visible position 10 gives 11 >= 11. The footer text must also not
                    // be NO_MORE, and no request may be in flight.
                    if (absListView.getLastVisiblePosition() + 1 >= absListView.getCount() - 1
                            && !footerMoreTv.getText().toString()
                            .trim().equals(LoadMoreText.NO_MORE)
                            && loading == 0) {

                        footerLayout.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);//加载更多进度条可见
                        // Set before the call so that another idle scroll event cannot request the
                        // same page again.
                        loading = 1;
                        loadMessageData(page + 1, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull reloads page 1 without the loading layout. onRefreshComplete in
                        // the callbacks closes the pull header.
                        loadMessageData(1, true);
                    }

                });
        footerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断条件和上面的一样
                if (!footerMoreTv.getText().toString().trim()
                        .equals(LoadMoreText.NO_MORE)
                        && loading == 0) {
                    footerProgress.setVisibility(View.VISIBLE);//记载更多进度条可见
                    footerMoreTv
                            .setText(LoadMoreText.LOADING);

                    loading = 1;
                    loadMessageData(page + 1, false);
                }
            }
        });

        // The adapter receives the fragment's own list, not a copy.
        adapter = new MessageAdapter(messages);
        listView.setAdapter(adapter);
    }

    /**
     * 我的消息
     *
     * @param pageNum
     */
    private void loadMessageData(final int pageNum, final boolean isFromPull) {
        // With no bound list view the request is skipped entirely, so the callbacks never touch
        // missing views.
        if (listView == null) return;
        loading = 1;//一进来加载消息，就把这个标志位设置1,防止加载过程中，用户拉动可以导致再次加载消息，正在玩着正常的listview，突然更新了
        // Only a non-pull page-1 load covers the list with the loading layout. Pulls keep their
        // own header indicator, and later pages use the footer.
        if (!isFromPull) {
            if (pageNum == 1) {
                loadDataView.showLoading();
            }
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageNum);
        // Ten messages are requested per page; pageNum comes from the caller.
        params.put("pagesize", 10);
        ApiClient.sendOkHttp(params, ServiceInterface.MessageGetMyMessagelist, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is decoded with RequestCodec only when it is non-empty, then parsed
                    // as a ResultBO envelope.
                    String result = response.body();

                    if (!TextUtils.isEmpty(result)) {
                        result = RequestCodec.decode(result);
                    }

                    // The content layout is shown and the busy flag cleared before parsing. Each
                    // branch below therefore starts from the content layout, and an exception
                    // during parsing still leaves paging enabled.
                    loadDataView.showContent();


                    loading = 0;
                    listView.onRefreshComplete();
                    ResultBO resultbo = JsonUtil.fromJson(result, ResultBO.class);
                    if (resultbo != null) {
                        if (resultbo != null
                                && resultbo.getResultId() == 1) {
                            // The data field is parsed again as a JSON list of MyMsgBO. The Gson
                            // TypeToken carries the list's generic type at runtime.
                            Type type = new TypeToken<List<MyMsgBO>>() {
                            }.getType();
                            List<MyMsgBO> msgBeans = JsonUtil.fromJson(
                                    resultbo.getResultData(), type);
                            if (msgBeans != null && msgBeans.size() > 0) {
                                // A non-empty page 1 replaces the list, for example after a pull;
                                // a later page is appended and advances page. The footer is then
                                // hidden and reset to LOADING so scrolling can ask for more.
                                if (pageNum == 1) {
                                    page = 1;
                                    messages.clear();
                                    //如果是第一页，先清空消息集合
                                } else {
                                    page += 1;
                                }
                                //底部加载更多

                                messages.addAll(msgBeans);
                                adapter.notifyDataSetChanged();
                                footerLayout
                                        .setVisibility(View.GONE);
                                footerMoreTv.setText(LoadMoreText.LOADING);
                            } else {

                                // An empty list on page 1 shows the empty layout. On a later page
                                // it marks the end with NO_MORE, which blocks both the scroll and
                                // footer triggers.
                                if (pageNum == 1) {
                                    loadDataView.showEmpty();
                                } else {
                                    footerProgress
                                            .setVisibility(View.GONE);
                                    footerMoreTv
                                            .setText(LoadMoreText.NO_MORE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } else if (resultbo != null
                                && resultbo.getResultId() == 0) {
                            // resultId 0 is handled exactly like an empty list.
                            if (pageNum == 1) {

                                loadDataView.showEmpty();
                            } else {
                                footerProgress.setVisibility(View.GONE);
                                footerMoreTv
                                        .setText(LoadMoreText.NO_MORE);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (resultbo.getResultId() == -10) {
                            // resultId -10 toasts the server message and opens Login. A page-1
                            // request also leaves the empty layout behind it.
                            if (pageNum == 1) {
                                loadDataView.showEmpty();
                            }
                            UiUtil.showToast(mContext, resultbo.getResultMsg());
                            Intent intent = new Intent(mContext,
                                    Login.class);
                            UiUtil.startActivity(mContext, intent);
                        }
                    } else {
                        // When the body does not parse to a ResultBO, page 1 shows the error
                        // layout, whose reload requests page 1 again. A later page ends paging
                        // with NO_MORE.
                        if (pageNum == 1) {

                            loadDataView.showError();
                        } else {
                            footerProgress.setVisibility(View.GONE);
                            footerMoreTv.setText(LoadMoreText.NO_MORE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Only pull-driven loads refresh the badge here; the initial load relies on
                    // the refresh in onResume.
                    if (isFromPull) {
                        refreshMainBadge();//刷新右上角角标
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // Clears the busy flag and closes the pull header so the user can retry. Only
                    // page 1 switches to the error layout; after a later page fails, the loaded
                    // list stays in place.
                    loading = 0;
                    listView.onRefreshComplete();
                    UiUtil.showToast(mContext, "网络刚才在开小差，检查后再试吧 ");

                    if (pageNum == 1) {
                        loadDataView.showError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders the fragment's messages list and reuses row views through a MessageViewHolder stored
     * as the view's tag. It reads the fragment's inDeleteMode, mContext and mActivity when binding
     * and on clicks.
     */
    class MessageAdapter extends BaseAdapter {
        private List<MyMsgBO> messages;

        public MessageAdapter(List<MyMsgBO> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            final MyMsgBO msg = messages.get(position);
            // A row is inflated only when no recycled view is offered. Every visibility and
            // listener below is set in both branches, because a reused row still carries the
            // previous message's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_mymsg, null);
                holder = new MessageViewHolder();
                holder.selectIv = (ImageView) convertView
                        .findViewById(R.id.selete_iv);
                holder.avatarIv = (CircularImage) convertView
                        .findViewById(R.id.photo_iv);
                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.name_tv);
                holder.medalIv = (ImageView) convertView
                        .findViewById(R.id.xunzhang_iv);
                holder.typeTv = (TextView) convertView
                        .findViewById(R.id.type_tv);
                holder.timeTv = (TextView) convertView
                        .findViewById(R.id.time_title_tv);
                holder.contentTv = (TextView) convertView
                        .findViewById(R.id.content_tv);
                holder.operateLayout = (LinearLayout) convertView
                        .findViewById(R.id.operate_layout);
                holder.operateTv = (TextView) convertView
                        .findViewById(R.id.operate_tv);
                holder.selectLayout = (CardView) convertView.findViewById(R.id.select_layout);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            if (msg != null) {
                // The check icon shows only in delete mode, and isSelect 1 draws it checked.
                if (inDeleteMode) {
                    holder.selectIv.setVisibility(View.VISIBLE);
                    if (msg.getIsSelect() == 1) {
                        holder.selectIv
                                .setImageResource(R.drawable.check_icon_yesmax);
                    } else {
                        holder.selectIv
                                .setImageResource(R.drawable.check_icon_nomax);
                    }
                } else {
                    holder.selectIv.setVisibility(View.GONE);
                }
                ImageLoader3.displayImage(msg.userAvatar,
                        holder.avatarIv, R.drawable.touxiang_xiangqing, R.drawable.touxiang_xiangqing);
                final MyMsgBO finalMsg = msg;
                // The listener is replaced on each bind so a recycled row opens the current
                // message's operator. An operator_id of 0 or less does nothing.
                holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalMsg.operator_id > 0) {
                            Intent intent = new Intent(mContext, PersonalCenterMainActivity.class);
                            intent.putExtra("member_id", finalMsg.operator_id);
                            UiUtil.startActivity(mContext, intent);
                        }
                    }
                });

                // display_type 10 gets the highlight name color; any other value gets the default
                // one.
                if (msg.display_type == 10) {
                    holder.nameTv.setTextColor(Color.parseColor("#208BDD"));
                } else {
                    holder.nameTv.setTextColor(Color.parseColor("#333333"));
                }

                holder.nameTv.setText(msg.userName);

                if (!TextUtils.isEmpty(msg.medal_img_url)) {
                    holder.medalIv.setVisibility(View.VISIBLE);
                    ImageLoader3.displayImage(msg.medal_img_url, holder.medalIv);
                } else {
                    holder.medalIv.setVisibility(View.GONE);
                }
                // Types 3 and 14 are labelled ≡知莆田≡. Types 2 and 11 get ≡视频≡ when cid is 7 and
                // ≡图文≡ otherwise. Other types get an empty label.
                if (msg.messageType == 3 || msg.messageType == 14) {
                    holder.typeTv.setText("≡知莆田≡");

                } else if (msg.messageType == 2 || msg.messageType == 11) {
                    if (msg.cid == 7) {
                        holder.typeTv.setText("≡视频≡");
                    } else {
                        holder.typeTv.setText("≡图文≡");
                    }
                } else {
                    holder.typeTv.setText("");
                }

                // Builds time + three spaces + title + '：' and colors two ranges: [0, zhiIdx)
                // covers the time and spaces, [zhiIdx, putianIdx) the title and colon. For
                // example, time '10:30' gives zhiIdx 8, and the title '回复' then makes putianIdx
                // 11.
                String time = msg.messageFormatTime + "   ";
                int zhiIdx = time.length();
                time = time + msg.messageTitle;
                time = time + "：";
                int putianIdx = time.length();
                SpannableStringBuilder stylesTime = new SpannableStringBuilder(
                        time);
                stylesTime.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#AAAAAA")), 0,
                        zhiIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stylesTime.setSpan(new ForegroundColorSpan(Color.parseColor("#208BDD")), zhiIdx,
                        putianIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.timeTv.setText(stylesTime);

                // Empty content hides the text view so the row collapses instead of leaving a
                // blank line.
                if (!TextUtils.isEmpty(msg.messageContent)) {
                    holder.contentTv.setVisibility(View.VISIBLE);
                    holder.contentTv.setText(EmojiSpanHelper.toSpannable(mContext, msg.messageContent, 14));
                } else {
                    holder.contentTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(msg.action_text)) {
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    // The action area checks delete mode at click time. In delete mode it toggles
                    // selection like a row click. Otherwise it opens ReplyAnswerActivity with 0
                    // for type 11 messages and 1 for every other type, plus the message id.
                    holder.operateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (inDeleteMode) {
                                if (msg.getIsSelect() == 1) {
                                    msg.setIsSelect(0);
                                } else {
                                    msg.setIsSelect(1);
                                }
                                notifyDataSetChanged();
                            } else {
                                ReplyAnswerActivity.start(mActivity, msg.messageType == 11 ? 0 : 1, msg.getMessage_id());
                            }
                        }
                    });

                    holder.operateTv.setText(msg.action_text);
                } else {
                    holder.operateLayout.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips findViewById.
         */
        class MessageViewHolder {
            public ImageView selectIv;
            public CircularImage avatarIv;
            public TextView nameTv;
            public ImageView medalIv;
            public TextView typeTv;
            public TextView timeTv;
            public TextView contentTv;
            public LinearLayout operateLayout;
            public TextView operateTv;
            public CardView selectLayout;
        }
    }

    /**
     * These HttpResult hooks stay empty because this fragment's requests report through the
     * StringCallback passed to ApiClient.
     */
    @Override
    public void onHttpStatus(int requestCode, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultLoadState, String result) {

    }

    @Override
    public void onLoadFailed(int requestCode, String whatFrameLoading, String singleOrListDesc, HttpResult.HttpResultLoadState resultLoadState, String result) {

    }

    /*******************
     * listview item 对应点击跳转
     *********************/


    public void onMessageClick(MyMsgBO msg) {
        // Dispatches on messageType; most branches pass the message's relationId to the target
        // screen. For types 4 to 7, App.isNewVersion picks between the online-store screen and the
        // older one. The extra keys differ: type 7 passes store_id to the new screen but storeBO
        // to the old one. Types not listed here, such as 12, do nothing.
        if (msg.getMessageType() == 1) {
            Intent intent = new Intent(mActivity,
                    OrderInfo.class);
            intent.putExtra("orderId", msg.getRelationId());
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 2) {
            Intent intent = new Intent(mActivity,
                    ShowPutianDetialActivityNew.class);
            intent.putExtra("data", msg.getRelationId());
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 3) {
            Intent intent = new Intent(mActivity,
                    ZhiPutianDetailActivityNew.class);
            // The question detail screen takes a QuestionBO holding only the id, not the bare id
            // that types 2 and 14 pass.
            QuestionBO bean = new QuestionBO();
            bean.setId(msg.getRelationId());
            intent.putExtra("data", bean);
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 4) {
            if (App.isNewVersion) {
                Intent intent = new Intent(mActivity,
                        OnlineStoreCouponDetailActivity.class);
                intent.putExtra("discountId", msg.getRelationId());
                UiUtil.startActivity(mActivity, intent);
            } else {
                Intent intent = new Intent(mActivity,
                        DiscountInfo.class);
                intent.putExtra("discountId", msg.getRelationId());
                UiUtil.startActivity(mActivity, intent);
            }

        } else if (msg.getMessageType() == 5) {
            if (App.isNewVersion) {
                Intent intent = new Intent(mActivity,
                        OnlineStoreCoinChartsDetailActivity.class);
                intent.putExtra("coincharts_id", msg.getRelationId());
                UiUtil.startActivity(mActivity, intent);
            } else {
                Intent intent = new Intent(mActivity,
                        CoinChartsInfo.class);
                intent.putExtra("coincharts_id", msg.getRelationId());
                UiUtil.startActivity(mActivity, intent);
            }

        } else if (msg.getMessageType() == 6) {
            if (App.isNewVersion) {
                Intent intent = new Intent(mActivity,
                        OnlineStoreActiveInfo.class);
                intent.putExtra("discountId", msg.getRelationId());
                UiUtil.startActivity(mActivity, intent);
            } else {
                Intent intent = new Intent(mActivity,
                        ActiveInfo.class);
                intent.putExtra("discountId", msg.getRelationId());
                UiUtil.startActivity(mActivity, intent);
            }

        } else if (msg.getMessageType() == 7) {
            Intent intent;
            if (App.isNewVersion) {
                intent = new Intent(mActivity,
                        OnlineStoreActivitiesDetailActivity.class);
                intent.putExtra("store_id", msg.getRelationId());
            } else {
                intent = new Intent(mActivity,
                        StoreInfoActivity.class);
                intent.putExtra("storeBO", msg.getRelationId());
            }
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 8) {

            Intent intent = new Intent(mActivity,
                    MoneyTreeActivity.class);
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 9) {
            // The lottery state held in App is reset before the lottery screen opens, so it starts
            // with a zero count and is neither started nor ended.
            App.lotteryCount = 0;
            App.lotteryStarted = false;
            App.lotteryEnded = false;
            Intent intent = new Intent(mActivity, LotteryMainActivity.class);
            intent.putExtra("should_get_lottery_bmp", 1);
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 10) {
            Intent intent = new Intent(mActivity,
                    BoBingHomePageActivity.class);
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 14) {
            Intent intent = new Intent(mActivity,
                    ZhiPutianAnwserDetailActivityNew.class);
            intent.putExtra("data", msg.getRelationId());
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 11) {
            // Type 11 needs the thread's reply data first. LoadThreadTask fetches it, and
            // showThreadResult opens the screens.
            new LoadThreadTask(mActivity, R.string.lodding, R.string.lodding_fail).execute(msg.getRelationId());
        } else if (msg.getMessageType() == 24) {
            Intent intent = new Intent(mActivity,
                    PersonalCenterMainActivity.class);
            // Type 24 ignores relationId and opens the current user's own personal center
            // (App.user's id) at item 2.
            intent.putExtra("member_id", App.user.getUserId());
            intent.putExtra("item", 2);
            UiUtil.startActivity(mActivity, intent);
        } else if (msg.getMessageType() == 25) {
            Intent intent = new Intent(mActivity,
                    PersonalCenterPrivateLetterActivity.class);
            intent.putExtra("private_id", msg.getRelationId());
            intent.putExtra("isMsgEnter", true);
            UiUtil.startActivity(mActivity, intent);
        }
    }

    @OnClick({R.id.all_layout, R.id.delete_iv, R.id.back_iv, R.id.delete_tv, R.id.cancel_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all_layout:
                // Flips allSelected, writes the matching isSelect to every loaded message and
                // switches the header check icon to match.
                if (messages != null && adapter != null) {
                    if (allSelected) {
                        allSelected = false;
                        allSelectIv.setImageResource(R.drawable.check_icon_nomax);
                        for (MyMsgBO msg : messages) {
                            msg.setIsSelect(0);
                        }
                    } else {
                        allSelected = true;
                        allSelectIv.setImageResource(R.drawable.check_icon_yesmax);
                        for (MyMsgBO msg : messages) {
                            msg.setIsSelect(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.back_iv:
                mActivity.onBackPressed();
                break;
            case R.id.cancel_tv:
                if (adapter != null) {
                    // Leaving delete mode hides the delete bar and redraws rows without check
                    // icons; the isSelect values stay on the messages.
                    inDeleteMode = false;
                    deleteLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete_iv:
                if (adapter != null) {
                    // delete_iv toggles delete mode either way, while cancel_tv only exits it.
                    if (inDeleteMode) {
                        inDeleteMode = false;
                        deleteLayout.setVisibility(View.GONE);
                    } else {
                        inDeleteMode = true;
                        deleteLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete_tv:
                if (messages != null) {
                    // Joins the ids of the selected messages with commas: selected ids 5, 12 and
                    // 30 give '5,12,30'. With nothing selected, a toast is shown and no dialog
                    // opens.
                    String idStr = "";
                    for (MyMsgBO msg : messages) {
                        if (msg.getIsSelect() == 1) {
                            if (!TextUtils.isEmpty(idStr)) {
                                idStr += ",";
                            }
                            idStr += msg.getMessage_id();
                        }
                    }
                    if (TextUtils.isEmpty(idStr)) {
                        showToast("请选择消息");
                        return;
                    }
                    showDeleteDialog(idStr);
                }

                break;
        }
    }

    public void showDeleteDialog(final String messageIds) {
        // Deletion happens only through the positive button; the negative listener does nothing.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                mContext);
        builder.setMessage("确定删除？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                deleteMessages(messageIds);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
        builder.create().show();

    }

    private void deleteMessages(final String messageIds) {
        // The loading dialog is dismissed first in both callbacks, so it closes on any response.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ids", messageIds);
        ApiClient.sendOkHttp(params, ServiceInterface.MessageDelMessage, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    dismissLoadingDialog();
                    String result = response.body();
                    if (!TextUtils.isEmpty(result)) {
                        result = RequestCodec.decode(result);
                    }
                    ResultBO resultBO = JsonUtil.fromJson(result, ResultBO.class);
                    if (resultBO != null) {
                        // The server message is toasted for any parsed result. Only resultId 1
                        // removes messages locally, and -10 opens Login.
                        showToast(resultBO.getResultMsg());
                        if (resultBO.getResultId() == 1) {
                            // 按逗号拆分后逐个比较，避免 id 之间互相包含
                            List<String> deletedIds = Arrays.asList(messageIds.split(","));
                            // With ids '5,12', messages 5 and 12 are dropped but 125 stays.
                            // Removal goes through the Iterator, because removing from the list
                            // inside a for-each loop would throw ConcurrentModificationException.
                            Iterator<MyMsgBO> iterator = messages.iterator();
                            while (iterator.hasNext()) {
                                MyMsgBO msg = iterator.next();
                                if (deletedIds.contains(msg
                                        .getMessage_id() + ""))
                                    iterator.remove();
                            }

                            // When the list is emptied, page 1 is reloaded with the loading
                            // layout, which brings in any messages beyond those loaded so far.
                            // Otherwise the rows are only redrawn.
                            if (messages.size() <= 0) {
                                loadMessageData(1, false);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else if (resultBO.getResultId() == -10) {
                            UiUtil.startActivity(mActivity,
                                    new Intent(mContext,
                                            Login.class));
                        }
                    } else {
                        showToast("操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    dismissLoadingDialog();
                    showToast("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /********************
     * Item 消息
     *******************/

    private class LoadThreadTask extends LoadingTask {

        /**
         * Relation id of the type 11 message, taken from the first execute argument.
         */
        private int threadId;

        @Override
        public void onResult(Object result) {
            // Receives the value doInBackground returned, a ResultBO or null.
            showThreadResult((ResultBO) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadThreadInfo(params);
        }

        public LoadThreadTask(Context context, int loadingMsgRes, int failMsgRes) {
            super(context, loadingMsgRes, failMsgRes);
        }

        protected ResultBO loadThreadInfo(Object... args) {
            // args[0] must be an Integer: the relationId passed in onMessageClick. The request is
            // encoded with RequestCodec and sent synchronously through ApiClient.postSync.
            this.threadId = (Integer) args[0];
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("thread_id", threadId);
            String result = ApiClient.postSync(
                    RequestCodec.encode(ServiceInterface.ajaxThreadList, params), ServiceInterface.ajaxThreadList);
            // On an empty response, the task's progress dialog is closed through runOnUiThread.
            if (TextUtils.isEmpty(result)) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LoadThreadTask.this.progressDialog.dismiss();
                    }
                });
            }
            return JsonUtil.fromJson(result,
                    ResultBO.class);
        }

        public void showThreadResult(ResultBO result) {
            if (result != null) {
                // A positive resultId opens the post detail first and then the reply list on top
                // of it, with request code 118. The reply screen gets the reply object, its
                // content, a floor label (floor 3 gives '3楼'), the anonymity flag, and the author
                // and replier ids.
                if (result.getResultId() > 0) {
                    ShowDetialReplyBO showDetialReplyBo = JsonUtil.fromJson(
                            result.getResultData(), ShowDetialReplyBO.class);

                    Intent intent = new Intent(mActivity,
                            ShowPutianDetialActivityNew.class);
                    intent.putExtra("data", showDetialReplyBo.post_id);
                    UiUtil.startActivity(mActivity, intent);

                    Intent intent1 = new Intent(mActivity, ShowPutianReplyListDetialActivityNew.class);
                    intent1.putExtra("showDetialReplyBo", showDetialReplyBo);
                    intent1.putExtra("report_content", showDetialReplyBo.content);
                    intent1.putExtra("floorNumber", showDetialReplyBo.floor + "楼");
                    intent1.putExtra("isAnonymous", showDetialReplyBo.post_isanonymous);
                    intent1.putExtra("isLouceng", true);
                    intent1.putExtra("louzhu_id", showDetialReplyBo.author_id);
                    intent1.putExtra("louceng_id", showDetialReplyBo.userId);
                    intent1.putExtra("reply_user_id", showDetialReplyBo.userId);
                    intent1.putExtra("replay_who", showDetialReplyBo.userName);
                    intent1.putExtra("isLouceng", true);

                    UiUtil.startActivityForResult(mActivity, intent1, 118);
                } else {
                    // A failure toasts the server message, and -10 also opens Login. A null result
                    // gets a generic busy-server toast.
                    UiUtil.showToast(mActivity, result.getResultMsg());
                    if (result.getResultId() == -10) {
                        Intent intent = new Intent(mActivity, Login.class);
                        UiUtil.startActivity(mActivity, intent);
                    }
                }
            } else {
                UiUtil.showToast(mActivity, "服务器繁忙，请重试！");
            }
        }
    }
}
