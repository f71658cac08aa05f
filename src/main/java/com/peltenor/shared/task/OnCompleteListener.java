package com.peltenor.shared.task;

import bolts.Task;

/**
 * Called when the chain ends, on the executor given to execute, with the last step's task.
 */
public interface OnCompleteListener<T> {
    /**
     * Listener to call when the task is completed
     *
     * @param task The created task
     */
    void onComplete(Task task);
}
