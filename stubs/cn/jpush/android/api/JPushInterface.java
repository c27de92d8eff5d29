/*
 * Plain stand-in for JPush's JPushInterface (cn.jpush.android.api), whose Android SDK no registry
 * serves: there is no push service here, so the device never gets a registration id ("").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }
}
