/*
 * Shared mutable counters; index defaults to zero while start begins at one.
 */
package com.calmevio.zhiputianapp.config;

public class Counters {
    public static int start = 1;
    public static int index;
}
