/*
 * Serializable history entry holding a message, descriptions, time strings, a gift amount, a type
 * and a post id. It also nests two lists of the same type, so one instance can serve as a page
 * that holds entries.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyHuibiBO implements Serializable {
	
	public String message;
	public String gold_give_desc;
	public String add_time;
	public int gold_give_num;//由铜币赠送
	public String date;
	public String num;
	public int type;
	public int gold_post_id;
	
	//点金积分历史
	public List<MyHuibiBO> discountCoinList = new ArrayList<MyHuibiBO>();
	public List<MyHuibiBO> list = new ArrayList<MyHuibiBO>();
}
