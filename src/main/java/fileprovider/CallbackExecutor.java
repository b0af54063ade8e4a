/*
 * Adapts three kinds of target to Executor, chosen by kind. Kind 0 posts to an Android Handler.
 * Kind 1, used by the no-argument constructor, posts to an object built over the main looper. Any
 * other kind wraps the runnable and hands it to an ExecutorService.
 */
package fileprovider;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.tasks.zza;

import runnables.WrappedRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class CallbackExecutor implements Executor {
    public final int kind;
    public final Object target;

    public CallbackExecutor() {
        this.kind = 1;
        this.target = new zza(Looper.getMainLooper());
    }

    public CallbackExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                Handler handler = (Handler) this.target;
                if (handler.post(runnable)) {
                    return;
                }
                // Handler.post returns false when its looper is exiting, so the task is rejected
                // with an exception instead of being dropped without notice.
                throw new RejectedExecutionException(handler + " is shutting down");
            case 1:
                ((zza) this.target).post(runnable);
                return;
            default:
                ((ExecutorService) this.target).execute(new WrappedRunnable(runnable, 2));
                return;
        }
    }
}
