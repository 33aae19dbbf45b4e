package app.callbacks;

/**
 * Told when the app drawer starts and ends opening or closing.
 */
public interface VisibilityCallback {
    /**
     * @param opening true while the drawer opens, false while it closes
     * @param started true when the animation starts, false when it has ended
     */
    void onVisibilityChanged(boolean opening, boolean started);
}
