/*
 * Takes a QuestionBO from the "data" extra and loads its detail by id. The question text goes into
 * a TextView, and each answer becomes one line in a plain ArrayAdapter. The answers and
 * answerTexts lists are filled together so a clicked row's index finds its answer id. If the extra
 * is missing, nothing is loaded and no result is set.
 */
package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.QuestionDetailBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问答详情（问答列表、AppUtils.jumpToModule 等打开，"data" 为问题）：载入问题和它的回答，
 * 点一条回答打开回答详情；返回时以结果码 16 带回问题的 question_visitable，供问答列表更新这一行。
 */
public class ZhiPutianDetailActivityNew extends BaseActivity {

    private QuestionBO question;
    private TextView questionText;
    /**
     * Kept in step with answerTexts: index i in both lists is the same answer.
     */
    private final List<QuestionDetailBO.AnswerBO> answers = new ArrayList<QuestionDetailBO.AnswerBO>();
    private final List<String> answerTexts = new ArrayList<String>();
    private ArrayAdapter<String> answerAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_zhiputian_detail);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_question_detail), this);
        titleBar.setBackButton(this);
        questionText = (TextView) findViewById(R.id.question_detail_tv);
        ListView answerList = (ListView) findViewById(R.id.answer_listview);
        // ArrayAdapter with only a layout id needs that layout's root to be a TextView.
        answerAdapter = new ArrayAdapter<String>(this, R.layout.item_custom_sort_dialog, answerTexts);
        answerList.setAdapter(answerAdapter);
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZhiPutianDetailActivityNew.this, ZhiPutianAnwserDetailActivityNew.class);
                // Relies on answers and answerTexts having the same order.
                intent.putExtra("data", answers.get(position).answerId);
                UiUtil.startActivity(ZhiPutianDetailActivityNew.this, intent);
            }
        });
        question = (QuestionBO) getIntent().getSerializableExtra("data");
        if (question != null) {
            // Sets result code 16 before loading, using the question_visitable value from the
            // Intent, so leaving early still returns it.
            setResult(16, new Intent().putExtra("question_visitable", question.getQuestion_visitable()));
            loadDetail();
        }
    }

    private void loadDetail() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", question.getId());
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.QuestionGetQuestionDetail, params),
                ServiceInterface.QuestionGetQuestionDetail, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        ResultBO result = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        // A null result shows the load-failed text, and a non-1 resultId shows the
                        // server's message; the view is left unchanged.
                        if (result == null || result.getResultId() != 1) {
                            UiUtil.showToast(ZhiPutianDetailActivityNew.this, result == null ? getString(R.string.lodding_fail) : result.getResultMsg());
                            return;
                        }
                        QuestionDetailBO detail = JsonUtil.fromJson(result.getResultData(), QuestionDetailBO.class);
                        // A shared flag set once the detail has loaded.
                        App.questionVisited = true;
                        // Arguments in question_detail order: content, asker, reward, visit count,
                        // reply count.
                        questionText.setText(getString(R.string.question_detail, detail.content, detail.userName, detail.reward, detail.visitNum, detail.replyCount));
                        // Both lists are cleared together so a reload neither duplicates rows nor
                        // misaligns indices.
                        answers.clear();
                        answerTexts.clear();
                        for (QuestionDetailBO.AnswerBO answer : detail.answer_list) {
                            answers.add(answer);
                            answerTexts.add(answer.userName + "：" + answer.content);
                        }
                        answerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A network failure only shows a toast; the screen keeps whatever it
                        // showed before.
                        UiUtil.showToast(ZhiPutianDetailActivityNew.this, getString(R.string.lodding_fail));
                    }
                });
    }
}
