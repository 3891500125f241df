/*
 * Runs one listener's work off the main thread and brings the outcome back to it. Each instance
 * gets a distinct id from a process-wide counter starting at 1, and every execute on it reuses
 * that id. All instances share one pool of daemon threads, which do not keep the process alive. A
 * throwable from the background step is printed and becomes onTaskCancelled. Otherwise the
 * returned value, null included, goes to onTaskResult.
 */
package com.tellerel.sdk2.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络任务: onTaskPrepare 在调用线程执行，onTaskRunning 在后台线程执行，
 * onTaskResult(或出错时 onTaskCancelled) 回到主线程执行。
 */
public class BaseTask {
    /**
     * A cached pool makes threads on demand and reuses idle ones, so many short tasks do not each
     * start a thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "kyzh-task");
            t.setDaemon(true);
            return t;
        }
    });
    private static final AtomicInteger IDS = new AtomicInteger();

    /**
     * The first BaseTask made gets 1, the next 2, and so on.
     */
    private final int taskId = IDS.incrementAndGet();
    private TaskListener listener;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // No input is supplied, so prepare and running both receive null as data.
        final Object data = null;
        // The listener is read once, so a setListener after execute does not redirect this run's
        // callbacks.
        final TaskListener taskListener = listener;
        // Without a listener, execute returns and nothing is queued.
        if (taskListener == null) {
            return;
        }
        taskListener.onTaskPrepare(taskId, data);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                boolean failed = false;
                // Catches Throwable, so Errors as well as exceptions end in onTaskCancelled
                // instead of reaching the pool thread.
                try {
                    result = taskListener.onTaskRunning(taskId, data);
                } catch (Throwable e) {
                    e.printStackTrace();
                    failed = true;
                }
                final Object taskResult = result;
                final boolean taskFailed = failed;
                // Results are posted to the main looper, so the result callbacks run on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (taskFailed) {
                            taskListener.onTaskCancelled(taskId);
                        } else {
                            taskListener.onTaskResult(taskId, taskResult);
                        }
                    }
                });
            }
        });
    }

    public abstract static class TaskListener {
        public abstract void onTaskPrepare(int taskId, Object data);

        public abstract Object onTaskRunning(int taskId, Object data);

        /**
         * No-op by default; execute does not call it.
         */
        public void onTaskProgress(int taskId, Object... values) {
        }

        public abstract void onTaskResult(int taskId, Object result);

        /**
         * No-op by default, so a listener that does not override it gets no notice of a failed
         * run.
         */
        public void onTaskCancelled(int taskId) {
        }
    }
}
