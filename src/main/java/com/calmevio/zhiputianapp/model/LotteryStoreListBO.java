/*
 * Serializable model for the store-hall list: ads, a hall title, one WheelConfig and a list of
 * StoreList rows. WheelConfig is a static nested class, while StoreList is an inner class, so each
 * row is tied to an enclosing instance.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

public class LotteryStoreListBO implements Serializable
{
	private static final long serialVersionUID = 5871081104869393139L;

	public List<AdBO> ad_info; 

	public String store_hall_title;

	public WheelConfig wheel_config;
	
	public List<StoreList> store_list;
	
	public static class WheelConfig implements Serializable
	{
		public String wheel_img;  //大转盘图像
		public String wheel_logo; //中间logo
		public String wheel_bg_img1;	//扇形1图像
		public String wheel_bg_img2;	//扇形2图像
		public String wheel_bg_img3;	//扇形3图像
		public String wheel_bg_img4;	//扇形4图像
		public String wheel_rule_text;	//游戏规则文字
		public String wheel_rule_img;	//游戏规则图片
		public String wheel_num; 		//抽奖次数
		public String wheel_pop_logo;
		public String store_hall_title;//串点抽奖title
		public String title;
		public String title1;
		public String title2;
		public String title3;
		public int start_time;
		public int end_time;
		public int wheel_id;
		
	}
	
	public class StoreList implements Serializable
	{
		public int store_id;
		public String store_logo;
		public String store_name;
		public int store_sign_num;
		public int buy_gold_num;
		public int store_answer_num;
		/**
		 * store_share_num is a String here, unlike the int counters beside it and in
		 * LotteryStoreBO.
		 */
		public String store_share_num;
		 public int visit_num;
		 public int is_sign;
		
	}
}
