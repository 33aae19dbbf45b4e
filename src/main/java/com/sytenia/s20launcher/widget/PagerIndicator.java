/*
 * Draws a centred row of page dots for a ViewPager. setViewPager registers this view as the
 * pager's page-change listener and copies the pager's current item. onPageSelected then updates
 * currentPage and redraws, and onDraw reads the adapter's count on each pass. With no pager, no
 * adapter or a single page, nothing is drawn, but the view still takes its measured height.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.appmanager.FileUtils;

/**
 * One dot per page of a ViewPager, centred in a row; the current page's dot is opaque, the
 * others faded. The page count is read on every draw, so a rebuilt adapter shows at once.
 */
public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    public int currentPage = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float dotRadius = FileUtils.dpToPx(3);
    public final float dotSpacing = FileUtils.dpToPx(12);

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Follows the pager's page changes; a pager set before is released.
     */
    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the old pager first, so a replaced pager cannot keep moving this
        // indicator.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            currentPage = pager.getCurrentItem();
        }
        invalidate();
    }

    public int getPageCount() {
        if (pager == null || pager.getAdapter() == null) {
            return 0;
        }
        return pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the view is four radii tall, twice a dot's diameter; the width
        // always takes the spec's size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : Math.round(dotRadius * 4);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count <= 1) {
            return;
        }
        // Dots are centred by their centres: for example, 3 pages at 12 dp spacing span 24 dp, so
        // on a 100 dp wide view the first dot sits at 38 dp.
        float totalWidth = (count - 1) * dotSpacing;
        float startX = (getWidth() - totalWidth) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == currentPage ? 255 : 100);
            canvas.drawCircle(startX + i * dotSpacing, y, dotRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
