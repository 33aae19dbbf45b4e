/*
 * Applies an icon drawable to a row. It does nothing when the holder has been rebound to another
 * path since the load began, and a null drawable leaves the current placeholder.
 */
package app.explorer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableUpdater implements Runnable {
    
    public final String path;
    public final FileAdapter.ViewHolder holder;
    public final Drawable drawable;

    public DrawableUpdater(String path, FileAdapter.ViewHolder holder, Drawable drawable) {
        this.path = path; this.holder = holder; this.drawable = drawable;
    }

    @Override
    public void run() {
        if (!this.path.equals(holder.path)) return;
        if (this.drawable != null) {
            holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.iconView.setImageDrawable(this.drawable);
        }
    }
}
