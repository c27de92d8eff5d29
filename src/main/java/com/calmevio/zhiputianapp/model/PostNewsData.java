/*
 * Carries the fields of a post being composed as public fields, plus a send state that tracks it
 * through sending.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

public class PostNewsData implements Serializable {

	public enum  SendState{
		Sent,
		Sending,
		SendFaild,
		Prepare
	}
	private static final long serialVersionUID = -1480444932592062439L;

	public String title;
	public String content;
	public List<String> imageList;
	public int isShare;
	public int isNiming;
	public int iswenda;
	public String huibi;
	public String seq;
	
	/**
	 * Every new instance starts in Prepare.
	 */
	public SendState sendState=SendState.Prepare;
	
}
