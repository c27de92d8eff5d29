package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 动态的一个赞：点赞的人
 */
public class GoodBO implements Serializable {

    private static final long serialVersionUID = 1L;
    private UserBO goodByWho;

    public UserBO getGoodByWho() {
        return goodByWho;
    }
}
