/*
 * Colors a preference category's title from the launcher theme setting.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import app.appmanager.LauncherPrefs;

public class ColorPreferenceCategory extends PreferenceCategory {

    /**
     * Read once at construction; the theme string is parsed as an int, so a non-numeric value
     * throws NumberFormatException.
     */
    public final int theme;

    public ColorPreferenceCategory(Context context) {
        super(context);
        theme = Integer.parseInt(LauncherPrefs.getInstance().getTheme());
    }

    public ColorPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        theme = Integer.parseInt(LauncherPrefs.getInstance().getTheme());
    }

    public ColorPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        theme = Integer.parseInt(LauncherPrefs.getInstance().getTheme());
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        // Theme 0 gets a black title, 1 and 2 white; any other value keeps the layout's default
        // color.
        switch (theme) {
            case 0:
                titleView.setTextColor(Color.BLACK);
                break;
            case 1:
            case 2:
                titleView.setTextColor(Color.WHITE);
                break;
        }
    }
}
