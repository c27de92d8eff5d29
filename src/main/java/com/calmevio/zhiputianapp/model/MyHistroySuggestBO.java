package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**意见箱 所有历史意见数据返回实体
 *
 */
public class MyHistroySuggestBO implements Serializable
{
	public static String TAG="com.calmevio.zhiputianapp.model.MyHistroySuggestBO";

	private static final long serialVersionUID = -8109656196242466258L;

	/**
	 *  suggest_id	意见ID	Int	
		parent_id	父级ID	Int	
		content_extend	意见补充	String	
		content	意见内容	String	
		member_id	用户ID	Int	
		create_time	创建时间	String	
		imgs	图片ID/路径集合	小图	
		proc_info	处理记录 	单个详细对象	
		is_proc	处理状态	Int	0：未处理 1：已处理
	 */
	public  int suggest_id;			/**意见ID*/
	public  int member_id;			/**用户ID*/
	public  int parent_id;			/**父级ID*/	
	public  int is_proc;				/**处理状态	Int	0：未处理 1：已处理*/
	public  String content;			/**意见内容*/
	public  String content_extend;		/**意见补充*/
	public  String create_time;			/**创建时间*/
	public  MyHistroyProcInfoBO proc_info;
	
	/**
	 * Both lists start empty, not null. Each more_suggest entry carries its own imgs and
	 * proc_info.
	 */
	public List<MyHistroyImgsBO> imgs = new ArrayList<MyHistroyImgsBO>();
	public List<MyHistroyMoreSuggestBO> more_suggest = new ArrayList<MyHistroyMoreSuggestBO>();
	
}
