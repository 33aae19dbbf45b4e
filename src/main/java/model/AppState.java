package model;

/**
 * Process-wide ad state held by the application object (AppObject.state).
 */
public class AppState {
    /**
     * True while a full-screen ad is on screen.
     */
    public boolean ready;
    /**
     * True once ad removal has been bought.
     */
    public boolean purchased;
    /**
     * Set by screens that must not show ads.
     */
    public boolean skipAds;
    /**
     * Set while the wallpaper screen runs for another activity's result.
     */
    public boolean openedForResult;
}
