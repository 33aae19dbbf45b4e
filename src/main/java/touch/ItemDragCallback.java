package touch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.MinibarEditActivity;

/**
 * Drag-to-reorder for the minibar editor: a long press picks a row up, and each step of the drag
 * moves it in the editor's adapter. Swiping is off.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    /**
     * -1 = the platform default scroll speed while dragging near an edge.
     */
    public int maxScrollSpeed;
    /**
     * Directions a row may be dragged in (ItemTouchHelper.UP | DOWN = 3).
     */
    public int dragFlags;
    /**
     * Where the current drag started, -1 while no drag is running.
     */
    public int fromPosition;
    /**
     * The MinibarEditActivity whose adapter is reordered.
     */
    public Context context;

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (fromPosition == -1) {
            fromPosition = from;
        }
        ((MinibarEditActivity) context).adapter.move(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        fromPosition = -1;
    }
}
