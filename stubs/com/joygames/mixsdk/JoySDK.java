// Stand-in for the Joy channel SDK, which no registry serves.
package com.joygames.mixsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.joygames.mixsdk.listener.IJoySDKListener;

public class JoySDK {
    private static final JoySDK INSTANCE = new JoySDK();
    private IJoySDKListener listener;
    private Activity activity;
    private boolean initFails;

    public static JoySDK getInstance() { return INSTANCE; }
    public void setSDKListener(IJoySDKListener listener) { this.listener = listener; }
    public IJoySDKListener getListener() { return listener; }
    public Activity getActivity() { return activity; }
    /** A test's own call: the next inits fail. */
    public void setInitFails(boolean initFails) { this.initFails = initFails; }

    public void init(Activity activity) {
        this.activity = activity;
        if (initFails) listener.onResult(2, "init failed");
        else listener.onResult(1, "init success");
    }

    public void runOnMainThread(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
    public int getCurrChannel() { return PluginFactory.getInstance().getChannel(); }
    public int getSDKVersionCode() { return 1; }

    public void onCreate() { Log.d("JoySDK", "onCreate"); }
    public void onStart() { Log.d("JoySDK", "onStart"); }
    public void onStop() { Log.d("JoySDK", "onStop"); }
    public void onPause() { Log.d("JoySDK", "onPause"); }
    public void onResume() { Log.d("JoySDK", "onResume"); }
    public void onRestart() { Log.d("JoySDK", "onRestart"); }
    public void onDestroy() { Log.d("JoySDK", "onDestroy"); }
    public void onNewIntent(Intent intent) { Log.d("JoySDK", "onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.d("JoySDK", "onActivityResult"); }
}
