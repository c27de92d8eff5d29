package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.content.Intent;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.QuestionBO;

/**
 * 问答详情（由 AppUtils.jumpToModule 等打开）：最简页面，显示传入的问题（"data"）；
 * 返回时以结果码 16 带回问题的 question_visitable，供问答列表更新这一行。
 */
public class ZhiPutianDetailActivityNew extends PlainActivity {

    private QuestionBO question;

    @Override
    protected void initView() {
        question = (QuestionBO) getIntent().getSerializableExtra("data");
        super.initView();
        if (question != null) {
            setResult(16, new Intent().putExtra("question_visitable", question.getQuestion_visitable()));
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_question_detail;
    }

    @Override
    protected String getContentText() {
        return question == null ? "" : "id：" + question.getId();
    }
}
