/*
 * Pops up a questionnaire as soon as it is constructed. The window is sized to 90% by 70% of the
 * display, each question is inflated into the scrolling container with one radio button per
 * option, and choices are stored in the Option objects' selected flags. Submit packs the answers
 * into a string, posts it to the caller's Handler as a Message with what = 1, and then closes. If
 * any question is unanswered it shows a toast and stays open. Cancel closes without sending
 * anything.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.LotteryStoreInfoBO.Option;
import com.calmevio.zhiputianapp.model.LotteryStoreInfoBO.StoreQuestionList;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionDialog extends Dialog {

	private Button submitButton;
	private Button cancelButton;;
	private TextView titleView;
	private ScrollView scrollView;
	private LinearLayout questionContainer;
	private QuestionAdapter adapter;

	private String title = "";
	private List<StoreQuestionList> questions = new ArrayList<StoreQuestionList>();
	private Handler handler;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public QuestionDialog(Context context, String title,
			List<StoreQuestionList> questions, Handler handler) {
		super(context, R.style.CustomDialog);
		
		// Set before fillQuestions, which builds every view from this field rather than from
		// getContext.
		this.context = context;
		this.handler = handler;
		this.title = title;
		this.questions = questions;

		setContentView(R.layout.lottery_questions_layout);
		Display currDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
		// On a 1080 x 1920 display this gives 972 x 1344 pixels.
		windowAttributes.width = (int) (currDisplay.getWidth() * 0.9); // 设置宽度
		windowAttributes.height = (int) (currDisplay.getHeight() * 0.7); // 设置高度

		getWindow().setAttributes(windowAttributes);
		// bindViews must run first, because fillQuestions writes into the questionContainer and
		// titleView it looks up.
		bindViews();
		fillQuestions(questions);
		// Construction itself shows the dialog.
		show();
	}

	private void fillQuestions(List<StoreQuestionList> questions) {
		if (questions != null) {
			// Clears every earlier choice, so collectAnswers sees only what is picked in this
			// dialog. The list and its Option objects are the caller's own, so the flags set here
			// and by the listeners stay visible to the caller.
			for (StoreQuestionList question : questions) {
				if (question.options == null) {
					continue;
				}
				for (Option option : question.options) {
					option.selected = 0;
				}
			}
			for (final StoreQuestionList question : questions) {
				View convertView = LayoutInflater.from(context).inflate(R.layout.lottery_question_item, null);
				TextView title = (TextView) convertView.findViewById(R.id.question_title);
				RadioGroup answerGroup = (RadioGroup) convertView.findViewById(R.id.answer_sheet_rg);
				title.setText(question.title);
				// A question with null or empty options gets only its title and no listener.
				// collectAnswers then returns "" in both cases, so that questionnaire can never be
				// submitted.
				if (question.options != null && question.options.size() != 0) {
					for (Option option : question.options) {
						RadioButton rb = new RadioButton(context);
						rb.setButtonDrawable(context.getResources().getDrawable(R.drawable.lottery_radion_btn));
						rb.setText("     " + option.content);
						rb.setTag(option.option_id);
						rb.setGravity(Gravity.TOP);
						rb.setTextColor(Color.parseColor("#333333"));
						rb.setTextSize(18.67f);
						rb.setBackgroundResource(R.drawable.lottery_radio_bg);
						answerGroup.addView(rb);

						RadioButton childAt2 = (RadioButton) answerGroup.findViewWithTag(option.option_id);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 10, 0, 10);
						childAt2.setLayoutParams(params);
						childAt2.setPadding(15, 0, 10, 0);
						childAt2.postInvalidate();
					}
					answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							RadioButton childAt = (RadioButton) group.findViewById(checkedId);
							int id = (Integer) childAt.getTag();
							// Only an option whose id equals the checked button's tag keeps
							// selected = 1. With distinct ids, each question has at most one
							// chosen option.
							for (Option option : question.options) {
								if (option.option_id == id) {
									option.selected = 1;
								} else {
									option.selected = 0;
								}
							}
						}
					});
				}
				questionContainer.addView(convertView);
			}
			// Outside the loop, title means the dialog's String field again. An empty one leaves
			// the layout's own title text.
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		}
	}

	private Context context;

	@SuppressWarnings("deprecation")
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.question_title_tv);
		scrollView = (ScrollView) findViewById(R.id.question_sv);
		questionContainer = (LinearLayout) findViewById(R.id.question_ll);
		submitButton = (Button) findViewById(R.id.submit_btn);
		cancelButton = (Button) findViewById(R.id.cancle_btn);

		View.OnClickListener clickL = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancle_btn:
					dismiss();
					break;
				case R.id.submit_btn:
					Message message = new Message();
					message.what = 1;
					// On a complete submit, collectAnswers runs twice: once to test and once for
					// the payload. It only reads the flags, so both calls give the same string.
					if (TextUtils.isEmpty(collectAnswers())) {
						UiUtil.showToast(getContext(), "需全部回答才能提交哦");
					} else {
						message.obj = collectAnswers();
						handler.sendMessage(message);
						dismiss();
					}
					break;

				default:
					break;
				}
			}
		};
		submitButton.setOnClickListener(clickL);
		cancelButton.setOnClickListener(clickL);
	}

	/**
	 * @return 形如 问题id-选项id,问题id-选项id 的答案串；有题未答时返回空串
	 */
	protected String collectAnswers() {
		// For question 5 with option 12 chosen and question 7 with option 30 chosen, the buffer
		// becomes "5-12,7-30," before the trailing comma is cut.
		StringBuffer sb = new StringBuffer();
		for (StoreQuestionList question : questions) {
			if (question.options == null) {
				return "";
			}
			sb.append(question.question_id);
			sb.append("-");
			boolean isSelected = false;
			for (Option option : question.options) {
				if (option.selected == 1) {
					sb.append(option.option_id);
					isSelected = true;
				}
			}
			if (isSelected) {
				sb.append(",");
			} else {
				return "";
			}
		}
		// Drops the trailing comma added after the last pair.
		// An empty questionnaire has no trailing comma and gives "".
		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
