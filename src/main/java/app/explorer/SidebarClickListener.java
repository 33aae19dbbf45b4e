/*
 * Handles taps on sidebar categories by matching the category's label against fixed English
 * strings. Storage categories show the file list, load a directory under "/sdcard/", and set the
 * title-bar icon and path text. Desktop and More Apps trigger other actions. After the switch, the
 * title is set to the label for every category, including ones that match no case.
 */
package app.explorer;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.appmanager.FileUtils;
import app.filemanager.FileManagerFragment;

public final class SidebarClickListener implements View.OnClickListener {

    public final CategoryAdapter sidebar;
    public final CategoryAdapter.CategoryHolder holder;
        
    public SidebarClickListener(CategoryAdapter sidebar, CategoryAdapter.CategoryHolder holder) {
        this.sidebar = sidebar; this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The label is matched exactly, so a renamed or translated label falls through the switch
        // and only changes the title.
        String categoryName = sidebar.categories.get(holder.getAbsoluteAdapterPosition()).label;
        FileManagerFragment fragment = sidebar.fragment;
        switch (categoryName) {
            case "Downloads":
                fragment.showFileList();
                // Environment.DIRECTORY_DOWNLOADS is "Download", so this loads "/sdcard/Download".
                // The three cases below follow the same pattern with the Pictures and Movies
                // constants and a fixed Documents folder.
                fragment.loadDirectory(new File("/sdcard/" + Environment.DIRECTORY_DOWNLOADS), null);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                fragment.pathText.setText(new File("/sdcard/" + Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                break;
            case "Images":
                fragment.showFileList();
                fragment.loadDirectory(new File("/sdcard/" + Environment.DIRECTORY_PICTURES), null);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                fragment.pathText.setText(new File("/sdcard/" + Environment.DIRECTORY_PICTURES).getAbsolutePath());
                break;
            case "Videos":
                fragment.showFileList();
                fragment.loadDirectory(new File("/sdcard/" + Environment.DIRECTORY_MOVIES), null);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                fragment.pathText.setText(new File("/sdcard/" + Environment.DIRECTORY_MOVIES).getAbsolutePath());
                break;
            case "Audio":
                fragment.showFileList();
                // The music directory comes from FileUtils rather than a fixed "/sdcard/" path,
                // unlike the other storage categories.
                fragment.loadDirectory(FileUtils.getMusicDir(), null);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                fragment.pathText.setText(FileUtils.getMusicDir().getAbsolutePath());
                break;
            case "Documents":
                fragment.showFileList();
                fragment.loadDirectory(new File("/sdcard/Documents"), null);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_folder_icon);
                fragment.pathText.setText(new File("/sdcard/Documents").getAbsolutePath());
                break;
            case "Trash":
                fragment.showFileList();
                // Loads the hidden trash folder, but shows the recycle-bin label instead of the
                // real path, matching how ItemClickListener displays paths inside it.
                fragment.loadDirectory(new File("/sdcard/.Launcher Trash"), null);
                fragment.titlebarIcon.setImageResource(R.drawable.ic_trash_fm);
                fragment.pathText.setText(fragment.activity.getString(R.string.recycle_bin));
                break;
            case "Desktop":
                // Switches to the home view instead of loading a directory, and makes the more
                // button visible.
                fragment.updateHomeActivity(true);
                fragment.rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
                break;
            case "More Apps":
                // Opens the developer's store page as a web URL first. If no activity can handle
                // it, the market: scheme is tried next. If that also fails, the error is logged
                // and a toast is shown.
                try {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Bright+Lake+Apps")));
                    break;
                }
                catch (Exception e) {
                    try {
                        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=Bright+Lake+Apps")));
                        break;
                    }
                    catch (Exception ex) {
                        Log.e("FileManagerFragment", "Error starting developer page intent", ex);
                        FileUtils.showToast(fragment.activity, R.string.toast_backup_error);
                        break;
                    }
                }
        }
        // Runs after every case, so the title always shows the tapped category's label.
        fragment.titleText.setText(categoryName);
    }
}
