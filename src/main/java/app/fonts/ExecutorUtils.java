package app.fonts;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.callback.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Background execution for {@link FontLoader}.
 */
final class ExecutorUtils {

    /**
     * One named worker thread at the given process priority, ended after keepAliveMillis idle.
     */
    static ExecutorService createExecutor(String threadName, int priority, int keepAliveMillis) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), runnable -> new Thread(() -> {
                    Process.setThreadPriority(priority);
                    runnable.run();
                }, threadName));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs the callable on the executor and hands its result (null if it threw) to the callback on
     * the calling thread's looper, or the main looper if the caller has none.
     */
    static <T> void execute(Executor executor, Callable<T> callable, ResultCallback callback) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(() -> {
            T result;
            try {
                result = callable.call();
            } catch (Exception e) {
                result = null;
            }
            T delivered = result;
            handler.post(() -> callback.onResult(delivered));
        });
    }

    /** Runs the callable on the executor and waits up to timeoutMillis for its result. */
    static <T> T executeSync(ExecutorService executor, Callable<T> callable, int timeoutMillis) throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
