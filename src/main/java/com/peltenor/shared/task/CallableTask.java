/*
 * Runs a chain of callables one after another, off the caller's thread, using bolts tasks. Each
 * followWith call queues a step, and execute links the steps in order. Each step starts its
 * callable through a TaskHolder and hands the holder's task to the next step. A step that sees a
 * faulted task passes it on unchanged, so the first error reaches the completion listener. cancel
 * sets a flag that later steps check and cancels every holder started so far.
 */
package com.peltenor.shared.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import bolts.Continuation;
import bolts.Task;

public class CallableTask implements Cancellable, Executable {

    /**
     * execute consumes and clears these, so a second execute runs only the steps added after the
     * first.
     */
    private List<Continuation<Object, Task<Object>>> mContinuations = new ArrayList<>();
    private List<TaskHolder> mTaskHolders = new ArrayList<>();

    private OnCompleteListener mOnCompleteListener = null;

    /**
     * Each step reads this before starting, and once it is set the step returns a
     * CancellationException error instead of running.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean();
    private AtomicBoolean mRunning = new AtomicBoolean();


    public CallableTask() {
    }

    public CallableTask(Callable callable) {
        followWith(callable);
    }

    public CallableTask addOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }

    @Override
    public void cancel() {
        mCancelled.set(true);

        for (TaskHolder holder : mTaskHolders) {
            holder.cancel();
        }
    }

    @Override
    public void execute() {
        execute(Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Following callables
     *
     * @param callable Callable task
     * @return CallableTask
     */
    public CallableTask followWith(final Callable callable) {
        mContinuations.add(new Continuation<Object, Task<Object>>() {
            public Task<Object> then(Task<Object> task) {
                // Returns a task failed with a cancellation if cancelled
                if (mCancelled.get()) {
                    return Task.forError(new CancellationException());
                }

                // The callable runs only when the previous step completed without a fault. Otherwise the
                // incoming task is returned unchanged.
                if (task.isCompleted() && !task.isFaulted()) {
                    // The holder runs the callable on its own thread, and returning its task makes
                    // the next step wait until the callable finishes.
                    TaskHolder holder = new TaskHolder(callable);
                    mTaskHolders.add(holder);
                    holder.execute();

                    task = holder.getTask();
                }

                return task;
            }
        });
        return this;
    }

    /**
     * Following callables
     *
     * @param continuation Callback to create a callable
     * @return CallableTask
     */
    public CallableTask followWith(final CallableContinuation continuation) {
        mContinuations.add(new Continuation<Object, Task<Object>>() {

            public Task<Object> then(Task<Object> task) {
                // Returns a task failed with a cancellation if cancelled
                if (mCancelled.get()) {
                    return Task.forError(new CancellationException());
                }

                // The continuation is asked before the fault check, with the previous result. A
                // null callable skips this step and passes the previous task on.
                Callable callable = continuation.getCallable(task.getResult());

                if (task.isCompleted() && !task.isFaulted() && callable != null) {
                    TaskHolder holder = new TaskHolder(callable);
                    mTaskHolders.add(holder);
                    holder.execute();

                    task = holder.getTask();
                }

                return task;
            }
        });
        return this;
    }

    public boolean isRunning() {
        return mRunning.get();
    }

    @Override
    public void execute(Executor executor) {
        mRunning.set(true);

        // The chain starts from a completed null result, so the first step sees a successful task.
        Task<Object> task = Task.forResult(null);
        for (Continuation<Object, Task<Object>> continuation : mContinuations) {
            // Each step's continuation runs on the bolts background executor after the previous
            // step's task completes.
            task = task.continueWithTask(continuation, Task.BACKGROUND_EXECUTOR);
        }
        mContinuations.clear();

        // Runs on the given executor. The no-argument execute passes the UI thread executor.
        task.continueWith(new Continuation<Object, Object>() {
            public Object then(Task<Object> task) {
                // This is cleared before the listener runs, so isRunning reads false inside
                // onComplete.
                mRunning.set(false);

                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onComplete(task);
                }
                return null;
            }
        }, executor);
    }
}
