/*
 * BaseBO subclass holding four private int counts, one per notification category: answer, operate,
 * activity and notification. Each count has a plain getter and a void setter, and all start at 0
 * until set.
 */
package com.calmevio.zhiputianapp.model;

public class NotificationBO extends BaseBO {
	private static final long serialVersionUID = 1L;
	// 通知类型数（answer）
	private int answer;
	// 运营类型数
	private int operate;
	// 活动类型数
	private int activity;
	// 普通类型数
	private int notification;

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public int getOperate() {
		return operate;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	public int getActivity() {
		return activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	public int getNotification() {
		return notification;
	}

	public void setNotification(int notification) {
		this.notification = notification;
	}

}
