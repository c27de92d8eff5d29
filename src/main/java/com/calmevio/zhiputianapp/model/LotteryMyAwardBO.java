/*
 * prize_time is a string of seconds; parse it to a long, then multiply by 1000 for milliseconds.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 我的奖品之一（MyAwardAdapter）：中奖时间（秒，数字串）和奖品名
 */
public class LotteryMyAwardBO implements Serializable {

    private static final long serialVersionUID = 1L;
    public String prize_time;
    public String prize_name;
}
