/*
 * Holds three view tag ids as compile-time int constants.
 */
package app.viewids;

public final class ViewIds {
    public static final int fragment_container_view_tag = 2131296544;
    public static final int special_effects_controller_view_tag = 2131296892;
    public static final int visible_removing_fragment_view_tag = 2131297008;
}
