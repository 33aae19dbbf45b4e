/*
 * Applies embedded album art, extracted by AlbumArtTask, to a row on the UI thread through Glide,
 * using the adapter's shared preview request.
 */
package app.explorer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public final class ThumbnailUpdater implements Runnable {
    
    public final FileAdapter adapter;
    public final String path;
    public final FileAdapter.ViewHolder holder;
    public final byte[] thumbnailBytes;
    public final File file;

    public ThumbnailUpdater(FileAdapter adapter, String path, FileAdapter.ViewHolder holder, byte[] thumbnailBytes, File file) {
        this.adapter = adapter; this.path = path; this.holder = holder; this.thumbnailBytes = thumbnailBytes; this.file = file;
    }

    @Override
    public void run() {
        // The holder may have been rebound to another file while the art was being read. In that
        // case the result is dropped.
        if (!this.path.equals(holder.path)) return;
        // Null bytes leave the music placeholder set during binding.
        if (this.thumbnailBytes != null) {
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cache key joins the absolute path and modification time, so two files with
            // identical art bytes still get separate entries, and an edited file is decoded again.
            Glide.with(holder.itemView).as(Drawable.class)
                 .load(thumbnailBytes)
                 .thumbnail(adapter.thumbRequest)
                 .signature(new ObjectKey(file.getAbsolutePath() + file.lastModified()))
                 .into(holder.iconView);
        }
    }
}
