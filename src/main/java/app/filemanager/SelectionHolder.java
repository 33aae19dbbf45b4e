package app.filemanager;

/**
 * Handed to the rename listener together with the file being renamed; it carries no state.
 */
public final class SelectionHolder {
}
