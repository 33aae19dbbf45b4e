package app.model;

import java.io.File;
import java.util.Date;

/**
 * One entry of a file-manager listing: the file, its shown name, its size in bytes (0 for
 * folders), its modification time and whether the user has ticked it.
 */
public class FileItem {
    public File file;
    public String name;
    public long size;
    public Date modified;
    /**
     * Ticked by a long press, a checkbox or Select all; read when collecting the selection.
     */
    public boolean selected;
}
