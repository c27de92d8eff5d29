/*
 * A delivery address record with a contact name, a phone number and address text, built on BaseBO.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 收货地址：getAddressList 列出的一项，也是提交订单时的 addrBo。
 */
public class AddrBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    /**
     * Has a getter but no setter, so code here cannot change it.
     */
    private int id;
    /** 联系人 */
    private String contract;
    /**
     * Each text field can be null until its setter is called.
     */
    private String telphone;
    private String address;

    public int getId() {
        return id;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
