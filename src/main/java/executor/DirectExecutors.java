/*
 * Provides one shared Executor whose execute runs each task immediately on the calling thread,
 * with no queueing.
 */
package executor;

import java.util.concurrent.Executor;

public class DirectExecutors {

    public static Executor directExecutor() {
        return DirectExecutor.INSTANCE;
    }

    private enum DirectExecutor implements Executor {
        INSTANCE;

        @Override
        public void execute(Runnable r) {
            r.run();
        }
    }
}
