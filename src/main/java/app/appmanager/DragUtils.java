package app.appmanager;

import android.content.ClipData;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.sytenia.s20launcher.activity.HomeActivity;

import app.launcher.item.GroupAdapter;
import app.model.DesktopItem;

/**
 * Starts a system drag of a home-screen item after a long press. The home screen's item options
 * show the item's options, and the drag's local state is an ItemOrigin, which the drop target
 * (the same ItemOptionView) reads to place or move the item.
 */
public final class DragUtils {
    private DragUtils() {
    }

    /**
     * The view gives the drag shadow; owner is the container holding that view, or null when the
     * item gets a new view on drop.
     */
    public static void startDrag(View view, DesktopItem item, ItemSource source, GroupAdapter owner) {
        ItemOrigin origin = new ItemOrigin(item, source, owner);
        if (view.getContext() instanceof HomeActivity) {
            ((HomeActivity) view.getContext()).getItemOption().showOptions(view, origin);
        }
        ClipData data = ClipData.newPlainText("item", item.label == null ? "" : item.label);
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
        ViewCompat.startDragAndDrop(view, data, shadow, origin, 0);
    }
}
