/*
 * Asks the scheduler's event store whether the given record has pending events, and returns that
 * answer to the task executor.
 */
package app.launcher.work;

import app.sync.TaskExecutor;
import app.transport.JobRecord;

public final class UploadTask implements TaskExecutor.TaskAction {
    public final LauncherScheduler scheduler;
    public final JobRecord record;

    public UploadTask(LauncherScheduler launcherScheduler, JobRecord jobRecord) {
        this.scheduler = launcherScheduler;
        this.record = jobRecord;
    }

    @Override
    public final Object execute() {
        JobRecord record = this.record;
        return scheduler.eventStore.hasPendingEvents(record);
    }
}
