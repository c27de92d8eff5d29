/*
 * Holds two numbers from a result: an experience number and an answer id.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class ResultDataBO implements Serializable {

    private static final long serialVersionUID = 5711002082376865148L;
    public int experience_num;
    public int answer_id;

}
