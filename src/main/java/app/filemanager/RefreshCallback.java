/*
 * Callback for each move to trash: on success it posts TrashNextRunnable on the scroll view after
 * 500 ms and ends selection mode. Failures do nothing.
 */
package app.filemanager;

import app.operations.OperationCallback;

public final class RefreshCallback implements OperationCallback<Void> {
    public final FileManagerFragment fragment;

    public RefreshCallback(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        FileManagerFragment frag = this.fragment;
        frag.scroll.postDelayed(new TrashNextRunnable(this), 500);
        frag.fileAdapter.selectionMode = false;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
