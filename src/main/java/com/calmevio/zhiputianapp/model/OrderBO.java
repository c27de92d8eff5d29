/*
 * Order holder with private fields and getters only, so its values are filled without any setter
 * in this class. It is serializable through BaseBO, which lets it travel in an Intent.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 一个订单：订单列表（Order）的一行、订单详情（OrderInfo），付款时交给 ConfirmOrderAll。
 */
public class OrderBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    /** 未付款 */
    public static final int STATE_UNPAID = 0;

    private int orderId;
    private String orderSn;
    private String title;
    private String desc;
    /**
     * Amount and quantity are strings; parse them before doing any arithmetic, e.g.
     * Integer.parseInt("2") before multiplying by a price.
     */
    private String orderAmount;
    private String buyNum;
    private String orderImage;
    /** 0 未付款，1 已付款 */
    private int state;
    private String contract;
    private String telphone;
    private String address;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getOrderImage() {
        return orderImage;
    }

    public int getState() {
        return state;
    }

    public String getContract() {
        return contract;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }
}
