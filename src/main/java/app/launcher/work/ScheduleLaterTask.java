/*
 * Marks the given events for retry, then records the record's next call time as the clock's
 * current time plus the delay, and returns null.
 */
package app.launcher.work;

import app.eventstore.EventStore;
import app.sync.TaskExecutor;
import app.transport.JobRecord;

public final class ScheduleLaterTask implements TaskExecutor.TaskAction {
    public final LauncherScheduler scheduler;
    public final Iterable events;
    public final JobRecord record;
    public final long delay;

    public ScheduleLaterTask(LauncherScheduler launcherScheduler, Iterable events, JobRecord jobRecord, long delay) {
        this.scheduler = launcherScheduler;
        this.events = events;
        this.record = jobRecord;
        this.delay = delay;
    }

    @Override
    public final Object execute() {
        LauncherScheduler scheduler = this.scheduler;
        EventStore eventStore = scheduler.eventStore;
        eventStore.markForRetry(events);
        // With the clock at 1000 and a delay of 500, the next call time stored for the record is
        // 1500.
        eventStore.setNextCallTime(scheduler.clock.getTime() + delay, record);
        return null;
    }
}
