package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * Used as proc_info by both suggestion classes. create_time stays a String, so no date parsing
 * happens here.
 */
public class MyHistroyProcInfoBO implements Serializable
{
	public static String TAG="com.calmevio.zhiputianapp.model.MyHistroyProcInfoBO";
	private static final long serialVersionUID = 3779130729520271105L;
	
	/**
	 * proc_id	处理ID	Int	
		content	处理内容	String	可包含HTML
		create_time	
		处理时间
	*/
	public  int proc_id;			/**处理ID*/
	public  String content;		/**处理内容*/
	public  String create_time;	/**处理时间*/
	
}
