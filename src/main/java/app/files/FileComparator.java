/*
 * Orders listing entries with directories before files, then by name ignoring case; a null name is
 * treated as empty, so it sorts first.
 */
package app.files;

import java.util.Comparator;

import app.model.FileItem;

public final class FileComparator implements Comparator<FileItem> {
    @Override
    public final int compare(FileItem firstItem, FileItem secondItem) {
        boolean isDirectory = firstItem.file.isDirectory();
        if (isDirectory != secondItem.file.isDirectory()) {
            // For example, a folder named "b" sorts before a file named "A".
            return isDirectory ? -1 : 1;
        }
        String firstName = firstItem.name;
        if (firstName == null) {
            firstName = "";
        }
        String secondName = secondItem.name;
        if (secondName == null) {
            secondName = "";
        }
        return firstName.compareToIgnoreCase(secondName);
    }
}
