package widgets;

import android.view.ViewGroup;

/**
 * Holds the container a desktop widget's host view is put into (see HomeActionTask).
 */
public final class WidgetHolder {
    public final ViewGroup host;

    public WidgetHolder(ViewGroup host) {
        this.host = host;
    }
}
