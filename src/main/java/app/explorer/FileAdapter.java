/*
 * Binds FileItem rows to a RecyclerView, filling name, size or status text, theme colour, a
 * selection checkbox and an icon. Images and videos load through Glide, with a low-resolution
 * preview first. APK and audio rows show a placeholder while a background task runs on a
 * four-thread pool. Every other file gets a static drawable chosen from its name. Each bind stamps
 * holder.path, so late results for a recycled row are dropped by the updater classes. Click and
 * long-click listeners are rebuilt on every bind and share the adapter's items, fragment and
 * selectionMode.
 */
package app.explorer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.launcher.galaxys20.ultra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.appmanager.FileUtils;
import app.appmanager.LauncherPrefs;
import app.filemanager.FileManagerFragment;
import app.model.FileItem;
import app.util.SizeFormatter;

public final class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    public final FileManagerFragment fragment;
    public final List<FileItem> items;

    /**
     * Read once at construction, so a theme change only takes effect in a new adapter.
     */
    public final String colorMode;

    /**
     * Preview request passed to thumbnail(). sizeMultiplier(0.1f) decodes at a tenth of the target
     * size, so a 200-pixel icon first shows a 20-pixel image. It is built on the application
     * context, so it is not tied to one activity's lifecycle.
     */
    public final RequestBuilder<Drawable> thumbRequest;

    /**
     * Core and maximum are both 4 and the queue is unbounded, so at most four icon tasks run at
     * once and the rest wait in TaskQueue order.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS, new TaskQueue());

    // Queues each new task at the head, so the most recently submitted runs first
    public static final class TaskQueue extends LinkedBlockingDeque<Runnable> {
        @Override
        public boolean offer(@NonNull Runnable runnable) {
            // ThreadPoolExecutor hands queued work to offer() once all four threads are busy, and
            // workers take from the head. Redirecting to offerFirst makes rows that were just
            // scrolled into view load before older, possibly off-screen ones. The deque is
            // unbounded, so the offer never fails.
            return super.offerFirst(runnable);
        }
    }

    public FileAdapter(FileManagerFragment fragment, FragmentActivity fragmentActivity, ArrayList<FileItem> list) {
        this.fragment = fragment;
        this.items = list;
        this.thumbRequest = Glide.with(fragmentActivity.getApplicationContext())
                .as(Drawable.class).sizeMultiplier(0.1f);
        this.colorMode = LauncherPrefs.getInstance().getTheme();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explorer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileItem item = items.get(position);

        // A task still running for this holder's previous item is interrupted. If it finishes
        // anyway, its posted result is discarded because holder.path is replaced below.
        if (holder.loadTask != null && !holder.loadTask.isDone()) {
            holder.loadTask.cancel(true);
        }

        // Must be set before any new task is submitted, since ThumbnailUpdater and DrawableUpdater
        // compare against it to reject stale results.
        holder.path = item.file.getAbsolutePath();
        holder.nameView.setText(item.name);

        String meta;

        final Context context = holder.itemView.getContext();

        // Restricted paths show the system-path label, regular files show their formatted size,
        // and directories show nothing. A failure is logged and also leaves the text empty.
        try {
            if (FileUtils.isRestricted(item.file)) {
                meta = context.getString(R.string.system_path);
            }
            else if (item.file.isFile()) {
                meta = context.getString(R.string.size_is, SizeFormatter.format(item.size));
            }
            else {
                meta = "";
            }
        }
        catch (Exception e) {
            Log.e("Tool", "Error preparing meta for: " + item.file.getAbsolutePath(), e);
            meta = "";
        }

        holder.metaView.setText(meta);

        final int color;

        // Theme value "0" gives black text; any other value uses the dark_text_normal colour.
        if ("0".equals(colorMode)) {
            color = android.graphics.Color.BLACK;
        }
        else {
            color = ContextCompat.getColor(holder.itemView.getContext(), R.color.dark_text_normal);
        }

        holder.nameView.setTextColor(color);
        holder.metaView.setTextColor(color);

        if (selectionMode) {
            CheckBox checkBox = holder.checkBox;
            checkBox.setVisibility(View.VISIBLE);
            // Detached before setChecked. Otherwise restoring this item's state would fire the
            // previous item's listener and overwrite that item's selected flag.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.selected);
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(item));
        }
        else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Cancels any Glide load still targeting this ImageView from its previous binding, so it
        // cannot overwrite the icon set below.
        Glide.with(holder.itemView).clear(holder.iconView);

        File file = item.file;
        Uri uri = Uri.fromFile(file);
        // The type comes only from the file extension, for example "photo.jpg" gives "image/jpeg".
        // A file with an unknown extension yields null and falls into the non-image branch unless
        // FileUtils reports it as video.
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));

        if ((mimeType == null || !mimeType.toLowerCase().startsWith("image/")) &&
            !FileUtils.isVideo(holder.itemView.getContext(), file)) {

            String fileName = file.getName();

            // APK and audio rows show a generic icon straight away. The background task later
            // replaces it, or leaves it when nothing can be extracted.
            if (fileName.endsWith(".apk")) {
                holder.iconView.setImageResource(R.drawable.ic_android);
                holder.loadTask = executor.submit(new ApkIconTask(holder, file));
            }
            else if (FileUtils.isAudio(holder.itemView.getContext(), file)) {
                holder.iconView.setImageResource(R.drawable.ic_music_file);
                holder.loadTask = executor.submit(new AlbumArtTask(this, file, holder));
            }
            else {
                holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                Drawable drawable;
                Context iconContext = holder.itemView.getContext();

                // Checks run in order and most of them match a substring anywhere in the name. So
                // "report.docx" gets the Word icon, and "notes.doc.txt" also gets the Word icon
                // because ".doc" is tested before ".txt".
                if (file.isFile()) {
                    String name = file.getName();
                    if (FileUtils.isRestricted(file)) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_file_lock);
                    }
                    else if (name.endsWith(".apk")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_android);
                    }
                    else if (name.endsWith(".zip")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_rar);
                    }
                    else if (name.contains(".xls")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_excel);
                    }
                    else if (name.contains(".pdf")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_pdf);
                    }
                    else if (name.contains(".doc")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_word);
                    }
                    else if (name.contains(".ppt")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_power_point);
                    }
                    else if (name.contains(".txt")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_notebook);
                    }
                    else if (name.contains(".accda") || name.contains(".accdr") || name.contains(".accdt") || name.contains(".mdb")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_access);
                    }
                    else if (name.contains(".vdx") || name.contains(".vsx") || name.contains(".vtx") || name.contains(".vsd") || name.contains(".vss") || name.contains(".vst")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_visio);
                    }
                    else if (name.contains(".mpp")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_project_icon);
                    }
                    else if (name.contains(".html")) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_html);
                    }
                    else if (FileUtils.isAudio(iconContext, file)) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_music_file);
                    }
                    else {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_file_icon);
                    }
                }
                else {
                    if (FileUtils.isRestricted(file)) {
                        drawable = ContextCompat.getDrawable(iconContext, R.drawable.ic_folder_lock);
                    }
                    else {
                        // The storage root gets the SD card icon. If resolving either canonical
                        // path throws, the folder icon is used.
                        boolean isSd = false;
                        try {
                            isSd = file.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
                        }
                        catch (Exception ignored) {}

                        drawable = isSd
                                ? ContextCompat.getDrawable(iconContext, R.drawable.ic_sd_card)
                                : ContextCompat.getDrawable(iconContext, R.drawable.ic_folder_icon);
                    }
                }

                holder.iconView.setImageDrawable(drawable);
            }
        }
        else {
            // Images and videos fill the square icon. The ObjectKey of lastModified makes an
            // edited file miss the cache instead of showing the old picture.
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(holder.itemView)
                    .as(Drawable.class)
                    .load(Uri.fromFile(file))
                    .thumbnail(thumbRequest)
                    .signature(new ObjectKey(file.lastModified()))
                    .into(holder.iconView);
        }

        // Listeners read the adapter position at click time, so they stay correct after items
        // shift without being rebound.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        // Interrupts running icon tasks and drops queued ones. After this, submit() is rejected
        // with RejectedExecutionException, so the adapter must not be bound to a list again.
        executor.shutdownNow();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);

        // Stops work for a row leaving the screen, so its queued slot goes to visible rows. The
        // Glide clear below frees the image request.
        if (holder.loadTask != null && !holder.loadTask.isDone()) {
            holder.loadTask.cancel(true);
        }

        Glide.with(holder.itemView).clear(holder.iconView);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView metaView;
        public final ImageView iconView;
        public final CheckBox checkBox;
        /**
         * Future of the APK or audio icon task started by the latest bind; it stays null until
         * such a row is bound.
         */
        public Future<?> loadTask;
        /**
         * Absolute path of the item this holder currently shows. Updaters posted from worker tasks
         * compare against it, and volatile makes each write visible to any thread.
         */
        public volatile String path;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.explorer_resName);
            this.metaView = itemView.findViewById(R.id.explorer_resMeta);
            this.iconView = itemView.findViewById(R.id.explorer_resIcon);
            this.checkBox = itemView.findViewById(R.id.file_checkbox);
        }
    }

    /**
     * When true, each bind shows the checkbox with the item's selected state.
     * ItemLongClickListener switches it on.
     */
    public boolean selectionMode = false;
    public boolean allChecked = false;
}
