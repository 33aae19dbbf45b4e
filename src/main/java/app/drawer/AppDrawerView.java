/*
 * Builds the app drawer grid: a RecyclerView with a grid layout, a search field with a clear
 * button and a fast scroller, all configured from the settings repository in the constructor. App
 * lists arrive through bindApps, which turns each AppEntry into a launchable IconLabelItem and
 * replaces the adapter's contents; DrawerLayoutListener makes the first call after layout. The
 * span count follows orientation, both at construction and in onConfigurationChanged. The
 * animating flag is set from outside so the gesture listener can ignore input while the drawer
 * animates.
 */
package app.drawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.l4digital.fastscroll.FastScroller;
import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.FileUtils;
import app.appmanager.ItemOrigin;
import app.appmanager.ItemSource;
import app.files.AppLocator;
import app.launcher.item.IconLabelItem;
import app.model.AppEntry;
import app.model.DesktopItem;

public final class AppDrawerView extends FrameLayout {
    /**
     * Static, so every instance shares it; each bindApps call empties it and refills it with the
     * entries just bound.
     */
    public static final ArrayList cachedItems = new ArrayList();
    public final Context context;
    public final RecyclerView recyclerView;
    public final GestureDetector gestureDetector;
    public final GridLayoutManager layoutManager;
    public final EditText searchField;

    public final ImageView clearButton;
    public final AppDrawerAdapter adapter;
    public boolean animating;

    public AppDrawerView(Context pContext) {
        super(pContext);
        context = pContext;
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer_grid, this, false));
        searchField = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear_search);
        recyclerView = findViewById(R.id.recycler_view);
        FastScroller scroller = findViewById(R.id.fast_scroller);
        
        // Starts from the columns setting (default 5); the orientation check below may replace
        // this span count.
        layoutManager = new GridLayoutManager(getContext(), AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5));
        // With the indicator turned off the scroller is only hidden; it is still colored and
        // attached to the list below.
        if (!AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__drawer_show_position_indicator, true)) {
            scroller.setVisibility(View.GONE);
        }
        scroller.setHandleColor(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_fast_scroll_color, Color.WHITE));
        scroller.setBubbleTextColor(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_fast_scroll_text_color, Color.BLACK));
        // The handle and the bubble read the same color key, so one setting colors both.
        scroller.setBubbleColor(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_fast_scroll_color, Color.WHITE));
        scroller.setHideScrollbar(true);

        adapter = new AppDrawerAdapter();
        gestureDetector = new GestureDetector(getContext(), new DrawerGestureListener(this));
        
        // Portrait uses the columns setting (default 5). Any other orientation uses
        // the rows setting (default 6) as span count.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setSpanCount(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5));
            adapter.notifyAdapterDataSetChanged();
        } else {
            layoutManager.setSpanCount(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_rows, 6));
            adapter.notifyAdapterDataSetChanged();
        }
        
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        adapter.getItemFilter().withFilterPredicate(new AppSearchFilter());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(null); // disable item change animations
        // This listener never intercepts, so item clicks and scrolling still reach the list while
        // the drawer-drag logic watches the same events.
        recyclerView.addOnItemTouchListener(new DrawerTouchListener(this));
        scroller.attachRecyclerView(recyclerView);
        scroller.setSectionIndexer(adapter);
        scroller.setBubbleVisible(true, false);
        // DrawerLayoutListener removes itself on the first layout pass, binds the current apps and
        // subscribes to later app list updates.
        getViewTreeObserver().addOnGlobalLayoutListener(new DrawerLayoutListener(this));
    }

    /**
     * Rebuilds every grid item from pList and gives the whole list to the adapter in one set call;
     * an empty list leaves the grid empty. Label visibility and icon size are read from settings
     * for each item, so a rebind picks up changed settings.
     */
    public final void bindApps(List<AppEntry> pAppList) {
        if (!cachedItems.isEmpty()) cachedItems.clear();
        cachedItems.addAll(pAppList);
        int size = pAppList.size();
        ArrayList<IconLabelItem> items = new ArrayList<>(size);
        IconLabelItem currentItem;
        for (int i = 0; i < pAppList.size(); i++) {
            // Final so the click listener below captures the entry of this iteration.
            final AppEntry entry = pAppList.get(i);
            
            ComponentName componentName = new ComponentName(entry.packageName, entry.className);
            
            currentItem = new IconLabelItem(context, componentName, entry.icon, entry.label, entry.user);
            currentItem.setIconSizeDp(AppLocator.getSettingsRepository().getIconSize());
            currentItem.textColor = Color.WHITE;
            currentItem.matchParent = true;
            currentItem.showLabel = AppLocator.getSettingsRepository().getBoolean(R.string.pref_key__drawer_show_label, true);
            currentItem.setDrawablePaddingDp(8);
            currentItem.textGravity = Gravity.CENTER;
            currentItem.drawableGravity = Gravity.TOP;
            currentItem.animateOnClick = false;
            currentItem.isAppLauncher = true;
            // The context must be the HomeActivity or the cast throws; after the launch the search
            // text and clear button are reset, so the grid is no longer filtered.
            currentItem.clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) context).incrementLaunchCount();
                    FileUtils.startApp(context, entry);
                    searchField.setText("");
                    clearButton.setVisibility(GONE);
                }
            };
            // Records the desktop item made from this entry, with the drawer as the source it came
            // from.
            currentItem.origin = new ItemOrigin(DesktopItem.fromEntry(entry), ItemSource.DRAWER,null);

            items.add(currentItem);
        }
        adapter.set(items);

    }

    /**
     * Only landscape and portrait change the span count; any other orientation value keeps the
     * current one. With default settings the grid goes from 5 columns in portrait to 6 in
     * landscape.
     */
    @Override
    public final void onConfigurationChanged(Configuration pConfiguration) {
        if (cachedItems != null && layoutManager != null) {
            if (pConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutManager.setSpanCount(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_rows, 6));
                adapter.notifyAdapterDataSetChanged();
            } else if (pConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager.setSpanCount(AppLocator.getSettingsRepository().getInt(R.string.pref_key__drawer_columns, 5));
                adapter.notifyAdapterDataSetChanged();
            }
        }
        super.onConfigurationChanged(pConfiguration);
    }

    /**
     * DrawerGestureListener reads this flag and ignores scrolls and flings while it is true.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Also acts as the fast scroller's section indexer, so the bubble shows a letter for the item
     * at the scroll position.
     */
    public static final class AppDrawerAdapter extends FastItemAdapter<IconLabelItem> implements FastScroller.SectionIndexer {

        /**
         * Returns the label's first character in upper case, so "maps" gives "M". A missing item,
         * a null or empty label, or any exception while reading the item gives "#".
         */
        @Override
        public final String getSectionText(int position) {
            try {
                IconLabelItem item = getItem(position);
                if (item != null) {
                    String label = item.label;
                    if (label != null && !label.isEmpty()) {
                        return label.substring(0, 1).toUpperCase();
                    }
                }
            } catch (Exception e) {
            }
            return "#";
        }
    }

}
