/*
 * Adds a key and a token to the fields inherited from BaseBO.
 */
package com.calmevio.zhiputianapp.model;

public class PostVideoBO extends BaseBO {

	public String key;
    public String token;


}
