/*
 * Runs one of two actions chosen by an integer kind, casting target and payload to the types that
 * kind needs. Kind 0 treats target as the home activity and payload as a Context, shows the
 * app-uninstalled toast and reloads the AppManager; any other kind passes the payload view and the
 * holder's host to FileUtils.handleWidgetView. A mismatched type throws ClassCastException at the
 * cast.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;

import app.appmanager.AppManager;
import app.appmanager.FileUtils;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import widgets.WidgetHolder;

/**
 * Generic runnable for HomeActivity tasks that can perform various actions based on task type.
 */
public final class HomeActionTask implements Runnable {
    public final int actionKind;
    public final Object target;
    public final Object payload;

    public HomeActionTask(int actionKind, Object target, Object payload) {
        this.actionKind = actionKind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (actionKind) {
            case 0:
                HomeActivity act = (HomeActivity) target;
                Context context = (Context) payload;
                FileUtils.showToast(context, R.string.toast_app_uninstalled);
                AppManager.getInstance(act).reload();
                break;
            default:
                WidgetHolder holder = (WidgetHolder) target;
                View widgetView = (View) payload;
                FileUtils.handleWidgetView(holder.host, widgetView);
                break;
        }
    }
}
