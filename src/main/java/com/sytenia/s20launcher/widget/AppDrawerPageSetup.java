package com.sytenia.s20launcher.widget;

import android.content.Context;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Posted by AppDrawerPage's constructor: once the controller has made its page indicator, the
 * page takes it and fills itself with the current app list.
 */
public final class AppDrawerPageSetup implements Runnable {
    public final AppDrawerPage page;
    public final Context context;

    public AppDrawerPageSetup(AppDrawerPage page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void run() {
        if (context instanceof HomeActivity) {
            AppDrawerController controller = ((HomeActivity) context).getAppDrawerController();
            if (controller != null && controller.pageIndicator != null) {
                page.indicator = controller.pageIndicator;
            }
        }
        page.filterApps("");
    }
}
