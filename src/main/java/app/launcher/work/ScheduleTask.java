/*
 * Sets the record's next call time to the clock's current time plus the delay, and leaves its
 * events untouched.
 */
package app.launcher.work;

import app.sync.TaskExecutor;
import app.transport.JobRecord;

public final class ScheduleTask implements TaskExecutor.TaskAction {
    public final LauncherScheduler scheduler;
    public final JobRecord record;
    public final long delay;

    public ScheduleTask(LauncherScheduler launcherScheduler, JobRecord jobRecord, long delay) {
        this.scheduler = launcherScheduler;
        this.record = jobRecord;
        this.delay = delay;
    }

    @Override
    public final Object execute() {
        LauncherScheduler scheduler = this.scheduler;
        // The delay is added to the clock time at run time, not at construction, so a clock
        // reading of 2000 with a delay of 300 stores 2300.
        scheduler.eventStore.setNextCallTime(scheduler.clock.getTime() + delay, record);
        return null;
    }
}
