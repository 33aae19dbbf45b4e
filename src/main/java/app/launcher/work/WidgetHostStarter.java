/*
 * When mode is not 0, starts the static widget host on HomeActivity listening. Any exception is
 * logged and swallowed, so the thread running this never sees it.
 */
package app.launcher.work;

import android.util.Log;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Mode 0 does nothing; any other value starts the widget host listening.
 */
public final class WidgetHostStarter implements Runnable {
    public final int mode;

    public WidgetHostStarter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                return;
            }
            default:
                try {
                    // Because Exception is caught, a NullPointerException from an unset
                    // appWidgetHost is also only logged.
                    HomeActivity.appWidgetHost.startListening();
                } catch (Exception e) {
                    Log.e("HomeActivity", "Error starting WidgetHost in background", e);
                }
        }
    }
}
