/*
 * Runs when the UI thread's message queue goes idle and starts the static widget host listening,
 * or creates it through initAppWidgetHost when none exists yet; both are skipped while the
 * activity is finishing or destroyed, and a failure to start is only logged.
 */
package app.callbacks;

import android.appwidget.AppWidgetHost;
import android.os.MessageQueue;
import android.util.Log;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Handler that starts the widget host once the UI thread is idle.
 */
public final class HomeIdleHandler implements MessageQueue.IdleHandler {
    public final HomeActivity homeActivity;

    public HomeIdleHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public boolean queueIdle() {
        if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
            AppWidgetHost appWidgetHost = HomeActivity.appWidgetHost;
            if (appWidgetHost != null) {
                try {
                    appWidgetHost.startListening();
                } catch (Exception e) {
                    Log.e("HomeActivity", "Error starting WidgetHost", e);
                }
            } else {
                homeActivity.initAppWidgetHost();
            }
        }
        // Returning false removes this handler from the queue after this single run.
        return false;
    }
}
