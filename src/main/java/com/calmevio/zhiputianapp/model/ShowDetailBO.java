/*
 * Holds the full detail of one shown post: text, author, counts, share texts, media and goods
 * prices. It also holds nested lists of recommended posts, replies, supporters, pictures and
 * videos. Most values are public fields filled from outside. Every list starts empty, so readers
 * can iterate without a null check unless a list is reassigned.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailBO extends BaseBO {

	private static final long serialVersionUID = -2143455117640272458L;
	public String title;
	public String shareText;
	public String shareTitle;
	public String expire_time;
	public String key_name;
	public String link_url;
	public String article_url;
	public String img_url;
	public int post_id;
	public String postTimeFormat;
	/**
	 * Holds more ShowDetailBO objects, each with its own lists, so recommendations can nest.
	 */
	public List<ShowDetailBO> recommend_post_list=new ArrayList<ShowDetailBO>();
	public int post_isanonymous;
	public int id;

	public int thread_id;
	
	public String post_subject;
	public String fans_pic;
	public int  is_fans;
	public String medal_img_url;
	public int is_subscribe;
	public int be_subscribe_num;
	public int publish_way;
	public int play_num;
	
	
	public String thumbnailUrl;
	public int postStatus;
	public String status_remark;
	public int replyCount;

	public int supportCount;
	
	public int visitNum;
	
	public String userName;
	public String userAvatar;
	public int userId;
	public List<LevelNameBO> userLevel=new ArrayList<LevelNameBO>();
	public String category_name;
	public int cid;
	public int postTime;
	
	public String content;
	public int is_support;
	public String area_name;
	 public String file_size;
	 public int duration;
	 public int height;
	 public int width;
	 
	 public List<String> newsPic=new ArrayList<String>();

     public List<String> imageTextInfo=new ArrayList<String>();
	 
	 public int newsLabel;
	 public String newsTopRating;
	 public List<ReplyBO> replyList=new ArrayList<ReplyBO>();
	 /**
	  * ReplyBO, LevelBO, SupportBO and PicBO are inner, not static, classes, so creating one needs
	  * an enclosing ShowDetailBO instance, for example detail.new ReplyBO().
	  */
	 public class ReplyBO{
		 public String userName;
		 public String userAvatar;
		 public int userId;
		 public String content;
		 public int postTime;
		 public int threadId;
	 }
	 
	 
	 public List<ShowMediaModelBO> postVideoList=new ArrayList<ShowMediaModelBO>();
	 
	 public class LevelBO{
		 public String level;
	 }
	 
	 /**
	  * Has the same fields as PostSupportBO but uses this class's own LevelBO, so the two are
	  * separate types.
	  */
	 public class SupportBO{
		 public String member_avatar;
		 public String member_name;
		 public int member_experience;
		 public List<LevelBO> member_level=new ArrayList<LevelBO>();
	 }
	 
	 public List<SupportBO> support_list=new ArrayList<SupportBO>();

	public List<PicBO> pic_list=new ArrayList<PicBO>();
	/**
	 * Besides the picture size and url, carries a type, a cover url and an audio time.
	 */
	public class PicBO{
		public int pic_height;
		public int pic_width;
		public String post_pic_text;
		public String post_pic;
		public int module;
		public int relation_id;
		public String link_url;
		public String url;
		public int type;
		public String cover_url;
		public int audio_time;
	}
	public String goods_depreciation;
	public int goods_status;
	public int goods_market_price;
	public int goods_price;
	public int video_id;

	public int is_favorites;
}
