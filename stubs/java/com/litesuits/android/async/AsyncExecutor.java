// Stand-in for LiteAsync's AsyncExecutor, written for this project from the app's calls.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on a shared pool of daemon threads and hands results to the main thread.
 */
public class AsyncExecutor {
    protected static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lite-async");
            t.setDaemon(true);
            return t;
        }
    });

    /** Runs r on the main thread; the looper is looked up each time, as a test host may renew it. */
    protected static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * doInBackground runs on a pool thread, then onPostExecute gets its result on the main
     * thread; a RuntimeException in doInBackground delivers null.
     */
    public <T> void execute(final Worker<T> worker) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = worker.doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final T data = result;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        worker.onPostExecute(data);
                    }
                });
            }
        });
    }

    public static abstract class Worker<T> {
        protected abstract T doInBackground();

        protected void onPostExecute(T data) {
        }
    }
}
