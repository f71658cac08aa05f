/*
 * Builds the next step's callable from the previous step's result, or returns null.
 */
package com.peltenor.shared.task;

import java.util.concurrent.Callable;

public interface CallableContinuation {
    Callable getCallable(Object result);
}
