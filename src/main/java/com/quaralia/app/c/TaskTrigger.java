/*
 * Schedules a task with a single flag and a delay, or executes it now.
 */
package com.quaralia.app.c;

public interface TaskTrigger {
    void schedule(Boolean single, final int delay);

    void execute();

}
