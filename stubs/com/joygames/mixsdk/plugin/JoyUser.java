// Stand-in for the Joy channel SDK's sign-in: accounts 1001, 1002, ... signed in in turn.
package com.joygames.mixsdk.plugin;

import android.app.AlertDialog;

import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.listener.IJoySDKListener;
import com.joygames.mixsdk.model.UserExtraData;
import com.joygames.mixsdk.verify.JoyToken;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JoyUser {
    private static final JoyUser INSTANCE = new JoyUser();
    private final Set<String> supported = new HashSet<>();
    private int account = 1001;
    private JoyToken current;
    private boolean loginFails;
    private UserExtraData extraData;

    private JoyUser() { setSupported("exit", "logout", "showAccountCenter"); }

    public static JoyUser getInstance() { return INSTANCE; }
    /** A test's own call: the features the channel supports. */
    public void setSupported(String... features) {
        supported.clear();
        supported.addAll(Arrays.asList(features));
    }
    /** A test's own call: the next logins fail. */
    public void setLoginFails(boolean loginFails) { this.loginFails = loginFails; }
    public UserExtraData getExtraData() { return extraData; }

    public boolean isSupport(String feature) { return supported.contains(feature); }
    public String getSdkExt() { return "channel" + JoySDK.getInstance().getCurrChannel(); }

    public void login() {
        IJoySDKListener listener = JoySDK.getInstance().getListener();
        if (loginFails) {
            listener.onResult(5, "login failed");
            listener.onAuthResult(new JoyToken(false, 0, null, null, null));
            return;
        }
        current = new JoyToken(true, account, "joy" + account, UUID.randomUUID().toString(), "ext-joy" + account);
        listener.onResult(4, "login success");
        listener.onAuthResult(current);
    }

    public void switchLogin() {
        JoySDK.getInstance().getListener().onSwitchAccount(current == null ? null : current.getToken());
        account++;
        login();
    }

    public void logout() {
        current = null;
        JoySDK.getInstance().getListener().onLogout();
    }

    public void exit() { JoySDK.getInstance().getActivity().finish(); }

    public void showAccountCenter() {
        new AlertDialog.Builder(JoySDK.getInstance().getActivity()).setTitle("Joy account")
                .setMessage(current == null ? "Not signed in" : current.getUserName()).show();
    }

    public void submitExtraData(UserExtraData data) {
        extraData = data;
        JoySDK.getInstance().getListener().onResult(14, "submitted");
    }
}
