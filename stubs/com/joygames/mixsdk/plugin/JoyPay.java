// Stand-in for the Joy channel SDK's billing: it answers unpaid unless a test's own call sets it to pay.
package com.joygames.mixsdk.plugin;

import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.model.PayParams;

public class JoyPay {
    private static final JoyPay INSTANCE = new JoyPay();
    private boolean pays;
    private PayParams lastParams;

    public static JoyPay getInstance() { return INSTANCE; }
    /** A test's own call: the next payments are paid. */
    public void setPays(boolean pays) { this.pays = pays; }
    public PayParams getLastParams() { return lastParams; }

    public void pay(PayParams params) {
        lastParams = params;
        if (pays) JoySDK.getInstance().getListener().onResult(10, "paid");
        else JoySDK.getInstance().getListener().onResult(11, "not paid");
    }
}
