/*
 * Builds a new LauncherScheduler on every get() call, drawing each dependency from its provider or
 * module at that moment. Each scheduler also gets its own new ClockSource and TaskPolicy.
 */
package app.launcher.work;

import android.content.Context;

import java.util.concurrent.Executor;

import app.async.TaskPolicy;
import app.backend.ContextHolder;
import app.clock.ClockSource;
import app.eventstore.EventStore;
import app.eventstore.JobStore;
import app.factory.ComponentFactory;
import app.inject.Provider;
import app.modules.ProviderModule;
import app.sync.TaskExecutor;

public final class SchedulerFactory implements ComponentFactory {

    public final Provider<Context> contextProvider;

    public final Provider<ContextHolder> clientProvider;

    /**
     * Supplies the EventStore for each new scheduler.
     */
    public final Provider<EventStore> schedulerProvider;

    /**
     * Its get() result is cast to ItemUtils, so this module must produce an ItemUtils or get()
     * throws ClassCastException.
     */
    public final ProviderModule taskFactory;

    public final Provider<Executor> executorProvider;

    public final Provider<TaskExecutor> runtimeProvider;

    /**
     * Supplies the JobStore for each new scheduler.
     */
    public final Provider<JobStore> workerProvider;

    /**
     * The raw Provider parameters are not type-checked here, so a provider of the wrong kind only
     * fails when get() is called. Arguments are bound by position.
     */
    public SchedulerFactory(Provider provider, Provider provider2, Provider provider3, ProviderModule providerModule, Provider provider4, Provider provider5, Provider provider6) {
        this.contextProvider = provider;
        this.clientProvider = provider2;
        this.schedulerProvider = provider3;
        this.taskFactory = providerModule;
        this.executorProvider = provider4;
        this.runtimeProvider = provider5;
        this.workerProvider = provider6;
    }

    @Override
    public final Object get() {
        // Argument order must match LauncherScheduler's constructor, and the clock and policy are
        // created anew, so they are never shared between schedulers.
        return new LauncherScheduler(this.contextProvider.get(), this.clientProvider.get(), this.schedulerProvider.get(), (ItemUtils) this.taskFactory.get(), this.executorProvider.get(), this.runtimeProvider.get(), new ClockSource(), new TaskPolicy(), this.workerProvider.get());
    }
}
