// Stand-in for the Joy channel SDK, which no registry serves.
package com.joygames.mixsdk.listener;

import com.joygames.mixsdk.verify.JoyToken;

public interface IJoySDKListener {
    void onResult(int code, String msg);
    void onAuthResult(JoyToken authResult);
    void onSwitchAccount(String oldAccessToken);
    void onLogout();
}
