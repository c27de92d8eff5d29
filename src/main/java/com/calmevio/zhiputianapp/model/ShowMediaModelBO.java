/*
 * Holds one video entry: its ids, jump flag, title and url.
 */
package com.calmevio.zhiputianapp.model;

public class ShowMediaModelBO extends BaseBO {
	
	public int video_id;
	public int post_id;
	public int is_jump;
	public String video_title;
	public String video_url;

	
}
