/*
 * Plain stand-in for the Alipay payment helper com.alipay.a.a (obfuscated names kept as the app
 * calls them; no registry serves it). Billing is not rebuilt: every payment answers "not made"
 * (resultStatus 4000), posted to the handler as a message with what 1 and the result text as obj.
 */
package com.alipay.a;

import android.app.Activity;
import android.os.Handler;

public class a {

    private final Handler handler;

    public a(Activity activity, Handler handler) {
        this.handler = handler;
    }

    /** Starts paying an order: its number, title, description, amount and notify URL. */
    public void a(String orderSn, String title, String desc, String amount, String notifyUrl) {
        handler.obtainMessage(1, "resultStatus={4000};memo={支付宝支付不可用};result={}").sendToTarget();
    }
}
