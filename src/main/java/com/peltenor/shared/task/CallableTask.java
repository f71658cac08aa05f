package com.peltenor.shared.task;

import a4.r_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import m3.c_2;
import m3.e_2;
import m3.g_2;

/**
 * Runs callables in the order given to followWith, each on its own thread. execute consumes the
 * chain, so steps must be added again before another execute.
 */
public class CallableTask implements Cancellable, Executable {

    private List<c_2> mContinuations = new ArrayList<>();
    private List<TaskHolder> mTaskHolders = new ArrayList<>();

    private OnCompleteListener mOnCompleteListener = null;

    /**
     * Read when each step starts. Steps already started are cancelled through their holders.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean();
    private AtomicBoolean mRunning = new AtomicBoolean();


    public CallableTask() {
    }

    public CallableTask(Callable callable) {
        followWith(callable);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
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
        execute(g_2.i);
    }

    /**
     * Following callables
     *
     * @param callable Callable task
     * @return CallableTask
     */
    public CallableTask followWith(final Callable callable) {
        mContinuations.add(new c_2() {
            public g_2 then(g_2 task) {
                // Returns a task failed with a cancellation if cancelled
                if (mCancelled.get()) {
                    g_2 cancelledTask = new g_2();
                    CancellationException error = new CancellationException();
                    synchronized (cancelledTask.a) {
                        if (!cancelledTask.b) {
                            cancelledTask.b = true;
                            cancelledTask.e = error;
                            cancelledTask.a.notifyAll();
                            cancelledTask.h();
                            return cancelledTask;
                        }
                    }
                    throw new IllegalStateException("Cannot set the error on a completed task.");
                }

                // The callable runs only when task.f() holds and task.g() does not. Otherwise the
                // incoming task is returned unchanged.
                if (task.f() && !task.g()) {
                    TaskHolder holder = new TaskHolder(callable);
                    mTaskHolders.add(holder);
                    holder.execute();

                    // The holder's task replaces the incoming one, so the next step sees this
                    // callable's outcome.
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
        mContinuations.add(new c_2() {

            public g_2 then(g_2 task) {
                // Returns a task failed with a cancellation if cancelled
                if (mCancelled.get()) {
                    g_2 cancelledTask = new g_2();
                    CancellationException error = new CancellationException();
                    synchronized (cancelledTask.a) {
                        if (!cancelledTask.b) {
                            cancelledTask.b = true;
                            cancelledTask.e = error;
                            cancelledTask.a.notifyAll();
                            cancelledTask.h();
                            return cancelledTask;
                        }
                    }
                    throw new IllegalStateException("Cannot set the error on a completed task.");
                }

                // getCallable runs before the state check, so it is called even when the step is
                // then skipped.
                Callable callable = continuation.getCallable(task.d());

                if (task.f() && !task.g() && callable != null) {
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
        // Stays true until the completion callback runs on the executor.
        mRunning.set(true);

        g_2 task = g_2.j;
        r_2 rexecutor = g_2.h;
        for (c_2 continuation : mContinuations) {
            task = task.b(new e_2(continuation, 0), rexecutor);
        }
        // Steps are linked once. A later execute starts with an empty chain.
        mContinuations.clear();

        // Runs on the given executor. The no-argument execute passes g_2.i.
        task.a(new c_2() {
            public Object then(g_2 task) {
                mRunning.set(false);

                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onComplete(task);
                }
                return null;
            }
        }, executor);
    }
}
