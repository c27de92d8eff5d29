/*
 * Serializable record of one purchase request: content, request and create times, a flag for its
 * stage and a list of strings. It is built either empty or all at once through the five-argument
 * constructor.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**我的求购
 *
 */
public class MyQuestionDetailBO implements Serializable 
{
	public static String TAG="com.calmevio.zhiputianapp.model.MyQuestionDetailBO";
	
	private static final long serialVersionUID = 2235951449096534245L;
	public String create_time;
	public String request_time;
	public String content	;	//	String	求购信息
	public int flag	;	//	Int	求购流程	0：未处理；1：求购单已受理；2：求购单处理中；3：订单确认；4：交易处理中
							//5：交易完成；6：交易失败，放弃本次交易；7：求购单已取消；8：求购单异常失败
	public ArrayList<String> listStr;
	/**
	 *     item["flag"]	Int	求购流程	0：未处理；1：求购单已受理；2：求购单处理中；3：订单确认；4：交易处理中
		5：交易完成；6：交易失败，放弃本次交易；7：求购单已取消；8：求购单异常失败	
		item["content"]		String	求购信息
		item["request_time"]	String	请求时间
		item["create_time"]	
	 */
	public MyQuestionDetailBO() {
		super();
	}
	/**
	 * listStr is stored by reference, so later changes to the caller's list show through this
	 * object.
	 */
	public MyQuestionDetailBO(int flag, String content, String request_time,
			String create_time, ArrayList<String> listStr) {
		super();
		this.flag = flag;
		this.content = content;
		this.request_time = request_time;
		this.create_time = create_time;
		this.listStr = listStr;
	}
	
	
	
}
