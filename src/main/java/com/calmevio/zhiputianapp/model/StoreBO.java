/*
 * Store holder with setters for most fields but a getter only for storeId, so callers can set the
 * name, flags and share text but cannot read them back through this class.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 门店
 */
public class StoreBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    private int storeId;
    private String storeName;
    /**
     * isHadGood and isHadDiscount are int flags; a fresh object holds 0.
     */
    private int isHadGood;
    private int isHadDiscount;
    private String shareText;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setIsHadGood(int isHadGood) {
        this.isHadGood = isHadGood;
    }

    public void setIsHadDiscount(int isHadDiscount) {
        this.isHadDiscount = isHadDiscount;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
