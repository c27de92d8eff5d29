/*
 * Loads one answer by the id in the "data" extra and writes it as plain text into PlainActivity's
 * content view. The title and the placeholder text come from the getTitleRes and getContentText
 * overrides, and the network callback replaces that text with the answer or an error.
 */
package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.QuestionDetailBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

/**
 * 回答详情（问题详情、我的消息打开，"data" 为回答 id）：载入并显示这条回答和它下面的追问追答。
 */
public class ZhiPutianAnwserDetailActivityNew extends PlainActivity {

    @Override
    protected void initView() {
        super.initView();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A missing "data" extra sends id 0.
        params.put("id", getIntent().getIntExtra("data", 0));
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.QuestionGetAnswerDetail, params),
                ServiceInterface.QuestionGetAnswerDetail, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        ResultBO result = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        TextView text = (TextView) findViewById(R.id.plain_content_tv);
                        // A null result shows the load-failed string, and a non-1 resultId shows
                        // the server's message.
                        if (result == null || result.getResultId() != 1) {
                            text.setText(result == null ? getString(R.string.lodding_fail) : result.getResultMsg());
                            return;
                        }
                        QuestionDetailBO.AnswerBO answer = JsonUtil.fromJson(result.getResultData(), QuestionDetailBO.AnswerBO.class);
                        // Builds "name：content" for the answer, then one line per follow-up: an
                        // answer with two follow-ups gives three lines.
                        StringBuilder shown = new StringBuilder(answer.userName + "：" + answer.content);
                        for (QuestionDetailBO.AnswerBO more : answer.answersList) {
                            shown.append('\n').append(more.userName).append("：").append(more.content);
                        }
                        text.setText(shown);
                    }
                });
    }

    @Override
    protected int getTitleRes() {
        return R.string.answer_detail_title;
    }

    @Override
    protected String getContentText() {
        // The loading text shown until the response replaces it.
        return getString(R.string.lodding);
    }
}
