/*
 * Level is a string code, so compare it with "1", not with the int 1.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 用户等级："1" 星，"2" 月亮，"3" 太阳
 */
public class LevelNameBO implements Serializable {

    private static final long serialVersionUID = 1L;
    public String level;
}
