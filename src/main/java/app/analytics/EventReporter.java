/*
 * Collects analytics events as JSON, wraps each in an envelope of device and app fields from
 * AppConfig, and batches the envelopes in pendingEvents. handleEvent takes an event string, lets
 * login_app events update shared user fields, fills empty fields from AppConfig and appends the
 * envelope; reaching 100 pending entries triggers flushQueue, which hands the batch to queue as
 * one UploadTask and starts a fresh array. stop flushes what is pending, marks the session stopped
 * and shuts the executor down.
 */
package app.analytics;

import android.util.Log;

import config.AppConfig;

import com.cocos.lib.o_2;

import app.dispatch.ReportSession;
import app.dispatch.TaskHolder;
import app.network.UploadTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
    public static EventReporter instance;
    public ReportSession session;
    public ScheduledExecutorService executor;
    public JSONArray pendingEvents;
    public TaskHolder queue;
    public TaskHolder sender;
    public static FailedBatchHandler handler;

    /**
     * Both event and mainEvent carry the name; handleEvent reads mainEvent as the envelope's event
     * name, so events built here always have it.
     */
    public static JSONObject buildEvent(String eventName) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("event", eventName);
        obj.put("mainEvent", eventName);
        obj.put("deviceID", AppConfig.deviceId);
        obj.put("deviceType", AppConfig.deviceType);
        obj.put("os", AppConfig.os);
        obj.put("networkType", AppConfig.networkType);
        obj.put("appVersion", AppConfig.appVersion);
        obj.put("adChannel", "");
        obj.put("campaignGroupId", "");
        obj.put("campaignGroupName", "");
        obj.put("message", "success");
        return obj;
    }

    /**
     * Synchronized so the batch is handed off and replaced as one step; an empty array is never
     * sent, so calling this with nothing pending does nothing.
     */
    public final synchronized void flushQueue() {
        if (pendingEvents.length() > 0) {
            queue.enqueue(new UploadTask(sender, pendingEvents.toString()));
            pendingEvents = new JSONArray();
        }
    }

    public final void handleEvent(String jsonStr) {
        try {
            JSONObject eventObj = new JSONObject(jsonStr);
            // Only login_app events copy their non-empty user and platform fields into AppConfig,
            // where every later envelope reads them.
            if (eventObj.has("event") && eventObj.getString("event").equals("login_app")) {
                if (eventObj.has("userUID") && !eventObj.getString("userUID").isEmpty())
                    AppConfig.userId = eventObj.getString("userUID");
                if (eventObj.has("phoneNumber") && !eventObj.getString("phoneNumber").isEmpty())
                    AppConfig.phoneNumber = eventObj.getString("phoneNumber");
                if (eventObj.has("nickname") && !eventObj.getString("nickname").isEmpty())
                    eventObj.getString("nickname");
                if (eventObj.has("channel") && !eventObj.getString("channel").isEmpty())
                    eventObj.getString("channel");
                if (eventObj.has("actionTime") && !eventObj.getString("actionTime").isEmpty())
                    AppConfig.eventTime = eventObj.getString("actionTime");
                if (eventObj.has("platform") && !eventObj.getString("platform").isEmpty())
                    AppConfig.platform = eventObj.getString("platform");
                if (eventObj.has("osType") && !eventObj.getString("osType").isEmpty())
                    AppConfig.os = eventObj.getString("osType");
                if (eventObj.has("appId") && !eventObj.getString("appId").isEmpty())
                    AppConfig.appId = eventObj.getString("appId");
                if (eventObj.has("source") && !eventObj.getString("source").isEmpty())
                    AppConfig.source = eventObj.getString("source");
            }
            if (eventObj.has("time") && !eventObj.getString("time").isEmpty())
                AppConfig.eventTime = eventObj.getString("time");
            // Fields that are present but empty are filled from AppConfig; appVersion is also
            // added when absent, while the other fields stay missing if the caller left them out.
            if (eventObj.has("os") && eventObj.getString("os").isEmpty())
                eventObj.put("os", AppConfig.os);
            if (eventObj.has("deviceID") && eventObj.getString("deviceID").isEmpty())
                eventObj.put("deviceID", AppConfig.deviceId);
            if (eventObj.has("deviceType") && eventObj.getString("deviceType").isEmpty())
                eventObj.put("deviceType", AppConfig.deviceType);
            if (!eventObj.has("appVersion") || eventObj.getString("appVersion").isEmpty())
                eventObj.put("appVersion", AppConfig.appVersion);
            if (eventObj.has("networkType") && eventObj.getString("networkType").isEmpty())
                eventObj.put("networkType", AppConfig.networkType);
            if (eventObj.has("phoneNumber") && eventObj.getString("phoneNumber").isEmpty())
                eventObj.put("phoneNumber", AppConfig.phoneNumber);

            // A missing mainEvent throws JSONException here, so the event is dropped before
            // anything is queued.
            String eventName = eventObj.getString("mainEvent");
            JSONObject entry = new JSONObject();
            entry.put("event", eventName);
            entry.put("appId", AppConfig.appId);
            entry.put("deviceID", AppConfig.deviceId);
            entry.put("deviceType", AppConfig.deviceType);
            entry.put("os", AppConfig.os);
            entry.put("networkType", AppConfig.networkType);
            // Falls back to the current time in milliseconds, as a string, when no event time has
            // been recorded.
            entry.put("timestamp", AppConfig.eventTime.isEmpty() ? String.valueOf(System.currentTimeMillis()) : AppConfig.eventTime);
            entry.put("platform", AppConfig.platform);
            entry.put("source", AppConfig.source);
            entry.put("userId", AppConfig.userId);
            entry.put("sessionId", "");
            entry.put("package", AppConfig.packageName);
            entry.put("sdkVersion", AppConfig.sdkVersion);
            entry.put("userAgent", "");
            entry.put("timezone", AppConfig.timezone);
            entry.put("browser", "");
            entry.put("browserVersion", "");
            entry.put("adId", AppConfig.adId);
            entry.put("serialNo", AppConfig.serialNo);
            entry.put("uuid", AppConfig.uuid);
            entry.put("properties", eventObj);

            pendingEvents.put(entry);
            Log.i("mira report", entry.toString());

            // Example: the 100th pending entry makes the length 100 and all 100 go out as one
            // batch; smaller batches stay pending until flushQueue runs again, as stop does.
            if (pendingEvents.length() >= 100) {
                Log.i("Y1 ANALYSIS queue flush", pendingEvents.toString());
                flushQueue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes before marking the session stopped so pending entries still reach the queue; session
     * and executor are nulled, so a second call does nothing.
     */
    public final void stop() {
        if (this.session != null) {
            flushQueue();
            this.session.stopRequested = true;
            TaskHolder holder = this.session.taskQueue;
            // The o_2(2) task is added only when the session queue has no work waiting.
            if (((LinkedBlockingQueue) holder.target).isEmpty()) {
                holder.enqueue(new o_2(2));
            }
            this.session = null;
        }
        if (this.executor != null) {
            // shutdown refuses new submissions but lets tasks already submitted finish.
            this.executor.shutdown();
            this.executor = null;
        }
    }
}
