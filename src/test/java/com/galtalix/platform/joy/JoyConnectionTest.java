/*
 * Drives JoyConnection against a local PlatformServer and the Joy SDK stubs under Robolectric. The
 * class is itself every listener: each callback appends a short line to events, and each test
 * asserts the exact sequence. Server replies come from ServerApi's thread through the main looper,
 * so tests idle it until enough events have arrived.
 */
package com.galtalix.platform.joy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.event.RegisterEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.model.PayParams;
import com.joygames.mixsdk.plugin.JoyPay;
import com.joygames.mixsdk.plugin.JoyUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class JoyConnectionTest implements PlatformConnection.ConnInitCallback, LoginEvent.Listener,
        LogoutEvent.Listener, RegisterEvent.Listener, PayEvent.Listener {
    /**
     * Kept in arrival order. Setup steps clear it so that only the test's own events are asserted.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept to compare LoginInfo identity between logins.
     */
    private final List<LoginInfo> logins = new ArrayList<>();
    private PlatformServer server;
    private Activity activity;
    private JoyConnection connection;

    @Override
    public void onSuccess() {
        // Reads the channel fields at the moment success is reported, which proves they were
        // stored before the callback.
        events.add("init " + UserSession.instance().getAofeiChannelId() + " " + UserSession.instance().getAofeiPlatform_Tag());
    }

    @Override
    public void onError(String message) { events.add("init error " + message); }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        logins.add(loginInfo);
        events.add("login " + loginInfo.getUserId() + (loginInfo.isNew() ? " new" : ""));
    }

    @Override
    public void onLoginError(String message) { events.add("login error " + message); }

    @Override
    public void onLoginCancle() { events.add("login cancel"); }

    @Override
    public void onLogoutSuccess() { events.add("logout"); }

    @Override
    public void onRegisterSuccess(String userId) { events.add("register " + userId); }

    @Override
    public void onPaySuccess(String gameOrderNO, String sdkOrderNO) { events.add("paid " + gameOrderNO + " " + sdkOrderNO); }

    @Override
    public void onPayError(String gameOrderNO, String message) { events.add("pay error " + gameOrderNO + " " + message); }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which serverUrl then carries.
        server = PlatformServer.start(0);
        CommonData.serverUrl = "http://127.0.0.1:" + server.getPort();
        CommonData.coreId = 7;
        // The stub singletons and event listeners are static, so every flag is set back here; a
        // failure or a narrowed support list from one test would otherwise reach the next.
        JoySDK.getInstance().setInitFails(false);
        JoyUser.getInstance().setLoginFails(false);
        JoyUser.getInstance().setSupported("exit", "logout", "showAccountCenter");
        JoyPay.getInstance().setPays(false);
        LoginEvent.setListener(this);
        LogoutEvent.setListener(this);
        RegisterEvent.setListener(this);
        PayEvent.setListener(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connection = new JoyConnection();
    }

    @After
    public void tearDown() { server.stop(); }

    /** Idles the main looper until done, for at most the given time. */
    private void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Posted tasks run only when the test idles the main looper. The loop idles at least once
        // and sleeps 5 ms so the server thread can progress. At the deadline it stops without
        // failing and leaves the failure to the assertions.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * Counts every event since the last clear, and waits at most 5 s.
     */
    private void awaitEvents(int count) throws InterruptedException { idleUntil(() -> events.size() >= count, 5000); }

    /**
     * Only dataType varies; the other values are the ones the role mapping test expects in the
     * SDK's extra data.
     */
    private static RoleInfo role(String dataType) { return new RoleInfo(dataType, "1001", "S1", "r9", "Bob", 12, 1700000000L, 50, 3); }

    private void init() {
        connection.init(activity, this);
        // init reports synchronously, because the stub SDK answers at once, so its event is
        // already present and can be cleared.
        events.clear();
    }

    private void login() throws InterruptedException {
        init();
        connection.login(activity);
        // A new account gives two events: register, then login.
        awaitEvents(2);
        events.clear();
    }

    @Test
    public void initStoresChannelBeforeSuccessAndReportsSdkFailure() {
        // Reset first, so "init 1 aofei" shows that init itself stored channel 1 and tag aofei
        // before success; the second init fails with the stub's message.
        UserSession.instance().setAofeiChannelId(0);
        UserSession.instance().setAofeiPlatform_Tag(null);
        connection.init(activity, this);
        JoySDK.getInstance().setInitFails(true);
        connection.init(activity, this);
        assertEquals(Arrays.asList("init 1 aofei", "init error init failed"), events);
    }

    @Test
    public void lifecycleReachesSdk() {
        init();
        connection.onStart(activity);
        connection.onRestart(activity);
        connection.onResume(activity);
        connection.onPause(activity);
        connection.onStop(activity);
        connection.onDestroy(activity);
        connection.onNewIntent(new Intent());
        connection.onActivityResult(activity, 1, 2, null);
        List<String> logged = new ArrayList<>();
        // The stub logs each lifecycle call under tag JoySDK. onCreate is expected although the
        // test never calls it, so init must forward it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JoySDK")) logged.add(item.msg);
        for (String call : "onCreate onStart onRestart onResume onPause onStop onDestroy onNewIntent onActivityResult".split(" "))
            assertTrue(call, logged.contains(call));
    }

    @Test
    public void roleDataTypesMapToSdkTypes() {
        init();
        String role = " 1001 S1 r9 Bob 12 1700000000 50";
        // dataType 0 gives SDK type 1 with the role fields empty; 2, 1, 3 and 7 give types 2, 3, 4
        // and 5; vipLevel never shows in the extra data.
        String[][] cases = {{"0", "1 1001 S1 null null null 0 0"}, {"2", "2" + role}, {"1", "3" + role}, {"3", "4" + role},
                {"7", "5" + role}};
        for (String[] c : cases) {
            connection.onRoleInfoLoaded(role(c[0]));
            assertEquals(c[0], c[1], JoyUser.getInstance().getExtraData().toString());
        }
        Object last = JoyUser.getInstance().getExtraData();
        // dataType 4 leaves the last extra data in place.
        connection.onRoleInfoLoaded(role("4"));
        assertSame(last, JoyUser.getInstance().getExtraData());
    }

    @Test
    public void memberCenterAndExitFollowChannel() {
        init();
        assertTrue(connection.hasMemberCenter());
        assertTrue(connection.hasExitView());
        connection.memberCenter(activity);
        connection.exit(activity);
        // Once the looper runs, the member center shows an alert dialog, and exit finishes the
        // activity.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(activity.isFinishing());
        // With only logout supported, both checks turn false, so they must ask the SDK on each
        // call.
        JoyUser.getInstance().setSupported("logout");
        assertFalse(connection.hasMemberCenter());
        assertFalse(connection.hasExitView());
    }

    @Test
    public void loginOfNewAccountRegistersAndIsKept() throws Exception {
        init();
        connection.login(activity);
        awaitEvents(2);
        // The server numbers accounts from 100001, and registration is reported before the login.
        assertEquals(Arrays.asList("register 100001", "login 100001 new"), events);
        assertTrue(UserSession.instance().getSdkUsername().startsWith("joy"));
        assertFalse(UserSession.instance().getSdkAccessToken().isEmpty());
        // A second login must answer from the kept login without a server round trip: one idle
        // gives the third event, with the same LoginInfo object.
        connection.login(activity);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, events.size());
        assertSame(logins.get(0), logins.get(1));
    }

    @Test
    public void loginErrors() throws Exception {
        connection.login(activity);
        // Reported synchronously, before any SDK call.
        assertEquals(Arrays.asList("login error Call GaltaLix.init first."), events);
        init();
        JoyUser.getInstance().setLoginFails(true);
        connection.login(activity);
        awaitEvents(1);
        JoyUser.getInstance().setLoginFails(false);
        // Events are not cleared here, so each await counts cumulatively. coreId 0 makes the
        // server refuse with "unknown appId", which ServerApi passes on as its msg.
        CommonData.coreId = 0;
        connection.login(activity);
        awaitEvents(2);
        // coreId goes back first, so the third login fails only on the network: nothing listens on
        // port 1.
        CommonData.coreId = 7;
        CommonData.serverUrl = "http://127.0.0.1:1";
        connection.login(activity);
        awaitEvents(3);
        assertEquals(Arrays.asList("login error 获取Token失败", "login error unknown appId"), events.subList(0, 2));
        assertTrue(events.get(2), events.get(2).startsWith("login error java.net.ConnectException"));
    }

    @Test
    public void cancelledVerifyDropsLateAnswer() throws Exception {
        init();
        connection.login(activity);
        // Runs one posted task so the verify dialog is up, then cancels it before the answer is
        // handled.
        shadowOf(getMainLooper()).runOneTask();
        ShadowDialog.getLatestDialog().cancel();
        // Idles a full second, so the late answer arrives and is dropped.
        idleUntil(() -> false, 1000);
        assertEquals(Arrays.asList("login cancel"), events);
    }

    @Test
    public void switchLoginReportsNewAccountOnNextLogin() throws Exception {
        login();
        connection.switchlogin(activity);
        awaitEvents(1);
        // Waits until the verify dialog closes, which means the new login is complete.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals(Arrays.asList("logout", "register 100002"), events);
        // The switched login was kept, so the next login is reported at once, without idling, as
        // new.
        connection.login(activity);
        assertEquals(Arrays.asList("logout", "register 100002", "login 100002 new"), events);
    }

    @Test
    public void logoutThroughSdkOrAtOnce() throws Exception {
        login();
        // With logout supported, the SDK reports it through a posted task, so events stays empty
        // until the looper runs.
        connection.logout(activity);
        assertTrue(events.isEmpty());
        awaitEvents(1);
        // With no calls supported, logout is reported at once. The relogin gives 100001, not new,
        // because the server knows the account.
        JoyUser.getInstance().setSupported();
        connection.login(activity);
        awaitEvents(2);
        connection.logout(activity);
        assertEquals(Arrays.asList("logout", "login 100001", "logout"), events);
        connection.login(activity);
        awaitEvents(4);
        // A login after logout yields a fresh LoginInfo, so logout drops the kept one.
        assertNotSame(logins.get(1), logins.get(2));
    }

    @Test
    public void payGetsOrderAndReportsBilling() throws Exception {
        login();
        connection.onRoleInfoLoaded(role("1"));
        // Stub payments fail by default, so G1 ends in a toast and a pay error after the server
        // has made order GX1.
        connection.pay(activity, new PayInfo("G1", "p1", "Gems", "100 gems", 6.0));
        awaitEvents(1);
        PayParams params = JoyPay.getInstance().getLastParams();
        // The SDK gets the server's order id, the game's order number and the server's extension,
        // which is "ext-" followed by the user name.
        assertEquals("GX1", params.getOrderID());
        assertEquals("G1", params.getCpOrderId());
        assertEquals("ext-" + UserSession.instance().getSdkUsername(), params.getExtension());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The server keeps the order's extJson, which holds the session's user name, token,
        // channel id 1 and that extension.
        JSONObject extJson = new JSONObject(server.getExtJson("GX1"));
        assertEquals(UserSession.instance().getSdkUsername(), extJson.getString("username"));
        assertEquals(UserSession.instance().getSdkAccessToken(), extJson.getString("token"));
        assertEquals("1", extJson.getString("channelID"));
        assertEquals(params.getExtension(), extJson.getString("extension"));
        JoyPay.getInstance().setPays(true);
        connection.pay(activity, new PayInfo("G2", "p1", "Gems", "100 gems", 6.0));
        awaitEvents(2);
        assertEquals(Arrays.asList("pay error G1 not paid", "paid G2 GX2"), events);
        // Without the phone-state permission the payment still succeeds, and its extJson carries
        // cpOrderID G3.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        connection.pay(activity, new PayInfo("G3", "p1", "Gems", "100 gems", 6.0));
        awaitEvents(3);
        assertEquals("paid G3 GX3", events.get(2));
        assertEquals("G3", new JSONObject(server.getExtJson("GX3")).getString("cpOrderID"));
    }

    @Test
    public void payBeforeLoginIsRefused() throws Exception {
        init();
        // The role is loaded but no login happened, so the payment is refused.
        connection.onRoleInfoLoaded(role("1"));
        connection.pay(activity, new PayInfo("G1", "p1", "Gems", "100 gems", 6.0));
        awaitEvents(1);
        assertEquals(Arrays.asList("pay error G1 not logged in"), events);
    }
}
