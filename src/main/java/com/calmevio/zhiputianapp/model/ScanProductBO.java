/*
 * Holds one product record keyed by a barcode string, with its name, photo, standard,
 * introduction, price, publisher and author.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class ScanProductBO implements Serializable{
	public static String TAG = "com.calmevio.zhiputianapp.model.ScanProductBO";
	private static final long serialVersionUID = -5355142272609376291L;
    public int id;
    public String barcode;
    public String name;
    public String photo;
    public String standard;
    public String instroduction;
    public String price;
    public String publisher;
    public String author;
    /**
     * Holds the text barcode, the same as the barcode field's name.
     */
    public static String BARCODE="barcode";
}
