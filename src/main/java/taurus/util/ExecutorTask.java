/*
 * A single Runnable that runs one of twelve jobs, chosen by kind, and casts target and argument to
 * whatever that job needs. Several cases prepare the worker thread before running a wrapped
 * runnable, while others forward both stored objects to a library callback. Kinds 11 and above all
 * take the default branch. A wrong pairing of kind and objects fails with ClassCastException only
 * when run is called.
 */
package taurus.util;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import app.dispatch.TaskHolder;

import com.cocos.afsdk.GAID;
import com.cocos.afsdk.GID;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.j_2;
import com.google.firebase.components.k_2;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.ImageDownload;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public final class ExecutorTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ExecutorTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NamedThreadFactory namedThreadFactory = (NamedThreadFactory) target;
                Runnable runnable = (Runnable) argument;
                // NamedThreadFactory wraps each task in kind 0, so this priority applies to the
                // new thread itself before the task starts.
                android.os.Process.setThreadPriority(namedThreadFactory.priority);
                runnable.run();
                return;
            case 1:
                JobInfoSchedulerService.a((JobInfoSchedulerService) target, (JobParameters) argument);
                return;
            case 2:
                ComponentRuntime.b((k_2) target, (Provider) argument);
                return;
            case 3:
                ComponentRuntime.d((j_2) target, (Provider) argument);
                return;
            case 4:
                ((EventHandler) ((Map.Entry) target).getKey()).handle((Event) argument);
                return;
            case 5:
                com.google.firebase.concurrent.a_2 threadFactory = (com.google.firebase.concurrent.a_2) target;
                Runnable runnable2 = (Runnable) argument;
                // Works like kind 0, but also installs a StrictMode thread policy when the factory
                // holds one. A null policy leaves the thread's current policy unchanged.
                android.os.Process.setThreadPriority(threadFactory.c);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable2.run();
                return;
            case 6:
                Callable callable = (Callable) target;
                TaskHolder taskHolder = (TaskHolder) argument;
                com.google.firebase.concurrent.h_2 future = (com.google.firebase.concurrent.h_2) taskHolder.target;
                try {
                    // The callable's result completes the future. Any Exception it throws
                    // completes the future exceptionally instead, while Errors propagate.
                    future.set(callable.call());
                    return;
                } catch (Exception e) {
                    future.setException(e);
                    return;
                }
            case 7:
                Runnable runnable3 = (Runnable) argument;
                com.google.firebase.concurrent.k_2 executor = (com.google.firebase.concurrent.k_2) target;
                Semaphore semaphore = executor.b;
                try {
                    runnable3.run();
                    return;
                } finally {
                    semaphore.release();
                    executor.a();
                }
            case 8:
                ((com.google.firebase.messaging.g) target).getClass();
                com.google.firebase.messaging.g.a((Intent) argument);
                return;
            case 9:
                ImageDownload.c((ImageDownload) target, (TaskCompletionSource) argument);
                return;
            case 10:
                GAID.fetchBlocking((Context) target, (GAID.OnResultListener) argument);
                return;
            default:
                GID.deliverAdvertiseId((GID) target, (GID.OnResultListener) argument);
                return;
        }
    }
}
