/*
 * Store detail for one lottery store. loadStore fetches getLotteryStoreInfo for the store_id extra
 * and fills the title, description, logo and answer button. The button opens QuestionDialog with
 * the store's questions and this activity's answerHandler. When the dialog sends what=1,
 * submitAnswers posts the answer string to answerLotteryQuestion; on success the local had_answer
 * is set to 1 and the button is locked. Both requests go through parse and check, which turn empty
 * or failed replies into null and send a -10 reply to Login.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.LotteryStoreInfoBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.FinalBitmap;

import java.util.HashMap;

/**
 * 抽奖桌详情（由 AppUtils.jumpToModule 模块 17 打开，extra store_id）：门店标志、名称和介绍；
 * “答题”打开门店问卷 QuestionDialog，答案串“问题id-选项id,...”交给 answerLotteryQuestion，答完得到奖品。
 */
public class LotteryDealersDetialActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is absent, and is sent unchanged in both requests.
     */
    private int storeId;
    /**
     * Written by loadStore and read by the button, showAnswered and submitAnswers. After a
     * successful submission, had_answer is updated locally instead of refetching.
     */
    private LotteryStoreInfoBO storeInfo;
    private TitleBar titleBar;
    private Button answerButton;

    /** QuestionDialog 提交时送来 what=1、obj=答案串 */
    private final Handler answerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                submitAnswers((String) msg.obj);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.lottery_dealers_detail);
        storeId = getIntent().getIntExtra("store_id", 0);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_lottery_dealers_detail), this);
        titleBar.setBackButton(this);
        answerButton = (Button) findViewById(R.id.answer_btn);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads store_info and store_question_list from the storeInfo that loadStore set.
                new QuestionDialog(LotteryDealersDetialActivity.this, storeInfo.store_info.store_name,
                        storeInfo.store_question_list, answerHandler);
            }
        });
        loadStore();
    }

    private static ResultBO parse(String content) {
        // An empty body maps to null without decoding, the same result as an unparsable one.
        return TextUtils.isEmpty(content) ? null : JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
    }

    /** 回复为空或未登录时提示（未登录再去登录）；给出可用的回复 */
    private ResultBO check(ResultBO result) {
        if (result == null) {
            UiUtil.showToast(this, "网络刚才在开小差，检查后再试吧");
            return null;
        }
        // Any non-1 id, including -10, shows the server message, and -10 also opens Login. Callers
        // therefore only need to test for null.
        if (result.getResultId() != 1) {
            UiUtil.showToast(this, result.getResultMsg());
            if (result.getResultId() == -10) {
                UiUtil.startActivity(this, new Intent(this, Login.class));
            }
            return null;
        }
        return result;
    }

    private void loadStore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("store_id", storeId);
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getLotteryStoreInfo, params),
                ServiceInterface.getLotteryStoreInfo, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO result = check(parse(content));
                        if (result == null) {
                            return;
                        }
                        storeInfo = JsonUtil.fromJson(result.getResultData(), LotteryStoreInfoBO.class);
                        // Null data or a missing store_info stops here, leaving the layout's
                        // defaults in place.
                        if (storeInfo == null || storeInfo.store_info == null) {
                            return;
                        }
                        titleBar.setTitle(storeInfo.store_info.store_name, LotteryDealersDetialActivity.this);
                        ((TextView) findViewById(R.id.store_desc_tv)).setText(storeInfo.store_info.desc);
                        // A new FinalBitmap shows a loading placeholder and a failure image for
                        // the logo.
                        FinalBitmap.create(LotteryDealersDetialActivity.this).configLoadingImage(R.drawable.youhui_list_loding)
                                .configLoadfailImage(R.drawable.youhui_list_wutu)
                                .display((ImageView) findViewById(R.id.store_logo_iv), storeInfo.store_info.store_logo);
                        // had_answer 1 means already answered; any other value still allows
                        // answering.
                        showAnswered(storeInfo.had_answer == 1);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        UiUtil.showToast(LotteryDealersDetialActivity.this, "网络刚才在开小差，检查后再试吧");
                    }
                });
    }

    private void showAnswered(boolean answered) {
        // The button is enabled only when unanswered and at least one question exists. For
        // example, had_answer 0 with 3 questions enables it, while 0 with no questions, or 1,
        // disables it.
        answerButton.setEnabled(!answered && storeInfo.store_question_list != null
                && !storeInfo.store_question_list.isEmpty());
        // The label depends only on the answered state, not on the question count.
        answerButton.setText(answered ? R.string.lottery_answered : R.string.lottery_answer);
    }

    private void submitAnswers(String answers) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("store_id", storeId);
        // The answer string is forwarded exactly as the dialog sent it.
        params.put("answers", answers);
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.answerLotteryQuestion, params),
                ServiceInterface.answerLotteryQuestion, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO result = check(parse(content));
                        if (result != null) {
                            // The server's message is shown, then the local state is marked
                            // answered, so the button stays locked without a reload.
                            UiUtil.showToast(LotteryDealersDetialActivity.this, result.getResultMsg());
                            storeInfo.had_answer = 1;
                            showAnswered(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Transport failures leave had_answer unchanged, so the button stays
                        // usable for another try.
                        UiUtil.showToast(LotteryDealersDetialActivity.this, "网络刚才在开小差，检查后再试吧");
                    }
                });
    }
}
