package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * One follow-up entry under a MyHistroySuggestBO. Unlike that class, imgs starts null here and
 * there is no content_extend.
 */
public class MyHistroyMoreSuggestBO implements Serializable
{
	public static String TAG="com.calmevio.zhiputianapp.model.MyHistroyMoreSuggestBO";
	private static final long serialVersionUID = 5080722734068586495L;
	
	/**
	 *  suggest_id	意见ID	Int	
		parent_id	父级ID	Int	
		content	意见内容	String	
		member_id	用户ID	Int	
		create_time	创建时间	String	
		imgs	图片ID/路径集合	小图	
		proc_info	处理记录 	单个详细对象	
		is_proc	处理状态	Int	0：未处理 1：已处理
	 */
	public  int parent_id;			/**父级ID*/	
	public  int suggest_id;			/**意见ID*/
	public  int is_proc;				/**处理状态	Int	0：未处理 1：已处理*/
	public  int member_id;				/**用户ID*/
	public  String content;			/**意见内容*/
	public  String create_time;			/**创建时间*/
	public  MyHistroyProcInfoBO proc_info;
	
	public List<MyHistroyImgsBO> imgs;
	
}
