/*
 * Holds one prize entry as public fields: its display texts, links, images, type and module codes,
 * a remaining-try count and a list of ad entries.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriseBO  implements Serializable{
	public static String TAG = "com.calmevio.zhiputianapp.model.PriseBO";
	private static final long serialVersionUID = 2970466175412939245L;
	public int priseId;
	public String title;
	public String button_text;
	public String link_title;
	public String link_url;
	public String background_url;
	public String trumpet_content;
	public String pop_img;
	public String pop_title;

	public String priseName;
	public String priseContent;
	public String priseContentTitle;
	public String priseImageUrl;
	public String priseUserName;
	public int priseType;
	public int module;
	public int code;
	public int priseTime;
	public int relation_id;

	/**
	 * 剩余答题次数
	 */
	public int restTryCount;
	/**
	 * Starts as an empty list, so it is never null unless reassigned.
	 */
	public List<AdBO> ad_info=new ArrayList<AdBO>();
	
	
}
