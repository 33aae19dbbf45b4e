/*
 * Lists a directory in the background and swaps the result into the fragment's adapter.
 * doInBackground posts StartTimerRunnable, whose short timer shows the loading dialog only if the
 * listing takes a while. It then builds sorted FileItems for the existing, non-hidden,
 * non-excluded children. onPostExecute cancels that timer through DismissProgressRunnable, records
 * the directory as current and refills fileList, showing emptyText when the list is empty.
 */
package app.files;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;
import app.model.FileItem;
import app.model.FileListResult;

public final class ListFilesTask extends AsyncTask {
    /**
     * The directory being listed; it is copied to fragment.currentDir only when its listing is
     * applied.
     */
    public File dir;
    /**
     * Created by StartTimerRunnable on the UI thread and cancelled by DismissProgressRunnable.
     */
    public CountDownTimer timer;
    public final FileManagerFragment fragment;

    public ListFilesTask(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        File file = (File) params[0];
        dir = file;
        // listFiles returns null for a missing or unreadable path; that case gives an empty
        // result.
        File[] listFiles = file.listFiles();
        fragment.activity.runOnUiThread(new StartTimerRunnable(this));
        ArrayList items = new ArrayList();
        FileListResult fileListResult = new FileListResult();
        fileListResult.files = items;
        if (listFiles != null) {
            int length = listFiles.length;
            int i = 0;
            while (i < length) {
                File child = listFiles[i];
                if (child.exists() && !FileUtils.isExcluded(child) && !child.isHidden()) {
                    String name = child.getName();
                    FileItem fileItem = new FileItem();
                    fileItem.name = name;
                    fileItem.file = child;
                    // Directories keep the default size of FileItem.
                    if (!child.isDirectory()) {
                        fileItem.size = child.length();
                    }
                    long lastModified = child.lastModified();
                    fileItem.modified = new Date(lastModified);
                    items.add(fileItem);
                }
                i++;
            }
        }
        // Sorting is skipped when the fragment is detached, because onPostExecute then discards
        // the result anyway.
        if (fragment.isAdded()) {
            Collections.sort(items, new FileComparator());
        }
        return fileListResult;
    }

    @Override
    public final void onPostExecute(Object result) {
        FileListResult fileListResult = (FileListResult) result;
        if (fragment.isAdded()) {
            fragment.activity.runOnUiThread(new DismissProgressRunnable(this));
            synchronized (fragment) {
                fragment.currentDir = dir;
                ArrayList files = fileListResult.files;
                // The list is cleared and the adapter notified before the refill, even when the
                // new result is empty, so the previous directory's entries never stay on screen.
                fragment.fileList.clear();
                fragment.fileAdapter.notifyDataSetChanged();
                if (files.isEmpty()) {
                    fragment.emptyText.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyText.setVisibility(View.GONE);
                    fragment.fileList.addAll(files);
                    fragment.fileAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
