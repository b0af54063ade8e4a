/*
 * An Executor whose kind selects where the task goes. Kind 0 posts to the main thread and kind 1
 * to the disk I/O executor, both through ArchTaskExecutor. Any other kind runs the task on the
 * calling thread.
 */
package threading;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class DispatchingExecutor implements Executor {
    public final int kind;

    public DispatchingExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                ArchTaskExecutor.getInstance().postToMainThread(runnable);
                return;
            case 1:
                ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
                return;
            default:
                // There is no thread hop here, so the task finishes before execute returns and any
                // exception it throws reaches the caller.
                runnable.run();
                return;
        }
    }
}
