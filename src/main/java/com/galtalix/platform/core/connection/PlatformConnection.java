/*
 * Base class for one channel's connection. The platform calls init first, then login, pay, role
 * updates and the rest, and forwards the activity's lifecycle calls to the hooks, which do nothing
 * unless a subclass overrides them. A subclass drives its channel SDK and passes the channel's
 * login to loginVerify, which checks it with the platform server through ServerApi and fills
 * UserSession before the subclass's callback runs.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.ServerApi;

import org.json.JSONObject;

/** A channel's connection to the platform, loaded by the platform in the game. */
public abstract class PlatformConnection
{
    protected int id;

    public void setId(int id) { this.id = id; }

    public abstract void init(Activity activity, ConnInitCallback callback);
    public abstract void login(Activity activity);
    public abstract void switchlogin(Activity activity);
    public abstract void logout(Activity activity);
    public abstract void pay(Activity activity, PayInfo payinfo);
    public abstract void onRoleInfoLoaded(RoleInfo roleinfo);
    public abstract void memberCenter(Activity activity);
    public abstract void exit(Activity activity);
    public abstract boolean hasExitView();
    public abstract boolean hasLogout();
    public abstract boolean hasMemberCenter();

    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    /**
     * Checks a channel login with the platform server, behind a cancellable progress dialog. The
     * callback runs on the UI thread; after a cancel the server's answer is dropped.
     */
    protected void loginVerify(Activity activity, String appId, String sdkUserId, String token, String userName,
            String extra, int connectionId, String channel, final LoginVerifyCallback callback) {
        // Shows a dialog, so the call must come from the UI thread. The dialog is cancelable: a
        // cancel dismisses it and reports onCancle.
        final ProgressDialog dialog = ProgressDialog.show(activity, null, "Verifying login...", true, true);
        dialog.setOnCancelListener(d -> callback.onCancle());
        // The form sends connectionId as decimal text, so 3 goes as "3"; ServerApi sends null
        // arguments as empty values.
        ServerApi.post("/login/verify", new ServerApi.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A cancel has already dismissed the dialog, so isShowing is false and a late
                // answer is dropped; onCancle stays the only report.
                if (!dialog.isShowing()) return;
                dialog.dismiss();
                // Missing fields give "" from optString and false from optBoolean, so an answer
                // with code 0 but no userId still reaches onSuccess with an empty id.
                String userId = answer.optString("userId");
                // UserSession is filled before onSuccess, so the callback and later order requests
                // in PayManager see the verified id.
                UserSession.instance().setUserId(userId);
                UserSession.instance().setToken(answer.optString("token"));
                callback.onSuccess(new LoginInfo(userId, answer.optString("token"), answer.optBoolean("isNew")));
            }

            @Override
            public void onError(String message) {
                if (!dialog.isShowing()) return;
                dialog.dismiss();
                // The message is the server's msg for a refusal, or the exception's text for a
                // network failure.
                callback.onError(message);
            }
        }, "appId", appId, "sdkUserId", sdkUserId, "token", token, "userName", userName, "extra", extra,
                "connectionId", connectionId + "", "channel", channel);
    }

    public interface ConnInitCallback {
        void onSuccess();
        void onError(String message);
    }

    /**
     * onCancle comes only from a cancelled dialog, never from the server.
     */
    public interface LoginVerifyCallback {
        void onSuccess(LoginInfo loginInfo);
        void onError(String message);
        void onCancle();
    }
}
