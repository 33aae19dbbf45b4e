package app.model;

import java.util.ArrayList;

/**
 * Result of listing one directory: its visible entries, sorted.
 */
public class FileListResult {
    public ArrayList<FileItem> files;
}
