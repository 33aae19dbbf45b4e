/*
 * Packs the launch steps into a Runnable handed to FileUtils.runWithClickAnimation together with
 * the anchor, so the timing of the launch is left to that helper.
 */
package app.drawer;

import android.content.Context;
import android.view.View;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.GroupPopupView;

import app.appmanager.FileUtils;
import app.model.AppEntry;

/**
 * Click listener for the group popup. Runs the launch through
 * FileUtils.runWithClickAnimation on the anchor, then dismisses the popup
 * and starts the app.
 */
public final class GroupPopupClickListener implements View.OnClickListener {
    public final View anchor;
    public final GroupPopupView popup;
    public final Context context;
    public final AppEntry appInfo;

    public GroupPopupClickListener(GroupPopupView pPopup, View pAnchor, Context pContext, AppEntry pAppInfo) {
        popup = pPopup;
        anchor = pAnchor;
        context = pContext;
        appInfo = pAppInfo;
    }

    @Override
    public void onClick(View view) {
        Runnable r = new Runnable() {
            @Override
            public final void run() {
                // The popup is both dismissed and set invisible before the launch count and app
                // start.
                popup.dismiss();
                popup.setVisibility(View.INVISIBLE);
                // The stored context must be the HomeActivity for this cast, while the launch
                // itself uses the popup's own context.
                HomeActivity homeActivity = (HomeActivity) context;
                homeActivity.incrementLaunchCount();
                FileUtils.startApp(popup.context, appInfo);
            }
        };
        FileUtils.runWithClickAnimation(anchor, r);
    }
}
