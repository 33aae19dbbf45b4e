package app.appmanager;

/**
 * Shared stop signal of one copy: set by the dialog's Cancel button, polled by FileUtils.copyFile.
 * Read and written under the object's own lock.
 */
public final class CancelFlag {
    public boolean cancelled;
}
