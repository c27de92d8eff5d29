/*
 * Binds QuestionBO items to item_question rows and fills the content, asker, reward, counts and
 * solved state on each bind. Row ids are the question ids, not list positions.
 */
package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.QuestionBO;

import java.util.List;

/**
 * 问答列表的一行：问题内容、提问人、悬赏、浏览与回答数、是否已解决
 */
public class QuestionAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionBO> questions;

    public QuestionAdapter(Context context, List<QuestionBO> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the server id of the question, so ids stay stable when rows move.
        return questions.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
        }
        QuestionBO question = questions.get(position);
        ((TextView) convertView.findViewById(R.id.question_content_tv)).setText(question.getContent());
        ((TextView) convertView.findViewById(R.id.question_user_tv)).setText(question.getUserName());
        ((TextView) convertView.findViewById(R.id.question_reward_tv)).setText(context.getString(R.string.question_reward, question.getReward()));
        ((TextView) convertView.findViewById(R.id.question_count_tv)).setText(context.getString(R.string.question_count, question.getVisitNum(), question.getReplyCount()));
        ((TextView) convertView.findViewById(R.id.question_state_tv)).setText(question.getQuestionState() == 1 ? R.string.question_solved : R.string.question_unsolved);
        return convertView;
    }
}
