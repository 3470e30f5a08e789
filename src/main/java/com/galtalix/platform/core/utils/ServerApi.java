/*
 * Sends each request on a new thread as a URL-encoded form POST to serverUrl plus the path. It
 * parses the reply as JSON and hands the outcome back through the main looper. Callers never
 * block, and every outcome, an exception included, ends in exactly one callback.
 */
package com.galtalix.platform.core.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Posts forms to the platform server at {@link CommonData#serverUrl}. */
public final class ServerApi
{
    public interface Callback {
        void onAnswer(JSONObject answer);
        void onError(String message);
    }

    /**
     * Posts the form, given as name, value, name, value..., off the UI thread. The callback runs
     * on the UI thread: onAnswer for an answer with code 0, onError with the server's message for
     * a refusal, or with the failure's for a network failure.
     */
    public static void post(final String path, final Callback callback, final String... form) {
        // Made on the calling thread, so the worker can post back to the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                // Reads pairs two at a time, so ("a", "x y", "b", null) gives a=x+y&b=. Only
                // values are encoded, not names. An odd count throws inside the try and ends in
                // onError.
                for (int i = 0; i < form.length; i += 2) {
                    String value = form[i + 1] == null ? "" : form[i + 1];
                    body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(CommonData.serverUrl + path).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // A non-2xx HTTP status makes getInputStream throw, and an unparsable body throws
                // too; both reach onError as the exception's text.
                JSONObject answer = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                // A missing code counts as -1, so only an explicit 0 is an answer; a refusal
                // without msg gives onError with "".
                if (answer.optInt("code", -1) == 0) main.post(() -> callback.onAnswer(answer));
                else main.post(() -> callback.onError(answer.optString("msg")));
            } catch (Exception e) {
                main.post(() -> callback.onError(e.toString()));
            }
        }).start();
    }
}
