/*
 * Name plus selection flag for one filter option, serializable through BaseBO.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 筛选弹窗中的一项：名称，isFlag 为 1 时是当前选中的一项
 */
public class DefaultBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * An int, not a boolean; a newly built item holds 0 until setIsFlag is called.
     */
    private int isFlag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(int isFlag) {
        this.isFlag = isFlag;
    }
}
