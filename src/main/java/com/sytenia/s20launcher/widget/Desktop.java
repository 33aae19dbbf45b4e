package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.DesktopLocation;
import app.drawer.WallpaperOffsetRunnable;
import app.files.AppLocator;
import app.model.DesktopItem;

/**
 * The home pages: a ViewPager of CellContainer grids filled from the page model. A long press on
 * an empty spot enters edit mode and a tap on a page leaves it; an upward fling opens the app
 * drawer, a downward one the notification shade when swipe down for notifications is on;
 * scrolling moves the wallpaper.
 */
public class Desktop extends ViewPager {
    public static final int COLUMNS = 4;
    public static final int ROWS = 5;
    /**
     * Pages shown even when the saved items fill fewer.
     */
    public static final int MIN_PAGES = 2;

    /**
     * Told when edit mode starts and ends.
     */
    public interface DesktopListener {
        void onDesktopEditStart();

        void onDesktopEditFinish();
    }

    public final ArrayList<CellContainer> pages = new ArrayList<>();
    public DesktopListener desktopListener;
    public boolean inEditMode = false;
    public final GestureDetector gestureDetector;

    public final class DesktopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CellContainer page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf(object);
            return index == -1 ? POSITION_NONE : index;
        }
    }

    public Desktop(Context context) {
        this(context, null);
    }

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly vertical upward fling opens the app drawer.
                if (!inEditMode && velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX)
                        && getContext() instanceof HomeActivity) {
                    ((HomeActivity) getContext()).showAppDrawer(Desktop.this, 0, 0);
                    return true;
                }
                // A downward one, with swipe down for notifications on, opens the notification shade.
                if (!inEditMode && velocityY > 0 && velocityY > Math.abs(velocityX)
                        && AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__gesture_notifications, false)) {
                    expandNotifications();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * StatusBarManager's expand call is hidden from apps' SDK, so it is reached by reflection; it
     * needs the EXPAND_STATUS_BAR permission.
     */
    public void expandNotifications() {
        Object statusBar = getContext().getSystemService("statusbar");
        try {
            statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
        } catch (ReflectiveOperationException e) {
            // No shade to open on this system.
        }
    }

    public void setDesktopListener(DesktopListener listener) {
        desktopListener = listener;
    }

    /**
     * Builds the pages from the saved items (at least MIN_PAGES) and rebuilds them whenever the
     * app list changes, so item icons follow the apps.
     */
    public void initPages() {
        loadPages();
        AppLocator.getAppManager().appsListeners.put(Desktop.class.getSimpleName(), apps -> loadPages());
    }

    public void loadPages() {
        int current = getCurrentItem();
        List<List<DesktopItem>> pageItems = HomeActivity.desktopItems != null
                ? HomeActivity.desktopItems.getPageItems() : new ArrayList<>();
        int count = Math.max(MIN_PAGES, pageItems.size());
        while (pages.size() < count) {
            pages.add(newPage(pages.size()));
        }
        for (int i = 0; i < pages.size(); i++) {
            CellContainer page = pages.get(i);
            page.removeAllViews();
            if (i < pageItems.size()) {
                for (DesktopItem item : pageItems.get(i)) {
                    page.addItem(item, item.cellX, item.cellY);
                }
            }
        }
        if (getAdapter() == null) {
            setAdapter(new DesktopAdapter());
        } else {
            getAdapter().notifyDataSetChanged();
        }
        setCurrentItem(Math.min(current, pages.size() - 1), false);
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public CellContainer getCurrentPage() {
        if (pages.isEmpty()) {
            return null;
        }
        return pages.get(Math.min(getCurrentItem(), pages.size() - 1));
    }

    /**
     * Shows the item on the given page at its cell; missing pages are added first.
     */
    public void addItem(DesktopItem item, int page) {
        while (pages.size() <= page) {
            pages.add(newPage(pages.size()));
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
        pages.get(page).addItem(item, item.cellX, item.cellY);
    }

    /**
     * Shows the item on the current page at cell (x, y).
     */
    public void addItemAt(DesktopItem item, int x, int y) {
        item.cellX = x;
        item.cellY = y;
        addItem(item, getCurrentItem());
    }

    public boolean getInEditMode() {
        return inEditMode;
    }

    /**
     * Shrinks the pages and tells the listener, which shows the desktop options.
     */
    public void startEditMode() {
        if (inEditMode) {
            return;
        }
        inEditMode = true;
        for (CellContainer page : pages) {
            page.animate().scaleX(0.85f).scaleY(0.85f).setDuration(150L).start();
        }
        if (desktopListener != null) {
            desktopListener.onDesktopEditStart();
        }
    }

    public void finishEditMode() {
        if (!inEditMode) {
            return;
        }
        inEditMode = false;
        for (CellContainer page : pages) {
            page.animate().scaleX(1f).scaleY(1f).setDuration(150L).start();
        }
        if (desktopListener != null) {
            desktopListener.onDesktopEditFinish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        float xOffset = (position + offset) / Math.max(1, pages.size() - 1);
        post(new WallpaperOffsetRunnable(this, xOffset));
    }

    private CellContainer newPage(int index) {
        CellContainer page = new CellContainer(getContext());
        page.setGridSize(COLUMNS, ROWS);
        page.page = index;
        page.location = DesktopLocation.Desktop;
        // A long press that no item took lands on the page: it starts edit mode. A tap on a page
        // in edit mode ends it (resetHomeState ends it the same way, with performClick).
        page.setOnLongClickListener(v -> {
            startEditMode();
            return true;
        });
        page.setOnClickListener(v -> finishEditMode());
        return page;
    }
}
