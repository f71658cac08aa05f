package com.peltenor.shared.task;

import java.util.concurrent.Executor;

/**
 * The basic executable interface
 */
public interface Executable {
    /**
     * Executes the task
     *
     * @param executor The executor on which to run the callback
     */
    void execute(Executor executor);

    /**
     * Executes the task
     */
    void execute();
}
