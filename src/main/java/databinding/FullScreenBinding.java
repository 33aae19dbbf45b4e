package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import fabbinding.FabLayoutBinding;

/**
 * Views of the activity_full_screen_view layout: the root, the included button layout and the
 * image.
 */
public final class FullScreenBinding {
    public final RelativeLayout root;
    public final FabLayoutBinding fabLayout;
    public final ImageView imageView;

    public FullScreenBinding(RelativeLayout root, FabLayoutBinding fabLayout, ImageView imageView) {
        this.root = root;
        this.fabLayout = fabLayout;
        this.imageView = imageView;
    }
}
