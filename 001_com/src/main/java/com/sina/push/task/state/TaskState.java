package com.sina.push.task.state;

/**
 * One step of the push task's state machine (connect, login, read data). execute() runs the step
 * and returns its result code (0 = success).
 */
public interface TaskState {
    int execute();

    /**
     * Whether this state may follow the given previous state.
     */
    boolean canTransitionFrom(TaskState old);

    int getStateId();
}
