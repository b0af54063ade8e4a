/*
 * Gathers several unrelated callback interfaces into one class: config accessors, executor
 * factories, accessibility-focus adapters and a task continuation. The three config getters lock
 * on AppConfig.class and read AppConfig's static fields, falling back to a preferences cache and
 * then to the parsed params string, so they share state with any other code that touches
 * AppConfig. The executor factories return unconfigurable wrappers over fixed-size or cached
 * pools, or start bare threads for one-off work. The focus adapters treat the collection as a
 * SparseArrayCompat of AccessibilityNodeInfoCompat nodes.
 */
package app.executor;

import log.LogUtils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.FocusStrategy;

import config.AppConfig;
import config.ParamsProvider;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zas;
import com.google.android.gms.internal.ads_identifier.zzh;
import com.google.android.gms.internal.base.zam;
import com.google.android.gms.internal.cloudmessaging.zzb;
import com.google.android.gms.internal.stats.zze;
import com.google.android.gms.stats.zzd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.messaging.threads.ExecutorFactory;
import com.google.firebase.messaging.threads.ThreadPriority;
import com.jalderen.sdk.report.EventReport;

import taurus.util.AppPrefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools implements zzh, zam, zzb, zze, HeartBeatConsumer, ExecutorFactory, FocusStrategy.BoundsAdapter, FocusStrategy.CollectionAdapter, ParamsProvider, Continuation, zas, com.google.android.gms.internal.common.zze, zzd {
    public static String defaultUrl = "https://analytics.example/collect_data";

    /**
     * Reads isDebug from AppConfig.params and writes it to the preferences key on every call that
     * has params; this method never reads that cached key back.
     */
    public boolean isDebug() {
        boolean debug;
        synchronized (AppConfig.class) {
            if (!TextUtils.isEmpty(AppConfig.params)) {
                // Boolean.TRUE.equals turns an absent key or a null value into false without a
                // NullPointerException from unboxing.
                debug = Boolean.TRUE.equals(AppConfig.readValue(AppConfig.params, "isDebug", Boolean.class));
                try {
                    AppPrefs.getInstance(EventReport.getInstance().getContext(), "").prefs.edit().putBoolean("key_cached_url_is_debug", debug).apply();
                    return debug;
                } catch (Exception e) {
                    Log.d("ParamsUtils", "getIsDebug exception:" + e.getMessage());
                    Log.d("ParamsUtils", "isDebug = " + debug);
                }
            }
            // Missing params or a failed cache write fall back to debug mode
            debug = true;
        }
        return debug;
    }

    /**
     * Lookup order is memory field, then preferences cache, then params. Example: field empty,
     * cache empty, params holding shareConfigId "abc" stores "abc" in both the field and the cache
     * and returns it; the next call returns the field directly.
     */
    public String getShareConfigId() {
        String shareConfigId;
        synchronized (AppConfig.class) {
            if (!TextUtils.isEmpty(AppConfig.shareConfigId)) {
                shareConfigId = AppConfig.shareConfigId;
            } else {
                shareConfigId = AppConfig.getPrefs().prefs.getString("key_cached_share_config_id", "");
                // A cache hit also fills the memory field, so later calls skip preferences.
                if (!TextUtils.isEmpty(shareConfigId)) {
                    AppConfig.shareConfigId = shareConfigId;
                } else if (!TextUtils.isEmpty(AppConfig.params)) {
                    AppConfig.shareConfigId = (String) AppConfig.readValue(AppConfig.params, "shareConfigId", String.class);
                    // A key absent from params reads as null; "" is cached and returned instead, so
                    // the next call still falls through to params.
                    shareConfigId = AppConfig.shareConfigId == null ? "" : AppConfig.shareConfigId;
                    AppConfig.getPrefs().putString("key_cached_share_config_id", shareConfigId);
                    LogUtils.print("shareConfigId = " + AppConfig.shareConfigId);
                } else {
                    // With no field, cache or params, returns "" and caches nothing.
                    shareConfigId = "";
                }
            }
        }
        return shareConfigId;
    }

    /**
     * Same three-level lookup as getShareConfigId, using the url key and the key_cached_url cache.
     */
    public String getUrl() {
        String url;
        synchronized (AppConfig.class) {
            if (!TextUtils.isEmpty(AppConfig.url)) {
                url = AppConfig.url;
            } else {
                url = AppConfig.getPrefs().prefs.getString("key_cached_url", "");
                if (!TextUtils.isEmpty(url)) {
                    AppConfig.url = url;
                } else if (!TextUtils.isEmpty(AppConfig.params)) {
                    AppConfig.url = (String) AppConfig.readValue(AppConfig.params, "url", String.class);
                    url = AppConfig.url == null ? "" : AppConfig.url;
                    AppConfig.getPrefs().putString("key_cached_url", url);
                    LogUtils.print("url = " + AppConfig.url);
                } else {
                    url = "";
                }
            }
        }
        return url;
    }

    @Override
    public void executeOneOff(String customThreadFactory, String threadName, ThreadPriority threadPriority, Runnable command) {
        // Starts one unpooled thread per command; the factory name and priority arguments are not
        // used.
        new Thread(command, threadName).start();
    }

    @Override
    public Object get(Object collection, int index) {
        // Both adapter methods expect collection to be a SparseArrayCompat of
        // AccessibilityNodeInfoCompat values, else they throw ClassCastException.
        return (AccessibilityNodeInfoCompat) ((SparseArrayCompat) collection).valueAt(index);
    }

    @Override
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadPriority priority) {
        // The unconfigurable wrapper hides the executor's setters, so callers cannot resize the
        // pool after creation.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(corePoolSize));
    }

    @Override
    public ExecutorService newSingleThreadExecutor(ThreadPriority threadPriority) {
        // Goes through newThreadPool(int, ...), so the single thread times out when idle and a
        // later task starts a fresh one.
        return newThreadPool(1, threadPriority);
    }

    @Override
    public ExecutorService newThreadPool(ThreadPriority threadPriority) {
        // A cached pool creates threads on demand with no upper bound and reuses idle ones for 60
        // seconds.
        return Executors.unconfigurableExecutorService(Executors.newCachedThreadPool());
    }

    /**
     * Bounds come out relative to the node's parent, not the screen.
     */
    @Override
    public void obtainBounds(Object node, Rect outBounds) {
        ((AccessibilityNodeInfoCompat) node).getBoundsInParent(outBounds);
    }

    @Override
    public int size(Object collection) {
        return ((SparseArrayCompat) collection).size();
    }

    @Override
    public Future submitOneOff(String customThreadFactory, String threadName, ThreadPriority priority, Runnable command) {
        // The FutureTask lets callers wait on or cancel the work; get returns null on success and
        // rethrows the command's exception inside an ExecutionException.
        FutureTask futureTask = new FutureTask(command, null);
        new Thread(futureTask, threadName).start();
        return futureTask;
    }

    @Override
    public Object then(Task task) throws ApiException {
        // getResult throws if the task failed, and a null result throws NullPointerException on
        // unboxing; only true completes normally.
        if ((Boolean) task.getResult()) {
            return null;
        }
        throw new ApiException(new Status(13, "listener already unregistered"));
    }

    @Override
    public ExecutorService zaa(ThreadFactory threadFactory, int i) {
        // Always a single thread on the given factory; the int argument is not read.
        return zac(1, threadFactory, 1);
    }

    @Override
    public ExecutorService zab(int i, int i2) {
        // Both arguments are ignored: the pool is fixed at four threads with the default factory.
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public ExecutorService zac(int threadCount, ThreadFactory threadFactory, int priority) {
        // Core and max are equal and the queue is unbounded, so the pool never grows past
        // threadCount threads and extra tasks wait.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadCount, threadCount, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Idle core threads exit after 60 seconds, so an unused pool shrinks to zero threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    @Override
    public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, ThreadPriority threadPriority) {
        return newThreadPool(1, threadFactory, threadPriority);
    }

    @Override
    public ExecutorService newThreadPool(ThreadFactory threadFactory, ThreadPriority threadPriority) {
        return Executors.unconfigurableExecutorService(Executors.newCachedThreadPool(threadFactory));
    }

    @Override
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory, ThreadPriority threadPriority) {
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(corePoolSize, threadFactory));
    }

    @Override
    public ExecutorService newThreadPool(int corePoolSize, ThreadPriority priority) {
        return newThreadPool(corePoolSize, Executors.defaultThreadFactory(), priority);
    }

    @Override
    public ExecutorService newThreadPool(int corePoolSize, ThreadFactory factory, ThreadPriority priority) {
        // Same shape as zac: core equals max over an unbounded queue and threads idle out after 60
        // seconds; the priority argument is not applied.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
