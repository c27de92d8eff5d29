/*
 * Serializable holder for a new-message count and an id.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class NoticeBO implements Serializable {

	private static final long serialVersionUID = -885674352227462244L;
	
	
	public int newMessageNum;//消息的数量
	public int id;
}
