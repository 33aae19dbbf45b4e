package app.core;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.sytenia.s20launcher.AppObject;

import java.io.File;

import app.appmanager.AppDrawerPageModel;
import app.appmanager.AppManager;
import app.appmanager.FileUtils;
import app.appmanager.LauncherPrefs;
import app.files.AppLocator;

/**
 * The launcher's shared services: the app list, the settings, the desktop database and the
 * backup-folder refresh. All hold the application context.
 */
public class AppContainer extends AppLocator {
    public final Context context;
    public final AppManager appManager;
    public final LauncherPrefs launcherPrefs;
    public final AppDrawerPageModel pageModel;
    public final BackupStorage storage;

    /**
     * A null context (no home screen yet) falls back to the application object.
     */
    public AppContainer(Context context) {
        this.context = (context != null ? context : AppObject.instance).getApplicationContext();
        this.appManager = AppManager.getInstance(this.context);
        this.launcherPrefs = new LauncherPrefs(this.context);
        this.pageModel = new AppDrawerPageModel(this.context);
        this.storage = new BackupStorage(this.context);
    }

    /**
     * The backup folder as other apps see it through the media store.
     */
    public static final class BackupStorage {
        public final Context context;

        public BackupStorage(Context context) {
            this.context = context;
        }

        /**
         * Has the media scanner index the files of the backup folder, so a new backup.zip shows up
         * over USB and in file pickers.
         */
        public void refresh() {
            File[] files = FileUtils.getBackupDir(context).listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
            }
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
    }
}
