/*
 * Holds one promotion picture with its store and size, plus a nested list of promotions that
 * starts empty.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

public class PromotionBO {
	public List<PromotionBO> promotion_list=new ArrayList<PromotionBO>();
	public int promotion_id ;
	public int store_id ;
	public String pic_url ;
	public int pic_width;
	public int pic_height ;
}
