/*
 * Runs the host game's whole flow once. It starts a local PlatformServer, points CommonData at it
 * and registers this class as every listener. It then inits, logs in, loads a role, pays and logs
 * out, printing each event with a ">>" prefix. Each call that reports back goes through step,
 * which waits for one more event before the next call begins.
 */
package com.galtalix.platform.joy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.event.RegisterEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.utils.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PlatformServer;

/** The start: the host game's part, on Robolectric and the stand-ins in stubs/. See README.md. */
@RunWith(RobolectricTestRunner.class)
public class JoyExample implements PlatformConnection.ConnInitCallback, LoginEvent.Listener, LogoutEvent.Listener,
        RegisterEvent.Listener, PayEvent.Listener {
    /**
     * Counts printed events; step compares it before and after a call.
     */
    private int arrived;

    private void print(String line) {
        System.out.println(">> " + line);
        arrived++;
    }

    @Override
    public void onSuccess() { print("init success"); }

    @Override
    public void onError(String message) { print("init error: " + message); }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) { print("login event: user " + loginInfo.getUserId()); }

    @Override
    public void onLoginError(String message) { print("login error: " + message); }

    @Override
    public void onLoginCancle() { print("login cancelled"); }

    @Override
    public void onRegisterSuccess(String userId) { print("register event: user " + userId); }

    @Override
    public void onLogoutSuccess() { print("logout event"); }

    @Override
    public void onPaySuccess(String gameOrderNO, String sdkOrderNO) { print("paid: " + gameOrderNO + ", order " + sdkOrderNO); }

    @Override
    public void onPayError(String gameOrderNO, String message) { print("pay error: " + gameOrderNO + ", " + message); }

    /** Makes the call, then idles the main looper until an answer arrived, for at most 5 seconds. */
    private void step(Runnable call) throws InterruptedException {
        // Read before the call, so an event reported synchronously, as the stub's init does, ends
        // the wait at once.
        int before = arrived;
        call.run();
        long end = System.currentTimeMillis() + 5000;
        // Each pass idles the main looper so ServerApi's posted callbacks run; after 5 s the flow
        // goes on without an event.
        while (arrived == before && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        CommonData.serverUrl = "http://127.0.0.1:" + server.getPort();
        CommonData.coreId = 7;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginEvent.setListener(this);
        RegisterEvent.setListener(this);
        LogoutEvent.setListener(this);
        PayEvent.setListener(this);
        JoyConnection connection = new JoyConnection();
        step(() -> connection.init(activity, this));
        step(() -> connection.login(activity));
        // Not wrapped in step, since it reports no event. The create time is in seconds, so
        // 1700000000123 ms gives 1700000000.
        connection.onRoleInfoLoaded(new RoleInfo("1", "1001", "Server 1", "r1", "Hero", 1, System.currentTimeMillis() / 1000, 0, 0));
        step(() -> connection.pay(activity, new PayInfo("G-1001", "gems60", "60 gems", "A pack of 60 gems", 6.0)));
        step(() -> connection.logout(activity));
        server.stop();
    }
}
