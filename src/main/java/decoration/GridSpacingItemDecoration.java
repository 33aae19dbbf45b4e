/*
 * Computes per-cell offsets for a RecyclerView grid so that the outer edges and the gaps between
 * cells all come out as one spacing.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps (8 dp) around and between the cells of a grid, outer edges included.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingItemDecoration(Context context) {
        // 8 dp in pixels: at density 2.75 this is round(22.0) = 22 px.
        this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Any layout manager other than GridLayoutManager is treated as a single column.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        // A cell's right offset plus its right neighbour's left offset is always one spacing. With
        // 22 px and 4 spans, column 0 gets right = 22/4 = 5 and column 1 gets left = 22 - 22/4 =
        // 17, which sum to 22. Column 0's left and column 3's right are both a full 22.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap; every row's bottom gap fills the space below it.
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
