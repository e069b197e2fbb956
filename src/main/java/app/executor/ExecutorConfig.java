/*
 * Holds a static ExecutorFactory, starting with a default that builds single-worker thread pools.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorConfig {
    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();

    /**
     * volatile so that a factory read through getFactory on any thread is seen fully set.
     */
    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorFactory {

        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorMode mode) {
            // One worker per executor, so tasks run one at a time in submission order.
            return this.createExecutor(1, threadFactory, mode);
        }

        public ExecutorService createExecutor(int maxCoreCount, ThreadFactory threadFactory, ExecutorMode mode) {
            // The unbounded queue means submissions wait instead of being rejected for capacity.
            // With core timeout allowed, an idle worker exits after 60 seconds and a new one is
            // created on demand.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    maxCoreCount,
                    maxCoreCount,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    threadFactory

            );
            executor.allowCoreThreadTimeOut(true);

            // The wrapper hides the ThreadPoolExecutor so callers cannot resize or reconfigure it.
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
