package callbacks;

import android.view.View;

import com.sytenia.s20launcher.activity.MinibarEditActivity;

/**
 * Toolbar arrow of the minibar editor: closes the screen (its result is already set to OK).
 */
public final class MinibarNavigationListener implements View.OnClickListener {
    public final MinibarEditActivity activity;

    public MinibarNavigationListener(MinibarEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
