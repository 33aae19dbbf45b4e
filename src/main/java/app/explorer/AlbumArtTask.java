/*
 * Reads the picture embedded in an audio file on a worker thread and posts a ThumbnailUpdater to
 * the row's view, which applies it on the UI thread.
 */
package app.explorer;

import android.media.MediaMetadataRetriever;

import java.io.File;

public final class AlbumArtTask implements Runnable {
    
    public final FileAdapter adapter;
    public final File file;
    public final FileAdapter.ViewHolder holder;

    public AlbumArtTask(FileAdapter adapter, File file, FileAdapter.ViewHolder holder) {
        this.adapter = adapter; this.file = file; this.holder = holder;
    }

    @Override
    public void run() {
        // Stays null when the file has no embedded picture or when any step below throws,
        // including release(). The updater is still posted and then leaves the placeholder icon in
        // place.
        byte[] thumbnailBytes = null;
        
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                thumbnailBytes = retriever.getEmbeddedPicture();
            }
            finally {
                release(retriever);
            }
        } 
        catch (Exception e) {}

        // Captured here so the updater can compare it with the holder's current path, which
        // changes if the row is rebound before the post runs.
        String path = file.getAbsolutePath();

        holder.itemView.post(new ThumbnailUpdater(adapter, path, holder, thumbnailBytes, file));
    }

    // Closes the retriever, falling back to release() where it is not AutoCloseable
    private static void release(MediaMetadataRetriever retriever) throws Exception {
        if (retriever instanceof AutoCloseable) {
            ((AutoCloseable) retriever).close();
        }
        else {
            retriever.release();
        }
    }
}
