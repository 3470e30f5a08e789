/*
 * One static listener receives payment outcomes, keyed by the game's order number so the game can
 * match each to its PayInfo. setListener replaces it, and with none set reports are dropped.
 */
package com.galtalix.platform.core.event;

/** Hands payment results on to the listener that the game sets. */
public class PayEvent
{
    public interface Listener {
        void onPaySuccess(String gameOrderNO, String sdkOrderNO);
        void onPayError(String gameOrderNO, String message);
    }

    private static Listener listener;

    public static void setListener(Listener listener) { PayEvent.listener = listener; }

    public static void onPaySuccess(String gameOrderNO, String sdkOrderNO) {
        if (listener != null) listener.onPaySuccess(gameOrderNO, sdkOrderNO);
    }
    public static void onPayError(String gameOrderNO, String message) {
        if (listener != null) listener.onPayError(gameOrderNO, message);
    }
}
