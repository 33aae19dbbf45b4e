package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.appmanager.FileUtils;
import app.drawer.AppDrawerView;

/**
 * Bar at the top of the home screen: today's date and a search button. refresh() runs on every
 * time broadcast; a tap opens the app drawer with its search field focused.
 */
public class SearchBar extends LinearLayout {
    /**
     * Date pattern of searchText, e.g. "Mon, 7 Dec".
     */
    public static final String DATE_PATTERN = "EEE, d MMM";
    public final TextView searchText;
    public final ImageView searchButton;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = FileUtils.dpToPx(16);
        setPadding(padding, FileUtils.dpToPx(8), padding, FileUtils.dpToPx(8));
        searchText = new TextView(context);
        searchText.setTextColor(Color.WHITE);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        searchText.setShadowLayer(4f, 0f, 1f, Color.BLACK);
        addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchButton = new ImageView(context);
        searchButton.setImageResource(R.drawable.ic_search_bar);
        searchButton.setContentDescription(context.getString(R.string.search_apps));
        int size = FileUtils.dpToPx(36);
        addView(searchButton, new LayoutParams(size, size));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        if (!isInEditMode()) {
            refresh();
        }
    }

    /**
     * Writes today's date into searchText.
     */
    public void refresh() {
        searchText.setText(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date()));
    }

    /**
     * Back to the resting state: the date is current and nothing holds focus.
     */
    public void reset() {
        clearFocus();
        refresh();
    }

    /**
     * Opens the app drawer; its search field takes the focus.
     */
    public void openSearch() {
        if (!(getContext() instanceof HomeActivity)) {
            return;
        }
        HomeActivity home = (HomeActivity) getContext();
        home.showAppDrawer(this, 0, 0);
        View drawer = home.getAppDrawerController().getDrawer();
        if (drawer instanceof AppDrawerView) {
            ((AppDrawerView) drawer).searchField.requestFocus();
        } else if (drawer instanceof AppDrawerPage) {
            ((AppDrawerPage) drawer).searchField.requestFocus();
        }
    }
}
