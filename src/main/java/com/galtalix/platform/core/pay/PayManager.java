/*
 * Asks the platform server for an order through ServerApi. It ties the game's PayInfo to the user
 * id that loginVerify stored in UserSession. The callback runs on the UI thread and gets the whole
 * answer along with its fields.
 */
package com.galtalix.platform.core.pay;

import android.app.Activity;
import android.content.Context;

import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.ServerApi;

import org.json.JSONObject;

/** Asks the platform server for orders. */
public class PayManager
{
    private static final PayManager INSTANCE = new PayManager();

    /**
     * The context is not used; every call returns the same instance.
     */
    public static PayManager instance(Context context) { return INSTANCE; }

    /** Asks for an order for the signed-in user; the callback runs on the UI thread. */
    public void requestOrder(Activity activity, PayInfo payInfo, int connectionId, String extJson,
            final RequestOrderCallback callback) {
        // Numbers go as text, so coreId 7 and price 6.0 are sent as "7" and "6.0". A userId that
        // is still null before login goes as an empty value.
        ServerApi.post("/pay/order", new ServerApi.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                // Missing fields give "" for orderId and extension, and 0 for status.
                callback.onSuccess(answer.toString(), answer.optString("orderId"), answer.optString("extension"),
                        answer.optInt("status"));
            }

            @Override
            public void onError(String message) { callback.onError(message); }
        }, "appId", CommonData.coreId + "", "userId", UserSession.instance().getUserId(),
                "connectionId", connectionId + "", "gameOrderNO", payInfo.getGameOrderNO(),
                "productId", payInfo.getProductId(), "price", payInfo.getPrice() + "", "extJson", extJson);
    }

    public interface RequestOrderCallback {
        void onSuccess(String result, String sdkOrderId, String cpExtension, int status);
        void onError(String message);
    }
}
