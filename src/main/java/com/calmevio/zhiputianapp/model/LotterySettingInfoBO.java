/*
 * Plain data holder extending BaseBO for lottery settings: wheel images, rule text, draw count and
 * id, several titles, banner link fields with start and end strings, and prize type, button and
 * time text. It has no behaviour, so callers read and write the fields directly.
 */
package com.calmevio.zhiputianapp.model;

public class LotterySettingInfoBO extends BaseBO
{
	private static final long serialVersionUID = 1933186644482739836L;

	public String wheel_img;
	public String wheel_logo;
	public String wheel_bg_img1;
	public String wheel_bg_img2;
	public String wheel_bg_img3;
	public String wheel_bg_img4;
	public String wheel_rule_text;
	public String wheel_rule_img;
	public int wheel_num; 				
	public int wheel_id;
	public String wheel_pop_logo;
	
	public String title1;
	public String title2;
	public String title3;
	public String store_hall_title;
	
	
	
	//活动banner_info 
	public String title;
	public int module;
	public int relation_id;
	public String link_title;
	public String link_url;
	/**
	 * start_time and end_time are strings here, while both WheelConfig classes in this package
	 * hold them as ints.
	 */
	public String start_time;
	public String end_time;
	
	public int prize_type;
	public String button_text;
	public String prize_time;
}
