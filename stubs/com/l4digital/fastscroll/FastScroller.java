/*
 * Stand-in for com.l4digital.fastscroll.FastScroller (the L4 Digital fast-scroll library), which is not
 * served here. Only the members the app calls. A small real view: laid out over the right edge of the
 * RecyclerView it is attached to, it draws a handle at the list's scroll position and a bubble with the
 * section text; dragging along its right edge scrolls the list.
 */
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast-scroll handle with a section bubble for a vertical RecyclerView.
 */
public class FastScroller extends View {
    /**
     * Time after the last scroll before a hidden scrollbar disappears again.
     */
    private static final long HIDE_DELAY = 1000L;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float handleWidth;
    private final float handleHeight;
    private final float touchWidth;
    private final float bubbleSize;
    private final float gap;
    private RecyclerView recyclerView;
    private SectionIndexer sectionIndexer;
    private boolean hideScrollbar;
    private boolean bubbleVisible = true;
    private boolean bubbleAlways;
    private boolean dragging;
    private boolean scrolling;
    /**
     * Handle position, 0 at the top and 1 at the bottom.
     */
    private float fraction;
    private String sectionText;

    private final Runnable hideTask = () -> {
        scrolling = false;
        invalidate();
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (!dragging) {
                fraction = listFraction();
            }
            scrolling = true;
            removeCallbacks(hideTask);
            postDelayed(hideTask, HIDE_DELAY);
            invalidate();
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        handleWidth = 6 * density;
        handleHeight = 40 * density;
        touchWidth = 24 * density;
        bubbleSize = 48 * density;
        gap = 8 * density;
        handlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * density);
    }

    /**
     * Follows the scrolling of the given list and scrolls it on drag. A list attached before is
     * released.
     */
    public void attachRecyclerView(RecyclerView view) {
        detachRecyclerView();
        recyclerView = view;
        view.addOnScrollListener(scrollListener);
        fraction = listFraction();
        invalidate();
    }

    public void detachRecyclerView() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setBubbleTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * With true the handle shows only while the list scrolls or the handle is dragged.
     */
    public void setHideScrollbar(boolean hideScrollbar) {
        this.hideScrollbar = hideScrollbar;
        invalidate();
    }

    /**
     * Whether the bubble shows while dragging, and whether it also shows whenever the handle shows.
     */
    public void setBubbleVisible(boolean visible, boolean always) {
        bubbleVisible = visible;
        bubbleAlways = always;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (bubbleSize + gap + touchWidth) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null || !canScroll() || (hideScrollbar && !dragging && !scrolling)) {
            return;
        }
        float top = getPaddingTop() + fraction * trackLength();
        float right = getWidth() - getPaddingRight() - (touchWidth - handleWidth) / 2;
        rect.set(right - handleWidth, top, right, top + handleHeight);
        canvas.drawRoundRect(rect, handleWidth / 2, handleWidth / 2, handlePaint);
        if (bubbleVisible && (dragging || bubbleAlways)) {
            String text = sectionText != null ? sectionText : sectionAt(listPosition(fraction));
            if (text != null) {
                float radius = bubbleSize / 2;
                float cx = right - handleWidth - gap - radius;
                float cy = Math.max(getPaddingTop() + radius, Math.min(getHeight() - getPaddingBottom() - radius, top + handleHeight / 2));
                canvas.drawCircle(cx, cy, radius, bubblePaint);
                canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    /**
     * Touches along the right edge move the handle there and scroll the list; others pass through
     * to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (recyclerView == null || !canScroll() || event.getX() < getWidth() - getPaddingRight() - touchWidth) {
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollToY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollToY(event.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    sectionText = null;
                    removeCallbacks(hideTask);
                    postDelayed(hideTask, HIDE_DELAY);
                    invalidate();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }

    /**
     * Puts the handle centre at y and scrolls the list to the matching item.
     */
    private void scrollToY(float y) {
        float length = trackLength();
        fraction = length > 0 ? Math.max(0f, Math.min(1f, (y - getPaddingTop() - handleHeight / 2) / length)) : 0f;
        int position = listPosition(fraction);
        if (position >= 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
            sectionText = sectionAt(position);
        }
        invalidate();
    }

    private String sectionAt(int position) {
        return sectionIndexer != null && position >= 0 ? sectionIndexer.getSectionText(position) : null;
    }

    /**
     * Adapter position for a handle position, -1 for an empty list.
     */
    private int listPosition(float at) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        return count > 0 ? Math.round(at * (count - 1)) : -1;
    }

    private float listFraction() {
        if (recyclerView == null) {
            return 0f;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range > 0 ? Math.min(1f, (float) recyclerView.computeVerticalScrollOffset() / range) : 0f;
    }

    private boolean canScroll() {
        return recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private float trackLength() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - handleHeight;
    }

    /**
     * Gives the bubble text for an adapter position.
     */
    public interface SectionIndexer {

        String getSectionText(int position);
    }
}
