package com.peltenor.shared.task.utils;

import java.util.concurrent.Callable;

/**
 * Ready-made callables for task chains.
 */
public class CallableTasks {

    /**
     * A callable whose call returns the given value.
     */
    public static <T> Callable<T> callForResult(final T result) {
        return new Callable<T>() {
            @Override
            public T call() {
                return result;
            }
        };
    }
}
