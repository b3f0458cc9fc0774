package app.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Groups the executors that work is handed to. The package-visible constructor lets tests pass in
 * their own executors.
 */
public class AppExecutors {

    private final Executor backgroundExecutor;

    private final Executor networkExecutor;

    private final Executor mainThreadExecutor;

    @VisibleForTesting
    AppExecutors(Executor backgroundExecutor, Executor networkExecutor, Executor mainThreadExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.networkExecutor = networkExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * @return Executor with a single thread that runs the tasks one after another.
     * You can use this executor for any long running and/or background tasks.
     */
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * @return Executor which will execute runnables on the main thread.
     */
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public AppExecutors() {
        // Production wiring is one serial background thread, a fixed pool of three threads, and
        // delivery on the main Looper.
        this(
                new SingleThreadExecutor() ,
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            // The runnable is queued on the main looper, not run inline, so execute returns before
            // the task runs even when called on the main thread.
            handler.post(runnable);
        }
    }
}
