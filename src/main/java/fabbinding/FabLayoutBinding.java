package fabbinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The included fab_layout of the full-screen wallpaper view; its buttons are looked up from root.
 */
public final class FabLayoutBinding {
    public final ConstraintLayout root;

    public FabLayoutBinding(ConstraintLayout root) {
        this.root = root;
    }
}
