/*
 * Shows the user's coin balance and a paged coin log, and routes to the exchange, earning and
 * transfer screens. initData sets up the title bar and the list, then loadCoinLog fetches page 1;
 * each response both refreshes the transfer settings (goldGiveNum, goldGiveDesc, goldPostId) and
 * merges its date groups into coinList, the one flat list the adapter was built on. coinList mixes
 * date header rows (type 1) with the entry rows that follow them, so the adapter picks a row
 * layout by type. onResume reads the balance from App.user, and a transfer screen that returns
 * result 100 triggers a reload from page 1.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreListener;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.CoinExchange;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.MyHuibiBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的汇币
 */
public class MyHuibiActivity extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBarLayout;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.recyclerview)
    RecyclerViewWithFooter recyclerview;
    @BindView(R.id.tv_getgold)
    TextView tvGetgold;
    @BindView(R.id.tv_exchange)
    TextView tvExchange;
    @BindView(R.id.tv_gold_num)
    TextView tvGoldNum;
    @BindView(R.id.tv_give)
    TextView tvGive;

    /**
     * Built over coinList itself, so changes to coinList appear after notifyDataSetChanged.
     */
    private CommonAdapter<MyHuibiBO> coinAdapter;
    /**
     * Flat list of date header rows (type 1), each followed by that date's entries; page 1 clears
     * it and later pages append.
     */
    private List<MyHuibiBO> coinList = new ArrayList<>();
    /**
     * Last page that returned groups; page 1 resets it to 1 and a later non-empty page adds one,
     * so loadNextPage's currentPage + 1 stays in step.
     */
    private int currentPage = 1;

    /**
     * Static, so the value is shared by all instances and stays after this screen closes; set from
     * each successful response.
     */
    public static int goldGiveNum;   //转让汇币，0：不可转让，>0：可转让汇币数量
    private String goldGiveDesc;  //转让汇币去填充页的描述说明
    /**
     * Post id for the earn button; 0 until a response sets it, and while it is 0 that button does
     * nothing.
     */
    public int goldPostId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myhuibi;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        initRecyclerView();
        loadCoinLog(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.user != null) {
            if (!TextUtils.isEmpty(App.user.getDiscountCoin()) && !TextUtils.isEmpty(App.user.getDiscountCoin().trim())) {
                tvGoldNum.setText(App.user.getDiscountCoin() + "个");
            } else {
                tvGoldNum.setText("0个");
            }
        } else {
            tvGoldNum.setText("0个");
        }
    }

    private void initTitleBar() {
        // The shared title bar is hidden; this screen's own bar gets the titlebar_statusbar_height
        // dimension minus the status bar height.
        setTitleBarVisible(false);
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(activity);
        // Below KitKat the outer layout also takes that height; from KitKat on only the inner
        // bar's height changes. Both edits change the existing layout params in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutLp = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
            layoutLp.height = titleBarHeight;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp.height = titleBarHeight;
        // The give button stays hidden until a response yields a coin-log object.
        tvGive.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int position) {
                loadCoinLog(1);
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        coinAdapter = new CommonAdapter<MyHuibiBO>(context, R.layout.item_myhuibi, coinList) {
            @Override
            protected void convert(ViewHolder holder, MyHuibiBO bo, int position) {
                // Type 1 rows show only the date header; every other row shows time, message and
                // amount.
                if (bo.type == 1) {
                    holder.getView(R.id.time_layout).setVisibility(View.VISIBLE);
                    holder.getView(R.id.detail_layout).setVisibility(View.GONE);
                    holder.getView(R.id.view_line).setVisibility(View.GONE);
                    holder.setText(R.id.time_tv, bo.date);
                } else {
                    holder.getView(R.id.time_layout).setVisibility(View.GONE);
                    holder.getView(R.id.detail_layout).setVisibility(View.VISIBLE);
                    holder.setText(R.id.detail_time_tv, bo.add_time);
                    holder.setText(R.id.detail_type_tv, bo.message);
                    if (!TextUtils.isEmpty(bo.num)) {
                        // An amount containing "+" gets one text colour and any other amount
                        // another; an empty amount shows "0" in the "+" colour.
                        if (bo.num.contains("+")) {
                            holder.setTextColor(R.id.detail_coin_num_tv, Color.parseColor("#FF2200"));
                            holder.setText(R.id.detail_coin_num_tv, bo.num);
                        } else {
                            holder.setTextColor(R.id.detail_coin_num_tv, Color.parseColor("#37CD00"));
                            holder.setText(R.id.detail_coin_num_tv, bo.num);
                        }
                    } else {
                        holder.setTextColor(R.id.detail_coin_num_tv, Color.parseColor("#FF2200"));
                        holder.setText(R.id.detail_coin_num_tv, "0");
                    }
                    // The divider shows only when the next row exists and has the same type, so it
                    // separates entries of one date and is hidden before the next header. Example:
                    // for header, entry, entry, header, entry, the entry at position 1 shows it
                    // and the one at 2 does not.
                    if (position + 1 < coinList.size() && coinList.get(position + 1) != null && bo.type == coinList.get(position + 1).type) {
                        holder.setVisible(R.id.view_line, true);
                    } else {
                        holder.setVisible(R.id.view_line, false);
                    }
                }
            }
        };
        recyclerview.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerview.setAdapter(coinAdapter);
    }

    private void loadCoinLog(final int page) {
        // Only page 1 shows the full loading layout.
        if (page == 1) {
            loadDataView.showLoading();
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        // The page size key here is "prePage", and 10 matches the pageListSize check below.
        map.put("prePage", 10);
        ApiClient.sendOkHttp(map, ServiceInterface.getCoinLog, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Content is shown before parsing; the branches below switch away only in the
                    // empty, error or login cases.
                    loadDataView.showContent();
                    String responseResult = response.body();
                    if (!TextUtils.isEmpty(responseResult)) {
                        responseResult = RequestCodec.decode(responseResult);
                    }
                    ResultBO resultBO = JsonUtil.fromJson(responseResult, ResultBO.class);
                    if (resultBO != null) {
                        if (resultBO.getResultId() == 1) {
                            MyHuibiBO bo = JsonUtil.fromJson(resultBO.getResultData(), MyHuibiBO.class);
                            if (bo != null) {
                                // Any parsed coin-log object, even one with no groups, reveals the
                                // give button and refreshes the transfer settings.
                                tvGive.setVisibility(View.VISIBLE);
                                goldGiveNum = bo.gold_give_num;
                                goldGiveDesc = bo.gold_give_desc;
                                goldPostId = bo.gold_post_id;
                                if (bo.discountCoinList != null && bo.discountCoinList.size() > 0) {
                                    if (page == 1) {
                                        currentPage = 1;
                                        coinList.clear();
                                    } else {
                                        currentPage++;
                                    }
                                    int pageListSize = 0;
                                    // For each date group of the page, a header row is added only
                                    // when no row in coinList already has that date, so a date
                                    // split across two pages keeps one header. Example: page 1
                                    // ends inside date D and page 2 starts with D; page 2's D
                                    // entries are appended after page 1's with no new header.
                                    for (MyHuibiBO tempBO : bo.discountCoinList) {
                                        boolean isExistList = false;
                                        for (MyHuibiBO cBO : coinList) {
                                            if (tempBO.date.equals(cBO.date)) {
                                                isExistList = true;
                                                break;
                                            }
                                        }
                                        if (!isExistList) {
                                            MyHuibiBO eBO = new MyHuibiBO();
                                            eBO.date = tempBO.date;
                                            eBO.type = 1;
                                            coinList.add(eBO);
                                        }
                                        if (tempBO.list != null) {
                                            // pageListSize adds up the entries of every date
                                            // group, so it holds the page total. Groups of 4 and 6
                                            // entries give 10 and keep load-more on.
                                            pageListSize += tempBO.list.size();
                                            for (MyHuibiBO pBO : tempBO.list) {
                                                coinList.add(pBO);
                                            }
                                        }
                                    }
                                    coinAdapter.notifyDataSetChanged();
                                    recyclerview.setLoadMoreEnable(pageListSize == 10);
                                    if (page == 1) {
                                        // A fresh first page scrolls back to the top, since the
                                        // list was replaced.
                                        recyclerview.scrollToPosition(0);
                                    }
                                } else {
                                    // No groups: page 1 shows the empty layout, a later page turns
                                    // off load-more.
                                    if (page == 1) {
                                        loadDataView.showEmpty();
                                    } else {
                                        recyclerview.setLoadMoreEnable(false);
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    loadDataView.showEmpty();
                                } else {
                                    recyclerview.setLoadMoreEnable(false);
                                }
                            }
                        } else if (resultBO.getResultId() == -10) {
                            // Result -10 shows the login-required layout on page 1 only, then
                            // shows the returned message and opens Login.
                            if (page == 1) {
                                loadDataView.showLoginRequired();
                            }
                            UiUtil.showToast(context, resultBO.getResultMsg());
                            UiUtil.startActivity(activity, new Intent(context, Login.class));
                        } else {
                            // Other result ids are handled like an empty result.
                            if (page == 1) {
                                loadDataView.showEmpty();
                            } else {
                                recyclerview.setLoadMoreEnable(false);
                            }
                        }
                    } else {
                        // A body that parses to no ResultBO shows the error layout on page 1 and
                        // turns off load-more on later pages.
                        if (page == 1) {
                            loadDataView.showError();
                        } else {
                            recyclerview.setLoadMoreEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while parsing or merging has the same effect as an unparsable
                    // body.
                    if (page == 1) {
                        loadDataView.showError();
                    } else {
                        recyclerview.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // A network failure on a later page only shows the toast; the footer state is
                    // left as it was.
                    if (page == 1) {
                        loadDataView.showError();
                    }
                    showToast("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadNextPage() {
        // Asks for the page after the last non-empty one.
        loadCoinLog(currentPage + 1);
    }

    @OnClick({R.id.back_iv, R.id.tv_exchange, R.id.tv_getgold, R.id.tv_give})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.tv_exchange:
                UiUtil.startActivity(this, new Intent(this, CoinExchange.class));
                break;
            case R.id.tv_getgold:
                // The earn button opens the post detail only once a response has set a non-zero
                // post id.
                if (goldPostId != 0) {
                    Intent goPutianDetailIntent = new Intent(context, ShowPutianDetialActivityNew.class);
                    goPutianDetailIntent.putExtra("data", goldPostId);
                    UiUtil.startActivity(this, goPutianDetailIntent);
                }
                break;
            case R.id.tv_give:
                // The transfer screen opens only for a positive transferable amount, receives that
                // amount and its description, and is started with request code 11 so its result
                // returns to onActivityResult.
                if (goldGiveNum > 0) {
                    Intent goHuibiGiveIntent = new Intent(this, HuibiGiveActivity.class);
                    goHuibiGiveIntent.putExtra("gold_give_num", goldGiveNum);
                    goHuibiGiveIntent.putExtra("gold_give_desc", goldGiveDesc);
                    UiUtil.startActivityForResult(this, goHuibiGiveIntent, 11);
                } else {
                    showToast("抱歉，您暂时还未获得转赠的权益");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 with result code 100 reloads from page 1, which refreshes both the log and
        // the transfer settings; other results are ignored.
        if (requestCode == 11 && resultCode == 100) {
            loadCoinLog(1);
        }
    }
}
