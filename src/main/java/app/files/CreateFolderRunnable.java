/*
 * UI-thread completion step of a ZipTask. It dismisses the progress dialog unless the activity is
 * finishing, registers folder/name with the media store, reloads the current directory and shows a
 * toast saying the name was created.
 */
package app.files;

import android.widget.Toast;

import java.io.File;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;

public final class CreateFolderRunnable implements Runnable {
    public final ZipTask task;

    public CreateFolderRunnable(ZipTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZipTask task = this.task;
        String name = task.name;
        FileManagerFragment fragment = task.fragment;
        if (!fragment.activity.isFinishing()) {
            task.progressDialog.dismiss();
        }
        FileUtils.updateMediaStore(fragment.activity, new File(task.folder.getAbsolutePath() + "/" + name));
        fragment.loadDirectory(fragment.currentDir, null);
        Toast.makeText(fragment.activity, name + " created", Toast.LENGTH_LONG).show();
    }
}
