/*
 * Executor that hands every task to one single-thread executor, so tasks run one at a time in the
 * order they were submitted.
 */
package app.support;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SingleThreadExecutor implements Executor {
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }
}
