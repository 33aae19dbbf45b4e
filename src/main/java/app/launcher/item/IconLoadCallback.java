/*
 * Glide target that passes a loaded icon drawable to IconLabelItem.applyIconDrawable for the
 * holder it was built with.
 */
package app.launcher.item;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target of an IconLabelItem's icon: the loaded drawable is set on the item's label view.
 */
public final class IconLoadCallback extends CustomTarget<Drawable> {
    public final IconLabelItem item;
    public final IconLabelItem.IconLabelViewHolder holder;

    public IconLoadCallback(IconLabelItem item, IconLabelItem.IconLabelViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        item.applyIconDrawable(holder, resource);
    }

    /**
     * Nothing is undone on clear; the drawable already applied stays on the view.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
