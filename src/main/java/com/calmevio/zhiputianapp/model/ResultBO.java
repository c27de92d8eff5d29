/*
 * Holds a result id, message and data string from an operation, plus a remaining-try count.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class ResultBO implements Serializable {

	private static final long serialVersionUID = 701726191828601378L;
	private int    resultId;
	private String resultMsg;
	private String resultData;
	public int restTryCount;
	
	public int getResultId() {
		return resultId;
	}
	
	/**
	 * Returns this, so setResultId and setResultMsg can be chained; setResultData returns void and
	 * must be a separate call.
	 */
	public ResultBO setResultId(int resultId) {
		this.resultId = resultId;
		return this;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public ResultBO setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
		return this;
	}

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}
	
}
