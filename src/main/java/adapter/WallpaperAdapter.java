/*
 * Shows a fixed set of bundled drawables in a RecyclerView grid and, on a tap, starts the
 * full-screen viewer from the owning activity with a custom transition. WALLPAPERS and NAMES are
 * read at the same position, so they must keep the same length and order, while getItemCount
 * counts only WALLPAPERS.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.sytenia.s20launcher.activity.WallpapersActivity;

/**
 * The bundled wallpapers as a grid of previews. A tap opens the wallpaper full screen, passing its
 * drawable as "resource_id" and its name as "image_name".
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    public static final int[] WALLPAPERS = {
            R.drawable.wallpaper_ocean, R.drawable.wallpaper_forest, R.drawable.wallpaper_sunset,
            R.drawable.wallpaper_berry, R.drawable.wallpaper_night, R.drawable.wallpaper_sand
    };
    /**
     * Index i names drawable i of WALLPAPERS: position 2 sends the sunset drawable with "sunset".
     */
    public static final String[] NAMES = {"ocean", "forest", "sunset", "berry", "night", "sand"};

    public final WallpapersActivity activity;

    public WallpaperAdapter(WallpapersActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setImageResource(WALLPAPERS[position]);
        // The listener is set again on every bind with that bind's position, so a recycled view
        // opens the wallpaper it now shows.
        holder.image.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FullScreenImageActivity.class);
            intent.putExtra("resource_id", WALLPAPERS[position]);
            intent.putExtra("image_name", NAMES[position]);
            activity.startActivity(intent);
            // Called right after startActivity so these animations replace the default transition
            // of that launch.
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        });
    }

    @Override
    public int getItemCount() {
        return WALLPAPERS.length;
    }

    /**
     * Holds one preview.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            // The item layout's root must itself be an ImageView, or this cast throws
            // ClassCastException.
            image = (ImageView) view;
        }
    }
}
