/*
 * Serializable holder for medal descriptions and rule pictures. medal_list holds MedalBO image and
 * text pairs, and pic_list holds MedalRule pictures with id and size.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**徽章说明图片实体
 *
 */
public class MemberMedalBO implements Serializable
{
	private static final long serialVersionUID = 6761101564827723087L;
	
	public class MedalBO implements Serializable
	{
		public String medal_img_url; //实际图片路径
		public String medal_desc; //图片文字
	}

	public class MedalRule implements Serializable
	{
		public String pic_url;
		public String pic_desc;
		public int 	pic_id;
		public int 	pic_width;
		public int 	pic_height;
	}
	
	public List<MedalBO> medal_list;
	public List<MedalRule> pic_list;
	
	/**
	 * Both lists start empty rather than null, so callers can iterate or add before any data
	 * arrives.
	 */
	public MemberMedalBO()
	{
		medal_list = new ArrayList<MedalBO>();
		pic_list = new ArrayList<MedalRule>();
	}
}
