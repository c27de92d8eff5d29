/*
 * Bean for one like: who liked, the like's own id, the id it applies to and when. The nested
 * UserBO keeps it Serializable.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 动态的一个赞：点赞的人
 */
public class GoodBO implements Serializable {

    private static final long serialVersionUID = 1L;
    private UserBO goodByWho;
    private int id;
    private int goodOnId;
    /**
     * An int, so values above 2147483647 cannot be stored; a count of seconds fits, a count of
     * milliseconds does not.
     */
    private int giveGoodTime;

    public UserBO getGoodByWho() {
        return goodByWho;
    }

    public void setGoodByWho(UserBO goodByWho) {
        this.goodByWho = goodByWho;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodOnId() {
        return goodOnId;
    }

    public void setGoodOnId(int goodOnId) {
        this.goodOnId = goodOnId;
    }

    public int getGiveGoodTime() {
        return giveGoodTime;
    }

    public void setGiveGoodTime(int giveGoodTime) {
        this.giveGoodTime = giveGoodTime;
    }
}
