package app.appmanager;

/**
 * Static helpers shared across the launcher: units, toasts, animations, app launch, storage and files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // ---- launcher, UI and backup helpers ----

    // ---- file-manager helpers: clipboard, copy, delete, unzip, media store, storage access ----
}
