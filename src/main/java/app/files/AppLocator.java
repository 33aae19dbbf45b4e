/*
 * Gives static access to one shared AppContainer, which the two getters cast back to read its
 * appManager and launcherPrefs fields.
 */
package app.files;

import com.sytenia.s20launcher.activity.HomeActivity;

import app.appmanager.AppManager;
import app.appmanager.LauncherPrefs;
import app.core.AppContainer;

public abstract class AppLocator {
    public static AppContainer instance;

    public static AppManager getAppManager() {
        return ((AppContainer) AppLocator.getInstance()).appManager;
    }

    public static LauncherPrefs getSettingsRepository() {
        return ((AppContainer) AppLocator.getInstance()).launcherPrefs;
    }

    /**
     * The container is built from HomeActivity.instance on the first call only; later calls return
     * that same object.
     */
    public static AppLocator getInstance() {
        if (instance == null) {
            instance = new AppContainer(HomeActivity.instance);
        }

        return instance;
    }
}
