/*
 * Public-field holder for a flash-sale activity; prices are strings and times are longs.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 抢购活动：时间为秒；开始前可设“提醒我”（is_remind 为 1 时已设）。
 */
public class DiscountPraiseExerciseBO {
	public int id;
	public String image;
	public int is_new;
	public int is_hot;
	public String title;
	public String shop_price;
	public String market_price;
	/**
	 * With current_time beside start_time, the time left is start_time - current_time in seconds;
	 * e.g. 1000 and 4600 give 3600, one hour.
	 */
	public long current_time;
	public long start_time;
	public int is_remind;
	public String activity_process;
	public int activity_storage;
	public int activity_join;
}
