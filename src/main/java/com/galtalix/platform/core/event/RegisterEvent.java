/*
 * One static listener learns the platform user id of a new registration; setListener replaces it,
 * and with none set the report is dropped.
 */
package com.galtalix.platform.core.event;

/** Hands the registration of a new platform user on to the listener that the game sets. */
public class RegisterEvent
{
    public interface Listener {
        void onRegisterSuccess(String userId);
    }

    private static Listener listener;

    public static void setListener(Listener listener) { RegisterEvent.listener = listener; }

    public static void onRegisterSuccess(String userId) { if (listener != null) listener.onRegisterSuccess(userId); }
}
