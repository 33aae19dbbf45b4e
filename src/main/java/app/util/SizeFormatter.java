package app.util;

import app.appmanager.FileUtils;

/**
 * Human-readable file sizes for the file manager's rows and dialogs, e.g. "1.2 MB".
 */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String format(long bytes) {
        return FileUtils.formatBytes(bytes);
    }
}
