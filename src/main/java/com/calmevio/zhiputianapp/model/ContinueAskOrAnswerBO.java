/*
 * Empty BaseBO subclass that adds no fields beyond the inherited serializability.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 回答下的一条追问或追答（回答详情页的列表行）
 */
public class ContinueAskOrAnswerBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
