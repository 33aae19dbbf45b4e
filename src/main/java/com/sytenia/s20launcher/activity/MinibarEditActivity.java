/*
 * Shows every available minibar shortcut as a draggable list in which the user reorders rows,
 * marks them enabled or disabled, and switches the minibar itself on or off. onCreate fills the
 * adapter from the saved preferences and the full shortcut list, attaches a vertical drag helper
 * and binds the switch to MinibarToggleListener. The adapter holds the only state. onPause writes
 * the enabled rows back in their current order, and onStop, which runs after onPause, asks a live
 * HomeActivity to rebuild its minibar from what was just saved.
 */
package com.sytenia.s20launcher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import app.appmanager.LauncherPrefs;
import app.appmanager.ShortcutLauncher;

import callbacks.MinibarNavigationListener;

import items.MinibarItem;

import touch.ItemDragCallback;

import java.util.ArrayList;

public class MinibarEditActivity extends ColorActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Holds the rows in display order; dragging changes this order, and onPause saves the enabled
     * rows exactly in it.
     */
    public FastItemAdapter<MinibarItem> adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_minibar_edit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        final SwitchCompat enableSwitch = findViewById(R.id.enableSwitch);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new MinibarNavigationListener(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Toolbar theme parameters
        setTitle(R.string.minibar);
        enableSwitch.setVisibility(View.VISIBLE);
        Window window = getWindow();
        // Colours the toolbar, its back arrow, the switch text and the status bar icons to match
        // the saved theme.
        initializeToolbarItems(toolbar, enableSwitch, window);

        adapter = new FastItemAdapter<>();

        ItemDragCallback dragCallback = new ItemDragCallback();
        dragCallback.maxScrollSpeed = -1;
        // Only vertical drags are allowed, which matches the vertical LinearLayoutManager set
        // below.
        dragCallback.dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        dragCallback.fromPosition = -1;
        dragCallback.context = this;
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        // Attaching the helper wires its touch handling into the list; the callback keeps this
        // activity as its context.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, rows move and change without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // initialize minibar items based on prefs
        ArrayList<ShortcutLauncher.ShortcutInfo> shortcuts = LauncherPrefs.getInstance().getMinibarItems();
        // The saved shortcuts come first, enabled and in their saved order; every other available
        // shortcut follows disabled, in the order ShortcutLauncher.getAllShortcuts returns. This
        // relies on ShortcutInfo equality. An empty saved list leaves every row disabled.
        for (ShortcutLauncher.ShortcutInfo info : shortcuts) {
            adapter.add(new MinibarItem(info, true));
        }
        for (ShortcutLauncher.ShortcutInfo info : ShortcutLauncher.getAllShortcuts(this)) {
            if (!shortcuts.contains(info)) {
                adapter.add(new MinibarItem(info, false));
            }
        }

        // enable minibar switch button
        boolean isEnabled = LauncherPrefs.getInstance().getBoolean(R.string.pref_key__minibar_enable, true);
        enableSwitch.setChecked(isEnabled);
        enableSwitch.setText(isEnabled ? R.string.on : R.string.off);
        // The listener is attached only after setChecked, so showing the saved state does not
        // rewrite the preference or touch the home screen drawer.
        enableSwitch.setOnCheckedChangeListener(new MinibarToggleListener());

        // The result is set up front, so the caller receives RESULT_OK however the screen is left.
        setResult(RESULT_OK);
    }

    // theme "0" is light, "1" uses the dark background color, anything else is black
    private void initializeToolbarItems(Toolbar toolbar, SwitchCompat enableSwitch, Window window) {
        if (settings.getTheme().equals("0")) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_black, null));
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK);

            enableSwitch.setTextColor(Color.BLACK);
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(true);

        } else if (settings.getTheme().equals("1")) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_white, null));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.Dark_Background));
            toolbar.setTitleTextColor(Color.WHITE);

            enableSwitch.setTextColor(Color.WHITE);
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(false);
        } else {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_white, null));
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE);

            enableSwitch.setTextColor(Color.WHITE);
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(false);
        }
    }

    @Override
    public final void onPause() {
        ArrayList<String> shortcutStrings = new ArrayList<>();
        // Example: rows A on, B off, C on after dragging give the stored list [A, C]; disabled
        // rows are dropped and the order follows the adapter.
        for (MinibarItem item : adapter.getAdapterItems()) {
            if (item.enabled) {
                // Each shortcut is saved as the string form of its action.
                shortcutStrings.add(item.info.action.toString());
            }
        }
        // This runs before super.onPause, so the list is already in preferences by the time onStop
        // asks the home screen to reload.
        LauncherPrefs.getInstance().setStringList(R.string.pref_key__minibar_items, shortcutStrings);

        super.onPause();
    }

    @Override
    public final void onStop() {
        // HomeActivity.instance is null when no home screen exists, and in that case nothing is
        // rebuilt here.
        if (HomeActivity.instance != null) {
            HomeActivity.instance.setupMinibar();
        }

        super.onStop();
    }
}
