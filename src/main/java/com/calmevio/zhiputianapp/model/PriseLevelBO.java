/*
 * Holds one prize level as three strings: the money amount, level and name.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class PriseLevelBO implements Serializable {

	private static final long serialVersionUID = 5021977938976828384L;

	public String priseMoney;
	public String priseLevel;
	public String priseName;
	
}
