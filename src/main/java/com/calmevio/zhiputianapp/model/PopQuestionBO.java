package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**店铺有答案后弹出内容实体
 *
 */
public class PopQuestionBO implements Serializable
{
	private static final long serialVersionUID = -7677692663435632591L;
	
	public int relation_type; //relation_type	Int	0:图文 1：音频 2：文章 3：视频 8：微售 12：金额宝
	/**
	 * Read together with relation_type, which picks which kind of item this id refers to.
	 */
	public int relation_id;
	public String pop_message; //弹窗显示出来的内容
	// 首页活动弹窗（VersionBO.pop_info）：弹窗 id、每天最多弹出次数、文字、图片地址
	public int pop_id, pop_num;
	public String pop_text, pop_img;
}
