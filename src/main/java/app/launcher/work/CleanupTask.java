/*
 * Loads the events stored for one job record from the scheduler's event store when the task
 * executor runs it, and returns that result to the executor.
 */
package app.launcher.work;

import app.sync.TaskExecutor;
import app.transport.JobRecord;

public final class CleanupTask implements TaskExecutor.TaskAction {
    public final LauncherScheduler scheduler;
    public final JobRecord record;

    public CleanupTask(LauncherScheduler launcherScheduler, JobRecord jobRecord) {
        this.scheduler = launcherScheduler;
        this.record = jobRecord;
    }

    @Override
    public final Object execute() {
        JobRecord record = this.record;
        // The read goes through the shared event store, so this sees any events saved earlier by
        // other tasks.
        return scheduler.eventStore.loadEvents(record);
    }
}
