package com.cocos.afsdk;

import android.util.Log;

import com.cocos.game.AppCcActivity;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Looks up the fbid for a click id from the "fbid_url" endpoint in channel.json.
 */
public final class FBID {
    private static final String TAG = "FBID";

    public interface OnResultListener {
        void onResult(String fbId, boolean isFetch);
    }

    private FBID() {
    }

    /**
     * Sends GET fbid_url?custom_id=clickId on a new thread and expects {"fbid":"..."}. The listener
     * is always called once, on that thread: (fbid, true) on success, (null, false) for a null or
     * empty click id, no url, a non-2xx reply, a missing or empty fbid, or any other failure.
     */
    public static void fetch(final String clickId, final OnResultListener listener) {
        Thread thread = new Thread(() -> {
            String fbId = null;
            try {
                fbId = request(clickId);
            } catch (Throwable thr) {
                Log.d(TAG, "fetch error: " + thr.getMessage());
            }
            // The lookup still runs without a listener; its result is then dropped.
            if (listener == null) {
                return;
            }
            if (fbId != null) {
                listener.onResult(fbId, true);
            } else {
                listener.onResult(null, false);
            }
        }, "FBID fetch");
        thread.start();
    }

    /** Returns the fbid, or null when the lookup is skipped or the reply carries none. */
    private static String request(String clickId) throws Exception {
        if (clickId == null || clickId.isEmpty()) {
            Log.d(TAG, "no click id");
            return null;
        }
        String baseUrl = AppCcActivity.getChannelByKey("fbid_url");
        // trim() drops stray spaces around the configured value; parse gives null for text that is
        // not an http or https URL.
        HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl.trim());
        if (url == null) {
            Log.d(TAG, "no valid fbid_url: " + baseUrl);
            return null;
        }
        // addQueryParameter percent-encodes the value, so '&' or '=' in the id stay inside it.
        url = url.newBuilder().addQueryParameter("custom_id", clickId).build();
        // A new client is built for each call; connecting and reading each wait at most 10
        // seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).get().build();
        // try-with-resources closes the response, and with it the body, on every return path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.d(TAG, "fbid reply code " + response.code());
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            // body.string() reads the whole reply; a body that is not a JSON object throws, which
            // ends in (null, false).
            Object value = new JSONObject(body.string()).opt("fbid");
            // A JSON null would otherwise read as the text "null".
            if (value == null || value == JSONObject.NULL) {
                return null;
            }
            String fbId = String.valueOf(value);
            // A number or boolean fbid comes back as its text, for example 123 as "123".
            return fbId.isEmpty() ? null : fbId;
        }
    }
}
