/*
 * Shows the launcher's app list as a grid split across swipeable pages, filtered by a search
 * query. filterApps refills appList from the app manager's list. recomputePageCount then discards
 * the old pages and adapter and sizes pageCount from rows times columns. updateAdapter installs a
 * fresh PageAdapter, which inflates each page's grid the first time it is requested and caches it
 * in pages. Touch input is refused while there is no content, a mostly vertical drag is handed to
 * the HomeActivity's drawer controller, and an orientation change swaps the row and column
 * settings and rebuilds the pages.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import app.appmanager.FileUtils;
import app.appmanager.ItemSource;
import app.drawer.DrawerGestureListener;
import drawer.DrawerListener;
import item.ItemViewFactory;
import app.files.AppLocator;
import app.model.AppEntry;
import app.model.DesktopItem;
import app.appmanager.LauncherPrefs;

public class AppDrawerPage extends ViewPager {
    /**
     * Static, so every instance shares one grid size, and whichever constructor or configuration
     * change ran last sets it for all of them.
     */
    public static int columns;
    public static int rows;
    /**
     * Apps currently shown, in page order; page p holds indices p*rows*columns up to the next
     * page's start.
     */
    public final ArrayList<AppEntry> appList = new ArrayList<>();
    /**
     * One slot per page, null until instantiateItem inflates it; getItemPosition looks pages up in
     * this list.
     */
    public final ArrayList<ViewGroup> pages = new ArrayList<>();
    /**
     * Set through setAnimating; while true, a vertical move does not start drag-closing.
     */
    public boolean animating = false;
    public int pageCount = 0;
    public PagerIndicator indicator;
    public GestureDetector gestureDetector;
    /**
     * False while pages are being rebuilt or when there are none; every touch method then returns
     * false without passing the event on.
     */
    public boolean hasContent = true;
    /**
     * True from the move that hands the gesture to the drawer controller until the following up or
     * cancel.
     */
    public boolean dragClosing = false;
    /**
     * Position and time of the last ACTION_DOWN, used to measure a drag's direction and duration.
     */
    public float touchStartY = 0f;
    public float touchStartX = 0f;
    public long touchStartTime = 0;
    public Context context;
    /**
     * The search above the pages (AppDrawerController makes it); query is its text, which a
     * reload of the app list filters by again.
     */
    public EditText searchField;
    public ImageView clearButton;
    public String query = "";

    /**
     * Constructing an adapter clears the shared pages list, so pageCount must already be set and
     * every page starts uninflated.
     */
    public final class PageAdapter extends PagerAdapter {
        public PageAdapter() {
            // One empty slot per page; pages are inflated lazily in instantiateItem
            ArrayList<ViewGroup> pages = AppDrawerPage.this.pages;
            pages.clear();
            for (int i = 0; i < pageCount; i++) pages.add(null);
        }

        @Override
        public final void destroyItem(ViewGroup pager, int position, Object object) {
            pager.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return pageCount;
        }

        @Override
        public final int getItemPosition(Object object) {
            // A view no longer in pages, such as one from before recomputePageCount cleared the
            // list, reports POSITION_NONE so the ViewPager discards it.
            int index = pages.indexOf(object);
            if (index == -1) return POSITION_NONE;
            return index;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup pager, int position) {
            ArrayList<AppEntry> appList = AppDrawerPage.this.appList;
            ArrayList<ViewGroup> pages = AppDrawerPage.this.pages;
            // A position outside pages is logged and yields null instead of throwing.
            if (position < 0 || position >= pages.size()) {
                Log.e("AppDrawerPage", "Attempted to instantiate item at invalid position: " + position);
                return null;
            }
            ViewGroup pageView = pages.get(position);
            if (pageView == null) {
                pageView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer_page_inner, pager, false);
                // Expects the inflated page's first child to be a CardView; without the card
                // setting it is made transparent and flat, otherwise it is colored from settings
                // (falling back to the shade color) with 4dp elevation.
                if (!AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__drawer_show_card_view, false)) {
                    ((CardView) pageView.getChildAt(0)).setCardBackgroundColor(Color.TRANSPARENT);
                    ((CardView) pageView.getChildAt(0)).setCardElevation(0);
                } else {
                    LauncherPrefs settings = AppLocator.getSettingsRepository();
                    ((CardView) pageView.getChildAt(0)).setCardBackgroundColor(settings.getInt(R.string.pref_key__drawer_card_color, ContextCompat.getColor(settings.context, R.color.shade)));
                    ((CardView) pageView.getChildAt(0)).setCardElevation(FileUtils.dpToPx(4));
                }
                CellContainer container = pageView.findViewById(R.id.group);
                container.setGridSize(columns, rows);
                for (int i = 0; i < columns; i++) {
                    for (int j = 0; j < rows; j++) {
                        // Cells fill row by row: with 5 columns and 6 rows, cell i=2, j=1 on page
                        // 1 is 1*5+2=7, then 1*30+7=37.
                        int index = (j * columns) + i;
                        index = (position * rows * columns) + index;
                        // Cells past the end of appList, on the last page, stay empty.
                        if (index >= appList.size()) {
                            continue;
                        }
                        AppEntry appEntry = appList.get(index);
                        View appView = ItemViewFactory.createView(getContext(), null, ItemSource.DRAWER, DesktopItem.fromEntry(appEntry));

                        // A cell whose view could not be created is left empty.
                        if (appView != null) {
                            CellContainer.CellLayoutParams lp = new CellContainer.CellLayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT,
                                    i,
                                    j,
                                    1,
                                    1
                            );
                            appView.setLayoutParams(lp);
                            container.addViewToGrid(appView);
                        }
                    }
                }
                // Caching means a revisited page reuses this view instead of inflating it again.
                AppDrawerPage.this.pages.set(position, pageView);
            }

            // destroyItem only detaches the view, so a cached page is re-added here each time it
            // comes back into range.
            pager.addView(pageView);
            return pageView;
        }
    }

    public AppDrawerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, construction stops before settings or the app manager are read.
        if (isInEditMode()) return;
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.context = context;
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        gestureDetector = new GestureDetector(context, new DrawerGestureListener(this));

        // Landscape swaps the two settings: the defaults give 5 columns by 6 rows in portrait and
        // 6 by 5 in landscape.
        if (isPortrait) {
            columns = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5);
            rows = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_rows, 6);
        } else {
            columns = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_rows, 6);
            rows = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5);
        }
        // Posted to the view's message queue, so it runs after the constructor returns.
        post(new AppDrawerPageSetup(this, context));

        // Registered with the app manager keyed by this class's simple name.
        AppLocator.getAppManager().appsListeners.put(
                getClass().getSimpleName(),
                new DrawerListener(this)
        );
    }

    /**
     * Touches are cancelled first so the ViewPager holds no drag state for discarded pages, and
     * hasContent stays false until updateAdapter.
     */
    public final void recomputePageCount() {
        cancelAllTouches();
        hasContent = false;
        pages.clear();
        setAdapter(null);
        // The double division keeps the partial last page: 31 apps on a 5 by 6 grid give
        // ceil(31/30) = 2 pages, and no apps give 0.
        pageCount = (int) Math.ceil((double) appList.size() / (rows * columns));
    }

    public final void cancelAllTouches() {
        // A synthetic cancel at (0,0) goes to the ViewPager's own dispatch, skipping this class's
        // override, so any drag or child press is dropped; errors are only logged.
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        try {
            super.dispatchTouchEvent(cancelEvent);
        } catch (Exception e) {
            Log.e("AppDrawerPage", "Error in cancelAllTouches", e);
        }
        cancelEvent.recycle();
    }

    /**
     * Meant to follow recomputePageCount; with no pages it leaves hasContent false, so touches are
     * ignored.
     */
    public final void updateAdapter() {
        if (pageCount > 0) {
            setAdapter(new PageAdapter());
            hasContent = true;
        } else {
            setAdapter(null);
            hasContent = false;
            pages.clear();
        }
    }

    public void setAnimating(boolean value) {
        animating = value;
    }

    /**
     * Matches labels case-insensitively, by prefix or, with the starts-with setting off, by
     * substring: "cam" matches "Camera" either way, "mera" only with the setting off. If the app
     * manager's list is empty, appList, pages and adapter are left unchanged.
     */
    public final void filterApps(String query) {
        ArrayList<AppEntry> allApps = AppLocator.getAppManager().apps;
        if (!allApps.isEmpty()) {
            appList.clear();
            if (query.isEmpty()) appList.addAll(allApps);
            else {
                ArrayList<AppEntry> filteredList = new ArrayList<>();
                for (AppEntry appEntry : allApps) {
                    String searchQuery = query.toLowerCase();
                    if (AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__search_bar_starts_with, true)) {
                        if (appEntry.label.toLowerCase().startsWith(searchQuery)) {
                            filteredList.add(appEntry);
                        }
                    } else {
                        if (appEntry.label.toLowerCase().contains(searchQuery)) {
                            filteredList.add(appEntry);
                        }
                    }
                }
                appList.addAll(filteredList);
            }
            recomputePageCount();
            updateAdapter();
            // The indicator is bound only when there is at least one page.
            if (indicator != null && pageCount > 0) {
                indicator.setViewPager(this);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // With nothing to show, events are dropped entirely and child views receive nothing.
            if (!hasContent || getAdapter() == null || getAdapter().getCount() <= 0 || pages.isEmpty()) {
                return false;
            }
            if (pageCount > 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        touchStartX = event.getX();
                        touchStartTime = event.getEventTime();
                        dragClosing = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A mostly vertical drag hands the gesture over to the drawer controller
                        if (!animating && !dragClosing) {
                            float deltaY = event.getY() - touchStartY;
                            float deltaX = event.getX() - touchStartX;
                            long duration = event.getEventTime() - touchStartTime;
                            // A drag counts when |dy| exceeds 1.5 times |dx|, exceeds 50 px, and
                            // has lasted over 150 ms; dy=-80, dx=40 after 200 ms qualifies (80 >
                            // 60) and starts at -40dp.
                            boolean isVertical = Math.abs(deltaY) > Math.abs(deltaX) * 1.5f;
                            boolean heldLongEnough = duration > 150;

                            if (Math.abs(deltaY) > 50 && isVertical && heldLongEnough) {
                                dragClosing = true;
                                float startY = deltaY < 0 ? -FileUtils.dpToPx(40) : FileUtils.dpToPx(40);

                                ((HomeActivity) context).getAppDrawerController().setDragStartTranslationY(startY);
                                ((HomeActivity) context).getAppDrawerController().setDragging(true);

                                // A cancel copy makes the pager and its children drop the gesture
                                // before the controller takes over.
                                MotionEvent cancelEvent = MotionEvent.obtain(event);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                try {
                                    super.dispatchTouchEvent(cancelEvent);
                                } catch (Exception e) {
                                    Log.e("AppDrawerPage", "Error dispatching cancel event (drag to close)", e);
                                }
                                cancelEvent.recycle();
                            }
                        }
                        // Progress falls linearly over half the view's height: with height 1000, a
                        // 250 px drag gives 0.5 and 600 px gives -0.2, passed on unclamped;
                        // returning true stops the pager from scrolling.
                        if (dragClosing) {
                            float totalY = event.getY() - touchStartY;
                            float threshold = getHeight() * 0.5f;
                            float progress = 1f - Math.abs(totalY) / threshold;

                            ((HomeActivity) context).getAppDrawerController().updateDragProgress(progress);
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Up or cancel during drag-closing ends it through finishDrag and is
                        // consumed; otherwise it falls through to the gesture detector.
                        if (dragClosing) {
                            dragClosing = false;
                            ((HomeActivity) context).getAppDrawerController().finishDrag();
                            return true;
                        }
                }

                // The detector sees every event not consumed above, including ACTION_DOWN; when it
                // reports handling one, the pager is cancelled so the same swipe does not also
                // page or click.
                if (!dragClosing && gestureDetector.onTouchEvent(event)) {
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    try {
                        super.dispatchTouchEvent(cancelEvent);
                    } catch (Exception e) {
                        Log.e("AppDrawerPage", "Error dispatching cancel event (fast swipe)", e);
                    }
                    cancelEvent.recycle();
                    return true;
                }
            }

            if (getAdapter() == null || getAdapter().getCount() == 0 || pages.isEmpty()) {
                return false;
            }

            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Log.e("AppDrawerPage", "Error in dispatchTouchEvent", e);
            return false;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Touches are cancelled and content marked absent before rebuilding; with an empty appList
        // hasContent stays false until the next filterApps.
        cancelAllTouches();
        hasContent = false;
        super.onConfigurationChanged(newConfig);
        if (appList != null && !appList.isEmpty()) {
            // Any orientation other than landscape, including undefined, is treated as portrait.
            boolean isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
            if (isPortrait) {
                columns = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5);
                rows = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_rows, 6);
            } else {
                columns = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_rows, 6);
                rows = AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5);
            }

            recomputePageCount();
            updateAdapter();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Same emptiness guard as dispatchTouchEvent, and exceptions from the ViewPager become
            // false.
            if (!hasContent || getAdapter() == null || getAdapter().getCount() <= 0 || pages.isEmpty()) {
                return false;
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            Log.e("AppDrawerPage", "Error in onInterceptTouchEvent", e);
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!hasContent || getAdapter() == null || getAdapter().getCount() <= 0 || pages.isEmpty()) {
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            Log.e("AppDrawerPage", "Error in onTouchEvent", e);
            return false;
        }
    }
}
