/*
 * Sends analytics events as JSON over HTTP and keeps failed payloads for a retry. reportEvent and
 * repostEvent queue work on the IO pool. The private send path builds the body in getJson and
 * posts it. Then, on the main thread, it either marks the install as reported or stores the
 * payload by event id, in memory and in preferences. reportCache merges the stored payloads into
 * memory and schedules one delayed CacheReportTask, while reportCacheInternal reposts each cached
 * payload and drops those the server accepts. init must run before any send.
 */
package com.jalderen.sdk.report;

import log.LogUtils;

import net.HttpClient;
import net.ResponseCode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.dispatch.TaskHolder;
import app.executor.ThreadPools;

import task.CacheReportTask;
import task.ReportEventTask;
import task.RepostEventTask;

import config.AppConfig;
import config.ParamsProvider;

import taurus.util.AppPrefs;
import taurus.util.GaidProvider;
import taurus.util.NamedThreadFactory;
import taurus.util.TaurusExecutors;

import util.DeviceInfo;

import com.jalderen.sdk.bean.Event;
import com.jalderen.sdk.provider.TaurusSDKInitProvider;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReport {
    private static final String LOCAL_CACHE_FILE_NAME = "event_cache";
    public static final String TAG = "EventReport";
    /**
     * Application context set by init; it stays null until then.
     */
    private Context mContext;
    private HttpClient request = new HttpClient();

    public EventReport() {
    }

    /**
     * True while a cache pass is scheduled but has not started. It is volatile because
     * reportCacheInternal clears it without holding the lock that reportCache takes.
     */
    private volatile boolean isStartedScheduled = false;

    /**
     * 本地缓存对象
     */
    private ConcurrentHashMap<String, String> eventCache = new ConcurrentHashMap<>();

    /**
     * Static entry points that take the instance explicitly and reach the private send and retry
     * paths.
     */
    public static void runRepostEvent(EventReport report, Event event, Map map, ReportCallback callback) {
        report.repostEventInternal(event, map, callback);
    }

    public static void runReportCache(EventReport report) {
        report.reportCacheInternal();
    }

    public static void runReportEvent(EventReport report, Event event, ReportCallback callback) {
        report.reportEventInternal(event, callback);
    }

    /**
     * All callers share the one instance from EventReportHolder, so the cache, the flag and the
     * context are shared too.
     */
    public static EventReport getInstance() {
        return EventReportHolder.INSTANCE;
    }

    /**
     * Builds the request body: code, pn and channel each come from the static cache, then from
     * preferences, then from params, and otherwise are empty.
     */
    private String getJson(Event event, Map<String, Object> eventParams) {
        // A new nonce for every body built. Cached payloads keep the nonce they were built with,
        // because the finished JSON is what gets stored.
        String nonce = AppConfig.randomString(8);

        String code;
        // Locking on AppConfig.class makes the check, load and store one step, so only one thread
        // parses params and writes the preference.
        synchronized (AppConfig.class) {
            // Code is looked up in the static field, then the stored preference, then params.
            // Example: with both the static and the preference empty and params holding code
            // "abc", the result is "abc", the static is set and the preference is written, so
            // later calls stop at the first check. If readValue returns null, "" is stored and the
            // static stays null, so the next call finds both empty and parses params again.
            if (!TextUtils.isEmpty(AppConfig.cachedCode)) {
                code = AppConfig.cachedCode;
            } else {
                code = AppConfig.getPrefs().prefs.getString("key_cached_code", "");
                if (!TextUtils.isEmpty(code)) {
                    AppConfig.cachedCode = code;
                } else if (!TextUtils.isEmpty(AppConfig.params)) {
                    AppConfig.cachedCode = (String) AppConfig.readValue(AppConfig.params, "code", String.class);
                    code = AppConfig.cachedCode == null ? "" : AppConfig.cachedCode;
                    AppConfig.getPrefs().putString("key_cached_code", code);
                    LogUtils.print("code = " + AppConfig.cachedCode);
                } else {
                    code = "";
                }
            }
        }
        String pn;
        // pn, and channel below, follow the same three steps under the same lock, each with its
        // own static field and preference key.
        synchronized (AppConfig.class) {
            if (!TextUtils.isEmpty(AppConfig.cachedPn)) {
                pn = AppConfig.cachedPn;
            } else {
                pn = AppConfig.getPrefs().prefs.getString("key_cached_pn", "");
                if (!TextUtils.isEmpty(pn)) {
                    AppConfig.cachedPn = pn;
                } else if (!TextUtils.isEmpty(AppConfig.params)) {
                    AppConfig.cachedPn = (String) AppConfig.readValue(AppConfig.params, "pn", String.class);
                    pn = AppConfig.cachedPn == null ? "" : AppConfig.cachedPn;
                    AppConfig.getPrefs().putString("key_cached_pn", pn);
                    LogUtils.print("pn = " + AppConfig.cachedPn);
                } else {
                    pn = "";
                }
            }
        }
        String pkg = mContext.getPackageName();
        String channel;
        synchronized (AppConfig.class) {
            if (!TextUtils.isEmpty(AppConfig.cachedChannel)) {
                channel = AppConfig.cachedChannel;
            } else {
                channel = AppConfig.getPrefs().prefs.getString("key_cached_channel", "");
                if (!TextUtils.isEmpty(channel)) {
                    AppConfig.cachedChannel = channel;
                } else if (!TextUtils.isEmpty(AppConfig.params)) {
                    AppConfig.cachedChannel = (String) AppConfig.readValue(AppConfig.params, "channel", String.class);
                    channel = AppConfig.cachedChannel == null ? "" : AppConfig.cachedChannel;
                    AppConfig.getPrefs().putString("key_cached_channel", channel);
                    LogUtils.print("channel = " + AppConfig.cachedChannel);
                } else {
                    channel = "";
                }
            }
        }

        EventInternalBean bean = new EventInternalBean(
                event,
                nonce,
                code,
                pn,
                pkg,
                channel,
                DeviceInfo.getAid(),
                GaidProvider.getGaid(),
                event.getTs(),
                System.currentTimeMillis());

        // Caller params are merged after the constructor's uid and currency, so a caller key named
        // "uid" or "currency" replaces that value. If a put throws, the entries already copied
        // stay.
        if (!eventParams.isEmpty()) {
            JSONObject paramRef = bean.getEventParams();
            try {
                for (Map.Entry<String, Object> param : eventParams.entrySet()) {
                    paramRef.put(param.getKey(), param.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        // A JSONException stops filling at the key that failed, but the partly built object is
        // still returned.
        try {
            json.put("eventId", bean.getEventId());
            json.put("eventName", bean.getEventName());
            json.put("code", bean.getCode());
            json.put("pn", bean.getPn());
            json.put("pkg", bean.getPkg());
            json.put("channel", bean.getChannel());
            json.put("aid", bean.getAid());
            json.put("gaid", bean.getGaid());
            json.put("ts", bean.getTs());
            // getUid is null here because getJson never calls setUid, and org.json's put with a
            // null value removes the key. So the body has no top-level uid; the event's uid
            // travels inside eventParams.
            json.put("uid", bean.getUid());
            json.put("eventParams", bean.getEventParams());
            json.put("timestamp", bean.getTimestamp());
            json.put("nonce", bean.getNonce());
            JSONObject ext = new JSONObject();
            String shareConfigId = ((ThreadPools) getParams()).getShareConfigId();
            ext.put("shareConfigId", shareConfigId);
            // ext goes in as its string form, so the body carries a JSON-encoded string rather
            // than a nested object.
            json.put("ext", ext.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads only msg and code. A response that does not parse is caught, and the caller gets a
     * bean with neither field set here.
     */
    private ResponseBean jsonToBean(String json) {
        ResponseBean bean = new ResponseBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("msg")) {
                bean.setMsg(jsonObject.getString("msg"));
            }
            if (jsonObject.has("code")) {
                bean.setCode(jsonObject.getString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 上报 reportCache
     */
    private void reportCacheInternal() {
        // The scheduled retry is running, so it is no longer pending; a later failure schedules
        // its own.
        isStartedScheduled = false;
        // The key view of a ConcurrentHashMap is weakly consistent, so removing keys inside this
        // loop is allowed. Entries added meanwhile may or may not be visited.
        for (String key : ((AbstractMap<String, String>) eventCache).keySet()) {
            String json = eventCache.get(key);

            if (TextUtils.isEmpty(json)) {
                continue;
            }

            try {
                // Each entry is posted on its own; a failure is caught below and the loop moves on
                // to the next key.
                String response = request.post(((ThreadPools) getParams()).getUrl(), json);
                ResponseBean bean = jsonToBean(response);
                // Enum valueOf throws on a null or unknown code; the catch below takes it, so the
                // payload stays cached and the loop goes on.
                ResponseCode responseCode = ResponseCode.valueOf(bean.getCode());
                if (responseCode == ResponseCode.SUCCESS) {
                    //上报成功，移除缓存
                    eventCache.remove(key);
                    // Removing the entry from both memory and preferences keeps a later
                    // reportCache merge from bringing it back.
                    AppPrefs.getInstance(getContext(), LOCAL_CACHE_FILE_NAME).prefs.edit().remove(key).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed entry stays cached. Nothing here schedules another pass, so it waits
                // for the next reportCache call, such as one made by a new failure or by
                // reportInstall.
                LogUtils.print("reportCache exception:" + e.getMessage());
            }
        }
    }

    private void reportEventInternal(Event event, ReportCallback callback) {
            // Sends with no extra params. It blocks the calling thread, since post runs inline.
            sendJsonData(event.getEventId(), getJson(event, new HashMap<>()), callback);
    }

    private void repostEventInternal(Event event, Map eventParams, ReportCallback callback) {
        sendJsonData(event.getEventId(), getJson(event, eventParams), callback);
    }

    /**
     * The entry is written to memory first, then to preferences, so it survives a process restart.
     * The event id is the key, so a later failure with the same id replaces the earlier payload.
     * reportCache then schedules a retry if none is pending.
     */
    private void saveLocalCache(String eventId, String json) {
        eventCache.put(eventId, json);
        AppPrefs.getInstance(getContext(), LOCAL_CACHE_FILE_NAME).putString(eventId, json);

        reportCache();
    }

    private void sendJsonData(String eventId, String json, ReportCallback callback) {
        try {
            // post blocks the current thread, which is an IO pool thread when the call comes
            // through reportEvent or repostEvent.
            String response = request.post(((ThreadPools) getParams()).getUrl(), json);
            ResponseBean bean = jsonToBean(response);
            ResponseCode responseCode = ResponseCode.valueOf(bean.getCode());
            TaurusExecutors.mainHandler.post(() -> {
                // The success branch casts callback to TaskHolder and treats its target as the
                // provider whose context holds the install flag. reportInstall builds that holder
                // with itself as the target, and the flag set here stops later unforced install
                // sends.
                if (responseCode == ResponseCode.SUCCESS) {
                    //上报成功，记录安装事件已上报
                    TaskHolder holder = (TaskHolder) callback;
                    LogUtils.print("onCreate report install success");
                    Context context = ((TaurusSDKInitProvider) holder.target).getContext();
                    Objects.requireNonNull(context);
                    AppPrefs.getInstance(context, "install_cache").prefs.edit().putBoolean("install_cache_key", true).apply();
                } else {
                    LogUtils.print("reportEvent failed name:" + responseCode.name());
                    //上报失败，写缓存
                    LogUtils.print("onCreate report install failed");
                    // Here saveLocalCache runs on the main thread; in the catch below it runs on
                    // the sending thread. reportCache is synchronized for either case.
                    saveLocalCache(eventId, json);
                }
            });
        } catch (Exception e) {
            // Network errors, unparsable responses and codes that valueOf rejects all end up here
            // and cache the payload.
            LogUtils.print("reportEvent map exception:" + e.getMessage());
            //上报失败，写缓存
            saveLocalCache(eventId, json);
            e.printStackTrace();
        }
    }

    /**
     * 获取Application Context
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }


    /**
     * 获取配置参数
     *
     * @return ParamsProvider
     */
    public ParamsProvider getParams() {
        // Builds a new ThreadPools on every call; callers cast the result back to read getUrl and
        // getShareConfigId.
        return new ThreadPools();
    }

    /**
     * EventReport 初始化
     *
     * @param mApplication Context
     */
    public void init(Context mApplication) {
        // Keeps the application context rather than the one passed in, so the stored reference
        // lasts as long as the process.
        mContext = mApplication.getApplicationContext();
        LogUtils.print("init");
    }

    /**
     * synchronized, so two callers cannot both see the flag clear and both schedule a pass.
     */
    public synchronized void reportCache() {
        // A pass is already scheduled, and it will iterate any entries put into memory since then.
        if (isStartedScheduled) {
            return;
        }
        
        //语义为本地缓存
        Map<String, String> all = (Map<String, String>) AppPrefs.getInstance(getContext(), LOCAL_CACHE_FILE_NAME).prefs.getAll();
        LogUtils.print("resetReportCache SP cache size: " + all.size());
        for (String key : all.keySet()) {
            String value = all.get(key);
            // An entry already in memory wins over a stored one with the same key, and empty
            // stored values are left out.
            if (!eventCache.containsKey(key) && !TextUtils.isEmpty(value)) {
                eventCache.put(key, value);
            }
        }
        LogUtils.print("resetReportCache size: " + eventCache.size());
        // With nothing cached or no URL, no pass is scheduled and the shared scheduled pool is
        // shut down.
        if (eventCache.isEmpty() || TextUtils.isEmpty(((ThreadPools) getParams()).getUrl())) {
            if (!TaurusExecutors.scheduledPool.isShutdown()) {
                TaurusExecutors.scheduledPool.shutdown();
            }
            isStartedScheduled = false;
            return;
        }
        // Stays true until the scheduled pass starts and clears it at the top of
        // reportCacheInternal.
        isStartedScheduled = true;
        
        // A shut-down pool refuses new tasks, so it is rebuilt with four named threads before
        // scheduling.
        if (TaurusExecutors.scheduledPool.isShutdown()) {
            TaurusExecutors.scheduledPool = Executors.newScheduledThreadPool(4,
                    new NamedThreadFactory("Taurus_ScheduledThreadPool", 0));
        }
        // One delayed pass, 20 seconds from now.
        TaurusExecutors.scheduledPool.schedule(new CacheReportTask(5, this), 20, TimeUnit.SECONDS);
    }

    @MainThread
    public void reportEvent(Event event, ReportCallback callback) {
        // Queues the send on the IO pool so the blocking post stays off the main thread.
        TaurusExecutors.ioPool.execute(new ReportEventTask(this, event, callback, 4));
    }

    @MainThread
    public void repostEvent(Event event, Map<String, Object> params, ReportCallback callback) {
        // Like reportEvent, but the caller's params are merged into eventParams.
        TaurusExecutors.ioPool.execute(new RepostEventTask(1, this, event, params, callback));
    }
}
