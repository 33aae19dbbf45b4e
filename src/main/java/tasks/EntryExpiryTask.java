package tasks;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Ends an auto-add reservation: drops the app's key from HomeActivity.addedShortcuts and the cell
 * key ("page:x:y") from HomeActivity.occupiedCells. HomeActivity.addAppToDesktop posts it 5 s
 * after placing an app.
 */
public final class EntryExpiryTask implements Runnable {
    /**
     * The caller passes 1; there is one kind of expiry.
     */
    public final int kind;
    public final String shortcutKey;
    public final String cellKey;

    public EntryExpiryTask(int kind, String shortcutKey, String cellKey) {
        this.kind = kind;
        this.shortcutKey = shortcutKey;
        this.cellKey = cellKey;
    }

    @Override
    public void run() {
        synchronized (HomeActivity.desktopLock) {
            HomeActivity.addedShortcuts.remove(shortcutKey);
            HomeActivity.occupiedCells.remove(cellKey);
        }
    }
}
