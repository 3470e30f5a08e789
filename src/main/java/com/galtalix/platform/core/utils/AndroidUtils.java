/*
 * Shows toasts from any thread by posting to the main looper, so network callbacks and background
 * threads can report to the user; the toast appears once that looper runs the post.
 */
package com.galtalix.platform.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AndroidUtils
{
    private static final AndroidUtils INSTANCE = new AndroidUtils();

    public static AndroidUtils instance() { return INSTANCE; }

    /** Shows a toast on the UI thread; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
    public void showToast(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }
}
