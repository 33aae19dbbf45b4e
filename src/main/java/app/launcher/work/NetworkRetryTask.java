/*
 * Runs one upload attempt for a job record. It first has the task executor clean up the event
 * store, then checks connectivity. When a network is connected it uploads straight away. Otherwise
 * it hands the job to RescheduleTask through the executor. A RetryException from those steps makes
 * the rescheduler queue the same record with the attempt count raised by one. The completion
 * callback runs in the finally block on every path, including when another exception propagates.
 */
package app.launcher.work;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import j$.util.Objects;

import app.eventstore.EventStore;
import app.sync.RetryException;
import app.sync.TaskExecutor;
import app.transport.JobRecord;

public final class NetworkRetryTask implements Runnable {
    public final LauncherScheduler scheduler;
    public final JobRecord record;
    public final int attempt;
    public final Runnable callback;

    public NetworkRetryTask(LauncherScheduler scheduler, JobRecord record, int attempt, Runnable callback) {
        this.scheduler = scheduler;
        this.record = record;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JobRecord record = this.record;
        int attempt = this.attempt;
        Runnable callback = this.callback;
        LauncherScheduler scheduler = this.scheduler;
        TaskExecutor executor = scheduler.taskExecutor;
        try {
            EventStore eventStore = scheduler.eventStore;
            Objects.requireNonNull(eventStore);
            // Cleanup runs before the connectivity check, so old events are pruned even when the
            // device is offline.
            executor.runGuarded(() -> eventStore.cleanUp());
            // "connectivity" is the ConnectivityManager service key, and a null active network
            // counts as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) scheduler.context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                scheduler.upload(record, attempt);
                // Returning here still runs the finally block, so the callback fires after the
                // upload call.
                return;
            }

            // Offline: hand the job back for a later attempt.
            executor.runGuarded(new RescheduleTask(scheduler, record, attempt));
        } catch (RetryException e) {
            ItemUtils rescheduler = scheduler.rescheduler;
            // The attempt count goes up by one for each retry, so attempt 2 is scheduled again as
            // attempt 3.
            rescheduler.schedule(record, attempt + 1);
        } finally {
            // Placing the callback in finally means the caller is told the work has ended even
            // after a failure.
            callback.run();
        }
    }
}
