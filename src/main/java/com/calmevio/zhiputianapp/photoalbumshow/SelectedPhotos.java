/*
 * One static ArrayList shared across the process; it keeps its paths until someone clears it.
 */
package com.calmevio.zhiputianapp.photoalbumshow;

import java.util.ArrayList;

/**
 * 相册选图的结果：已选图片的路径，选图界面填写，发帖界面读取
 */
public class SelectedPhotos {

    public static ArrayList<String> paths = new ArrayList<String>();
}
