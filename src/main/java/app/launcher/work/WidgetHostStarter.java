package app.launcher.work;

import android.util.Log;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Mode 0 only reads a static field; any other value starts the widget host listening.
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
                // Only the static read is performed; the value is unused.
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            default:
                // Failures are logged, not rethrown, so a failed background start cannot crash the
                // calling thread.
                try {
                    HomeActivity.widgetHost.startListening();
                } catch (Exception e) {
                    Log.e("HomeActivity", "Error starting WidgetHost in background", e);
                }
        }
    }
}
