/*
 * Plain stand-in for JPush's JPushInterface (cn.jpush.android.api), whose Android SDK no registry
 * serves: there is no push service here, so the device never gets a registration id ("") and no
 * push arrives by itself. A push that the user opens reaches the app's receiver as a broadcast
 * with ACTION_NOTIFICATION_OPENED, its extra fields as JSON text in EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static String getRegistrationID(Context context) {
        return "";
    }
}
