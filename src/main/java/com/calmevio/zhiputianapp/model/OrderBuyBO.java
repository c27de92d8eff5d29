/*
 * Cart line with a double price and an int count; id has no accessor here, so only orderId, name,
 * price and count are reached through methods.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 购物车里的一行商品，存在 App.db 里（id 是行号，orderId 是商品的 id）。
 */
public class OrderBuyBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    private int id;
    /** 商品 id，提交订单时作为明细的 id */
    private int orderId;
    private String productName;
    /**
     * A double, so sums of prices can carry binary rounding error, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double productPrice;
    /** 购买数量 */
    private int buycount;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getBuycount() {
        return buycount;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }
}
