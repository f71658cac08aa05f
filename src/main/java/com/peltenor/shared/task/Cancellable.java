package com.peltenor.shared.task;

/**
 * The basic cancellable interface
 */
public interface Cancellable {
    /**
     * Cancels the task
     */
    void cancel();
}
