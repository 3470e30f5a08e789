/*
 * One static listener receives login outcomes. A new setListener replaces the old one, and with
 * none set each report is dropped. Calls reach the listener on the caller's thread.
 */
package com.galtalix.platform.core.event;

import com.galtalix.platform.core.user.LoginInfo;

/** Hands login results on to the listener that the game sets. */
public class LoginEvent
{
    public interface Listener {
        void onLoginSuccess(LoginInfo loginInfo);
        void onLoginError(String message);
        void onLoginCancle();
    }

    private static Listener listener;

    public static void setListener(Listener listener) { LoginEvent.listener = listener; }

    public static void onLoginSuccess(LoginInfo loginInfo) { if (listener != null) listener.onLoginSuccess(loginInfo); }
    public static void onLoginError(String message) { if (listener != null) listener.onLoginError(message); }
    public static void onLoginCancle() { if (listener != null) listener.onLoginCancle(); }
}
