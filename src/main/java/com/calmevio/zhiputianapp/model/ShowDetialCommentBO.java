/*
 * Holds one comment on a thread reply: thread and reply ids, text, author and date, plus a local
 * flag.
 */
package com.calmevio.zhiputianapp.model;

public class ShowDetialCommentBO extends BaseBO{
	
	private static final long serialVersionUID = 8745815481925088100L;
	public int thread_id;
	public int reply_id;
	public String reply_message;
	public int reply_member_id;
	public String reply_member_avatar;
	public String reply_member_name;
	public String reply_dateline;
	public boolean isLocal;

}
