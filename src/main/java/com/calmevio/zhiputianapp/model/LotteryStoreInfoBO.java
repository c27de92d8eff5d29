/*
 * Serializable response model for one store's lottery page. It holds ads, four had_* int flags,
 * the store's details, its description sections, its question list and the wheel configuration,
 * plus share text, title, link and image. The nested types only hold fields. StoreDesc owns a list
 * of StorePicList entries, and StoreQuestionList owns its Option list, with each Option repeating
 * its question_id.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

/**单个门店信息
 *
 */
public class LotteryStoreInfoBO implements Serializable
{
	private static final long serialVersionUID = -8694196022565358543L;
	public List<AdBO> ad_info;
	    public int had_sign;
	    public int had_buy;
	    public int had_answer;
	    public int had_share;

	    public StoreInfo store_info;
	    public List<StoreQuestionList> store_question_list;
		public WheelConfig wheel_config;

		public List<StoreDesc> store_desc;
	
	
	public static class StoreQuestionList implements Serializable {
		public List<Option> options;

	    public int question_id;
	    public int store_id;
	    public String title;
	}
	public static  class Option implements Serializable {
        public String content;
        public int selected;
        public int question_id;
        public int option_id;
    }

    public static class WheelConfig implements Serializable {
        public int start_time;
        public String wheel_bg_img2;
        public String wheel_bg_img1;
        public String wheel_logo;
        public String wheel_pop_logo;
        public String wheel_bg_img3;
        public String title;
        public String wheel_rule_text;
        public int wheel_id;
        public int end_time;
        public String store_hall_title;
        public String wheel_bg_img4;
        public String wheel_rule_img;
        /**
         * wheel_num is a String here, while LotterySettingInfoBO keeps the same name as an int, so
         * code moving values between the two must convert.
         */
        public String wheel_num;
        public String wheel_img;

    }
    /**
     * StoreInfo, StoreDesc and StorePicList are non-static inner classes, so each instance keeps a
     * reference to an enclosing LotteryStoreInfoBO. Java serialization of one of them also writes
     * that outer object. StoreQuestionList, Option and WheelConfig are static and carry no such
     * reference.
     */
    public class StoreInfo implements Serializable {
        public int buy_gold_num;
        public int store_answer_num;
        public int store_id;
        public String store_logo;
        public int store_share_num;
        public String desc;
        public String store_name;
        public String desc_img;
        public int is_sign;
        public int store_sign_num;
    }
	
		public class StoreDesc implements Serializable {
			public int desc_id;
			public int pic_num;
			public int status;
			public int store_id;
			public String title;
			public String pic_url;
			public List<StorePicList> store_pic_list;
	}
		
		public class StorePicList implements Serializable {
			public String img_url;
			public String img_text;
			public int pic_id;
			public int store_desc_id;
		}

    public String shareText;
    public String shareTitle;
    public String shareLink;
    public String shareImg;
}
