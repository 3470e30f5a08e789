// Stand-in for the Joy channel SDK, which no registry serves.
package com.joygames.mixsdk;

import android.app.Activity;
import android.os.Bundle;

public class PluginFactory {
    private static final PluginFactory INSTANCE = new PluginFactory();
    private int channel;

    public static PluginFactory getInstance() { return INSTANCE; }
    int getChannel() { return channel; }

    /** Loads the channel id from the application's meta-data "JOY_CHANNEL", 1 when it has none. */
    public void loadPluginInfo(Activity activity) {
        Bundle meta = activity.getApplicationInfo().metaData;
        channel = meta == null ? 1 : meta.getInt("JOY_CHANNEL", 1);
    }
}
