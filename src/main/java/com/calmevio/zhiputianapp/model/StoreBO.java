package com.calmevio.zhiputianapp.model;

/**
 * 门店
 */
public class StoreBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
