package app.model;

import java.io.File;

/**
 * One storage volume in the file manager's drive list: its root folder, label and icon.
 */
public class StorageItem {
    public final File file;
    public final String name;
    public final int iconRes;
    public final boolean isPrimary;

    public StorageItem(File file, String name, int iconRes, boolean isPrimary) {
        this.file = file;
        this.name = name;
        this.iconRes = iconRes;
        this.isPrimary = isPrimary;
    }
}
