package app.filemanager;

import app.operations.OperationCallback;

/**
 * Paste chain callback: same 500 ms chaining as FileOperationListener, posting
 * CopyMoveNextRunnable for the next selected file.
 */
public final class CopyMoveListener implements OperationCallback<Void> {
    public final FileManagerFragment fragment;

    public CopyMoveListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        FileManagerFragment frag = this.fragment;
        frag.scroll.postDelayed(new CopyMoveNextRunnable(this), 500);
        frag.fileAdapter.selectionMode = false;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
