/*
 * Gives Android's main thread an ExecutorService face, so futures and event streams can deliver
 * their callbacks there.
 */
package com.heyzap.common.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on Android's main thread, in the order they are given, never at once in the
 * caller's turn. The main thread lives as long as the app, so this executor is never shut down.
 */
public class UiThreadExecutorService extends AbstractExecutorService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // post queues the task even when called on the main thread, so a task always runs after
        // the caller's current work has finished.
        handler.post(command);
    }

    @Override
    public void shutdown() {
        // Both shutdown methods refuse; the state queries below agree by reporting the executor as
        // never shut down and never terminated.
        throw new UnsupportedOperationException("The main thread is not shut down");
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException("The main thread is not shut down");
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        // Returns false at once instead of waiting, because termination never comes.
        return false;
    }
}
