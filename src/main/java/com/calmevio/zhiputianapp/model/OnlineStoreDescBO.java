package com.calmevio.zhiputianapp.model;

import java.util.List;

/**网上店铺说明
 *
 */
public class OnlineStoreDescBO {
	
	public int store_id;
	public String store_address;//门店全称
	public String store_name;//门店简称
	public String store_workingtime;//营业时间
	public String store_mobile;//门店电话
	/**
	 * Coordinates are Strings, so they must be parsed before any distance math.
	 */
	public String store_longtude;//经度
	public String store_latitude;//纬度
	public int comment_num;//评论总数 
	/**
	 * is_collect and is_support are int flags, not booleans.
	 */
	public int is_collect;
	public int support_num;				//支持人数
	public int is_support;				//是否点赞
	//文章信息list
	public List<OnlineStoreArticle> article_list;
	//ShareInfo
	public OnlineStoreShareInfo share_info;

	//storeImages
	public List<OnlineStorePicBO> pic_list;
	/**
	 * None of the lists has an initializer, so each is null until set.
	 */
	public List<OnlineStoreCargo> cargo_list;
	//评论的list
	public List<OnlineStoreReplyBO> comment_list;



	/**
	 * All nested classes here are inner, not static, so each instance needs an enclosing
	 * OnlineStoreDescBO.
	 */
	public class OnlineStorePicBO {
		/**
		 *   pic	长款比不为0的，url必填
		 String url;         //长款比为0的填url pic_url pic_desc pic_height pic_width type audio_time
		 int pic_height;     //图片高度
		 String pic_desc;    //描述
		 String pic_url;     //图片url 或者视频cover_url
		 int pic_width;      //图片宽度
		 int type;    //比例：长0 0.5,1.33  9:16,4:3   white:0 black:1 red:2
		 int audio_time;    //audio_time 视频播放时间
		 String cover_url;   //视频快照的图片地址
		 */

		public String cover_url ;
		public int  audio_time ;
		public int  type ;
		public String  url ;

		public int pic_height;
		public String pic_desc;
		public String pic_url;
		public int pic_width;
	}

	public class OnlineStoreCargo{
		public int module;
		public int pic_height;
		public String pic_url;
		public int pic_width;
		public int relation_id;
	}

	public class OnlineStoreArticle{
		public String link_title;
		public String link_url;
		public int pic_height;
		public String pic_url;
		public int pic_width;
	}

	public class OnlineStoreShareInfo{
		public String img_url;
		public String link_url;
		public String share_text;
		public String share_title;
	}
}
