/*
 * Holds one private conversation between two members: each side's info, id, control flag and
 * message count, plus the list of messages.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivateLetterBO implements Serializable{
	private static final long serialVersionUID = 6476992930221393568L;
	public MemberInfo member_info;
	public BeMemberInfo be_member_info;
	public int member_id;
	public int be_member_id;
	public int be_member_control;
	public int be_member_message_num;
	public int member_control;
	public int member_message_num;
	public int private_id;
	public List<MessageBO> message_list=new ArrayList<MessageBO>();

	/**
	 * MemberInfo, BeMemberInfo and MessageBO are inner, not static, classes, so each instance
	 * needs an enclosing PrivateLetterBO, and serializing one also writes that enclosing object.
	 */
	public class MemberInfo implements Serializable{
		public int member_id;
		public String member_avatar;
		public String member_name;
	}
	public class BeMemberInfo implements Serializable{
		public int member_id;
		public String member_avatar;
		public String member_name;
	}
	public class MessageBO implements Serializable{
		public int message_id;
		public int position;
		public String message;
		public String create_time;
	}
}
