/*
 * One static listener receives logouts; setListener replaces it, and with none set a report is
 * dropped.
 */
package com.galtalix.platform.core.event;

/** Hands logouts on to the listener that the game sets. */
public class LogoutEvent
{
    public interface Listener {
        void onLogoutSuccess();
    }

    private static Listener listener;

    public static void setListener(Listener listener) { LogoutEvent.listener = listener; }

    public static void onLogoutSuccess() { if (listener != null) listener.onLogoutSuccess(); }
}
