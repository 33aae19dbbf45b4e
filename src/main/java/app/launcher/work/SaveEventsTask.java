/*
 * Writes the given events to the scheduler's event store when the executor runs it, and returns
 * null because the save has no result to report.
 */
package app.launcher.work;

import app.sync.TaskExecutor;

public final class SaveEventsTask implements TaskExecutor.TaskAction {
    public final LauncherScheduler scheduler;
    public final Iterable events;

    public SaveEventsTask(LauncherScheduler launcherScheduler, Iterable events) {
        this.scheduler = launcherScheduler;
        this.events = events;
    }

    @Override
    public final Object execute() {
        Iterable events = this.events;
        scheduler.eventStore.saveEvents(events);
        return null;
    }
}
