package app.appmanager;

/**
 * Whether a stored item is shown. The ordinal is saved in the "state" column of the home table
 * (Visible = 0, Hidden = 1), so the order must not change. Hidden rows are, for example, the
 * members of a group, which show only inside the group.
 */
public enum ItemVisibility {
    Visible,
    Hidden
}
