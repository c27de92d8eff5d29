/*
 * Holds the permission name string used to receive JPush messages within this application's
 * package.
 */
package com.calmevio.zhiputianapp;

public final class PushConstants {

    public static final class JPushPermission {

        /**
         * JPush 消息接收权限
         */
        public static final String MESSAGE_PERMISSION="com.calmevio.zhiputianapp.permission.JPUSH_MESSAGE";

    }
}
