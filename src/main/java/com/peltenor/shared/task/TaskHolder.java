/*
 * Runs one callable through a FutureTask and exposes the outcome as a bolts task that CallableTask
 * chains on. execute starts the work on a new thread or on a given executor. run then copies the
 * future's value or exception into the completion source. cancel interrupts the future if it has
 * not finished.
 */
package com.peltenor.shared.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Helper class to cancel tasks
 */
class TaskHolder implements Executable, Cancellable {
    private final static long TIME_OUT = 5000;

    private FutureTask<Object> mFutureTask = null;
    private TaskCompletionSource<Object> mTaskCompletionSource = null;

    /**
     * Creates a new task holder
     *
     * @param callable A callable that returns a value as a Task
     */
    public TaskHolder(Callable<Object> callable) {
        mTaskCompletionSource = new TaskCompletionSource<>();
        mFutureTask = new FutureTask<>(callable);
    }

    /**
     * Runs the future task and completes the task with its result
     */
    private void run() {
        mFutureTask.run();

        try {
            // run has already returned, so the future is done and get returns at once. An
            // exception from the callable arrives wrapped in an ExecutionException, and a
            // cancelled future throws CancellationException; both end in the catch below.
            Object result = mFutureTask.get(TIME_OUT, TimeUnit.MILLISECONDS);
            synchronized(this) {
                if (!mFutureTask.isCancelled()) {
                    mTaskCompletionSource.setResult(result);
                }
                else {
                    mTaskCompletionSource.setError(new CancellationException("Task has been cancelled"));
                }
            }
        }
        catch (Exception e) {
            mTaskCompletionSource.setError(e);
        }
    }

    /**
     * Runs the task on a new thread
     */
    public void execute() {
        new Thread(new Runnable() {
            public void run() {
                TaskHolder.this.run();
            }
        }).start();
    }

    public Task<Object> getTask() {
        return mTaskCompletionSource.getTask();
    }

    @Override
    public void execute(Executor executor) {
        executor.execute(new Runnable() {
            public void run() {
                TaskHolder.this.run();
            }
        });
    }

    @Override
    public void cancel() {
        synchronized(this) {
            if (!mFutureTask.isDone()) {
                // Passing true interrupts the thread running the callable, and the catch in run
                // then records the cancellation as the task's error.
                mFutureTask.cancel(true);
            }
        }
    }
}
