/*
 * Groups two serializable holders, Area and Category, each carrying only a display name string;
 * the outer class holds no data itself.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 分类和区域（AreaDialog、CategoryDialog 列出的项）
 */
public class CategoryAreaBO implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class Area implements Serializable {
        private static final long serialVersionUID = 1L;
        public String area_name;
    }

    public static class Category implements Serializable {
        private static final long serialVersionUID = 1L;
        public String category_name;
    }
}
