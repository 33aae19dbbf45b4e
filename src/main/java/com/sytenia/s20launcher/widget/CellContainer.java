package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sytenia.s20launcher.activity.HomeActivity;

import app.appmanager.DesktopLocation;
import app.appmanager.ItemSource;
import app.launcher.item.GroupAdapter;
import app.model.DesktopItem;
import item.ItemViewFactory;

/**
 * Grid of columns x rows equal cells. Each child carries a CellLayoutParams with its cell and
 * span, and an occupancy map tells which cells are taken so free ones can be found. Used for the
 * desktop pages, the dock, the paged drawer and the group popup.
 */
public class CellContainer extends ViewGroup implements GroupAdapter {
    public int columns = 1;
    public int rows = 1;
    public boolean[][] occupied = new boolean[1][1];
    /**
     * Where this container's items are saved: the desktop page index and location.
     */
    public int page = 0;
    public DesktopLocation location = DesktopLocation.Desktop;
    /**
     * The surface reported for item views made by addItem.
     */
    public ItemSource source = ItemSource.DESKTOP;

    /**
     * One cell of the grid.
     */
    public static class CellSlot {
        public final int x;
        public final int y;

        public CellSlot(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Cell (x, y) of the child's top-left corner and the number of cells it spans.
     */
    public static class CellLayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;
        public int xSpan;
        public int ySpan;

        public CellLayoutParams(int width, int height, int x, int y, int xSpan, int ySpan) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.xSpan = Math.max(1, xSpan);
            this.ySpan = Math.max(1, ySpan);
        }
    }

    public CellContainer(Context context) {
        super(context);
    }

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resizes the grid. Occupancy is kept for the cells inside the new size.
     */
    public void setGridSize(int columns, int rows) {
        columns = Math.max(1, columns);
        rows = Math.max(1, rows);
        boolean[][] newOccupied = new boolean[columns][rows];
        for (int x = 0; x < Math.min(columns, this.columns); x++) {
            for (int y = 0; y < Math.min(rows, this.rows); y++) {
                newOccupied[x][y] = occupied[x][y];
            }
        }
        this.columns = columns;
        this.rows = rows;
        occupied = newOccupied;
        requestLayout();
    }

    /**
     * Adds the view at the cell its CellLayoutParams names (cell 0,0 when it has none) and marks
     * the spanned cells as taken.
     */
    public void addViewToGrid(View view) {
        CellLayoutParams lp = cellParams(view);
        view.setLayoutParams(lp);
        markCells(lp, true);
        addView(view);
    }

    /**
     * The first free cell, scanning row by row from the top-left; null when the grid is full.
     */
    public Point nextFreeCell() {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (!occupied[x][y]) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    public void setOccupied(boolean taken, CellSlot slot) {
        if (slot.x >= 0 && slot.x < columns && slot.y >= 0 && slot.y < rows) {
            occupied[slot.x][slot.y] = taken;
        }
    }

    /**
     * True when every cell of the area lies inside the grid and is free.
     */
    public boolean isAreaFree(int x, int y, int xSpan, int ySpan) {
        if (x < 0 || y < 0 || x + xSpan > columns || y + ySpan > rows) {
            return false;
        }
        for (int i = x; i < x + xSpan; i++) {
            for (int j = y; j < y + ySpan; j++) {
                if (occupied[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The cell under a point given in this container's coordinates, clamped to the grid.
     */
    public CellSlot cellAt(float px, float py) {
        int cellWidth = Math.max(1, getCellWidth());
        int cellHeight = Math.max(1, getCellHeight());
        int x = (int) ((px - getPaddingLeft()) / cellWidth);
        int y = (int) ((py - getPaddingTop()) / cellHeight);
        return new CellSlot(Math.max(0, Math.min(columns - 1, x)), Math.max(0, Math.min(rows - 1, y)));
    }

    /**
     * The child whose area covers the cell, or null.
     */
    public View viewAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = cellParams(child);
            if (x >= lp.x && x < lp.x + lp.xSpan && y >= lp.y && y < lp.y + lp.ySpan) {
                return child;
            }
        }
        return null;
    }

    public int getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    public int getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
    }

    @Override
    public void removeItem(View view) {
        if (view != null && view.getParent() == this) {
            markCells(cellParams(view), false);
            removeView(view);
        }
    }

    @Override
    public View addItem(DesktopItem item, int x, int y) {
        if (!isAreaFree(x, y, item.spanX, item.spanY)) {
            return null;
        }
        View view = ItemViewFactory.createView(getContext(), this, source, item);
        if (view == null) {
            return null;
        }
        item.cellX = x;
        item.cellY = y;
        view.setLayoutParams(new CellLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, x, y, item.spanX, item.spanY));
        addViewToGrid(view);
        return view;
    }

    @Override
    public void saveItem(DesktopItem item) {
        if (HomeActivity.desktopItems != null) {
            HomeActivity.desktopItems.placeItem(item, page, location);
        }
    }

    /**
     * Removes every child and frees every cell.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        occupied = new boolean[columns][rows];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = cellParams(child);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth * lp.xSpan), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight * lp.ySpan), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            CellLayoutParams lp = cellParams(child);
            int left = getPaddingLeft() + lp.x * cellWidth;
            int top = getPaddingTop() + lp.y * cellHeight;
            child.layout(left, top, left + cellWidth * lp.xSpan, top + cellHeight * lp.ySpan);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CellLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayoutParams(p.width, p.height, 0, 0, 1, 1);
    }

    private CellLayoutParams cellParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof CellLayoutParams) {
            return (CellLayoutParams) lp;
        }
        return new CellLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 1, 1);
    }

    private void markCells(CellLayoutParams lp, boolean taken) {
        for (int x = lp.x; x < lp.x + lp.xSpan && x < columns; x++) {
            for (int y = lp.y; y < lp.y + lp.ySpan && y < rows; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = taken;
                }
            }
        }
    }
}
