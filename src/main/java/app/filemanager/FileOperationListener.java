package app.filemanager;

import app.operations.OperationCallback;

/**
 * Delete chain callback: each success posts DeleteNextRunnable 500 ms later and leaves selection
 * mode. On failure nothing is posted, so the chain ends there.
 */
public final class FileOperationListener implements OperationCallback<Void> {
    public final FileManagerFragment fragment;

    public FileOperationListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        FileManagerFragment frag = this.fragment;
        frag.scroll.postDelayed(new DeleteNextRunnable(this), 500);
        frag.fileAdapter.selectionMode = false;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
