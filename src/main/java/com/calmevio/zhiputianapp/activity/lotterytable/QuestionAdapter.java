/*
 * Binds one survey question per list row: a title plus a RadioGroup whose buttons are rebuilt from
 * the question's options on every bind. The chosen option lives in each Option's selected flag (1
 * for chosen, 0 for not), not in the views, so a recycled row shows the right choice for whichever
 * question it now holds. The group's check listener writes the user's choice back into those
 * flags.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.LotteryStoreInfoBO.Option;
import com.calmevio.zhiputianapp.model.LotteryStoreInfoBO.StoreQuestionList;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private List<StoreQuestionList> questions;

	public QuestionAdapter(Context context, List<StoreQuestionList> questions) {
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StoreQuestionList question = questions.get(position);
		ViewHolder2 holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.lottery_question_item, null);
			holder = new ViewHolder2();
			holder.title = (TextView) convertView.findViewById(R.id.question_title);
			holder.answerGroup = (RadioGroup) convertView.findViewById(R.id.answer_sheet_rg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		if (question != null) {
			for (int i = 0; i < holder.answerGroup.getChildCount(); i++) {
				RadioButton childAt = (RadioButton) holder.answerGroup.getChildAt(i);
			}
			// Recycled rows still hold the previous question's buttons, and clearing them first
			// keeps options from piling up.
			holder.answerGroup.removeAllViews();
			// An empty title leaves the recycled row's old title text in place.
			if (!TextUtils.isEmpty(question.title)) {
				holder.title.setText(question.title);
			}
			// With no options the row keeps an empty group and gets no new listener.
			if (question.options == null || question.options.size() == 0) {
				return convertView;
			}
			for (Option option : question.options) {
				RadioButton rb = new RadioButton(this.context);
				rb.setText("   " + option.content);
				// The tag carries option_id boxed as an Integer, and the listener casts it back to
				// match the checked button to its Option.
				rb.setTag(option.option_id);
				rb.setTextColor(Color.parseColor("#333333"));
				rb.setTextSize(16.67f);
				rb.setButtonDrawable(this.context.getResources().getDrawable(R.drawable.lottery_radion_btn));
				// Restores the stored choice. A checked button added to a RadioGroup becomes that
				// group's checked child.
				if (option.selected == 1) {
					rb.setChecked(true);
				} else {
					rb.setChecked(false);
				}
				holder.answerGroup.addView(rb);
			}
			final ViewHolder2 answerHolder = holder;
			// Installed on every bind that has options, so it writes into the question now shown
			// in this row.
			holder.answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton childAt = (RadioButton) group.findViewById(checkedId);
					if (null == childAt) {
						return;
					}
					int id = (Integer) childAt.getTag();

					// Child i is taken as option i, which holds because the buttons were added in
					// option order above. For example, checking the second button sets
					// options[1].selected to 1 and every option with a different id to 0.
					for (int i = 0; i < question.options.size(); i++) {
						Option option = question.options.get(i);
						if (null == option) {
							continue;
						}
						RadioButton rb = (RadioButton) answerHolder.answerGroup.getChildAt(i);
						if (option.option_id == id) {
							if (null != rb) {
								rb.setChecked(true);
							}
							option.selected = 1;
						} else {
							if (null != rb) {
								rb.setChecked(false);
							}
							option.selected = 0;
						}
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder2 {
		public TextView title;
		public RadioGroup answerGroup;
	}
}
