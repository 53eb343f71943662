/*
 * Provides one process-wide set of lazily created executors: a general pool, a background pool and
 * a scheduled pool, each built once under the class lock. A task goes to a pool, or runs inline
 * when the caller allows it and is off the main thread. A TaskChain runs a function on the general
 * pool and posts its result to a follow-up function on the main looper. A cache-clearing task
 * wipes a fixed set of preference files and the downloader's stored entries.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.IDownloadCache;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCache;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.thread.DefaultThreadFactory;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * The pools are volatile so each getter's unlocked null check sees a fully built executor. All
     * three getters share the TaskExecutor.class lock, which clearDownloadCaches also holds while
     * it runs.
     */
    private volatile ExecutorService threadPool;
    private volatile ExecutorService backgroundPool;
    private volatile ScheduledExecutorService scheduledPool;

    /**
     * Holder idiom: INSTANCE is created when Holder is first initialised, which the JVM does once
     * and thread-safely, so no locking is needed.
     */
    public static class Holder {
        private static TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static TaskExecutor getInstance() {
        return Holder.getInstance();
    }

    private TaskExecutor() {
    }


    /**
     * Always queues to the general pool, even when called from a worker thread.
     */
    public void execute(Runnable runnable) {
        executeOrRunDirect(runnable, false);
    }

    /**
     * The delay is in milliseconds. Any failure to schedule is only printed, and the task is not
     * run.
     */
    public void schedule(Runnable runnable, long l) {
        try {
            getScheduledPool().schedule(runnable, l, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * runDirect takes effect only off the main thread; a main-thread caller is always moved to the
     * pool. A null runnable is ignored.
     */
    public void executeOrRunDirect(Runnable runnable, boolean runDirect) {
        if (null == runnable) return;
        if (runDirect && !AdDataUtils.isMainThread()) {
            runnable.run();
        } else {
            getThreadPool().execute(runnable);
        }
    }

    public ScheduledExecutorService getScheduledPool() {
        if (scheduledPool == null) {
            synchronized (TaskExecutor.class) {
                if (scheduledPool == null) {
                    scheduledPool = new ScheduledThreadPoolExecutor(0, new DefaultThreadFactory(AdDownloadActions.class.getName() + xorDecrypt("", "")));
                }
            }
        }
        return scheduledPool;
    }

    public ExecutorService getThreadPool() {
        if (threadPool == null) {
            synchronized (TaskExecutor.class) {
                if (threadPool == null) {
                    // No core threads, an unbounded maximum, a 30-second idle timeout and a
                    // SynchronousQueue that hands each task straight to a thread. Each submission
                    // therefore reuses an idle thread or starts a new one, and no task waits in a
                    // queue.
                    threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(AdDownloadActions.class.getName() + xorDecrypt("", "")));
                }
            }
        }
        return threadPool;
    }


    public void executeBackground(Runnable runnable) {
        executeBackgroundOrRunDirect(runnable, false);
    }

    /**
     * Same rule as executeOrRunDirect, but it targets the background pool.
     */
    public void executeBackgroundOrRunDirect(Runnable runnable, boolean runDirect) {
        if (null == runnable) return;
        if (runDirect && !AdDataUtils.isMainThread()) {
            runnable.run();
        } else {
            getBackgroundPool().execute(runnable);
        }
    }

    public ExecutorService getBackgroundPool() {
        if (backgroundPool == null) {
            synchronized (TaskExecutor.class) {
                if (backgroundPool == null) {
                    // Same shape as the general pool but a separate instance, so background work
                    // keeps its own threads.
                    backgroundPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(AdDownloadActions.class.getName() + xorDecrypt("", "")));
                }
            }
        }
        return backgroundPool;
    }

    /**
     * Runs on the general pool and holds the class lock throughout, so a thread creating a pool
     * for the first time waits until it finishes. Each listed preference file is cleared with
     * apply. Downloader entries are cleared only when the cache is the DefaultDownloadCache
     * implementation. Any error ends the task without a report.
     */
    public void clearDownloadCaches() {
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskExecutor.class) {
                    try {
                        String[] names = new String[]{xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", ""), xorDecrypt("", "")};
                        for (String name : names) {
                            SharedPreferences sp = AdSdkContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
                            if (sp != null) {
                                sp.edit().clear().apply();
                            }
                        }
                        IDownloadCache downloadCache = DownloadComponentManager.getDownloadCache();
                        if (!(downloadCache instanceof DefaultDownloadCache)) {
                            return;
                        }
                        SparseArray<DownloadInfo> downloadInfoMap = ((DefaultDownloadCache) downloadCache).getDownloadCache().getDownloadInfoMap();
                        // Indices run from size minus one down to zero; keyAt gives the download
                        // key, and null entries are skipped.
                        for (int i = downloadInfoMap.size() - 1; i >= 0; i--) {
                            int key = downloadInfoMap.keyAt(i);
                            DownloadInfo downloadInfo = downloadInfoMap.get(key);
                            if (downloadInfo != null) {
                                Downloader.getInstance(AdSdkContext.getContext()).clearDownloadData(downloadInfo.getId());
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        });
    }


    /**
     * Single-input function used by submit and TaskChain, both for the background step and for the
     * main-thread step.
     */
    public interface TaskFunction<I, O> {
        O call(I input);
    }

    // Runs a query task on the thread pool.
    public static void execute(AsyncTask<String, ?, ?> task, String... params) {
        // Uses the shared general pool rather than AsyncTask's default executor, so several tasks
        // can run at the same time.
        task.executeOnExecutor(getInstance().getThreadPool(), params);
    }

    // A function run on the thread pool, whose result then goes to a function on the main thread.
    public static <I, O> TaskChain<O> submit(final TaskFunction<I, O> function, final I input) {
        // The input is captured now, but the function runs only once start is called on the
        // returned chain.
        return new TaskChain<>(() -> function.call(input));
    }

    /**
     * Holds one background step and at most one follow-up; a second call to then replaces the
     * earlier follow-up.
     */
    public static final class TaskChain<O> {
        private final Callable<O> work;
        private TaskFunction<O, ?> next;

        private TaskChain(Callable<O> work) {
            this.work = work;
        }

        public TaskChain<O> then(TaskFunction<O, ?> next) {
            this.next = next;
            return this;
        }

        /**
         * The work runs on the general pool, and a non-null follow-up receives the result on the
         * main looper even when that result is null. If the work throws, the exception is printed
         * and the follow-up is skipped.
         */
        public void start() {
            getInstance().execute(() -> {
                try {
                    final O result = work.call();
                    if (next != null) {
                        new Handler(Looper.getMainLooper()).post(() -> next.call(result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
