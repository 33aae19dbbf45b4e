package app.launcher.work;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.eventstore.JobStore;
import app.sync.TaskExecutor;

/**
 * Wraps one delegate that is used in two ways. As a TaskAction it treats the delegate as a
 * JobStore and returns its load() result. As a Continuation it runs the delegate as a Runnable and
 * returns an already completed task holding null. The delegate must match the path used, or the
 * cast throws.
 */
public final class TaskAdapter implements TaskExecutor.TaskAction, Continuation {
    public final Object delegate;

    public TaskAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object execute() {
        return ((JobStore) this.delegate).load();
    }

    @Override
    public final Object then(Task task) {
        ((Runnable) this.delegate).run();
        // The incoming task's result is ignored, and the returned task is already complete.
        return Tasks.forResult(null);
    }
}
