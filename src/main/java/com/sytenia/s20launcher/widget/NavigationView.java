package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.WindowInsetsCompat;

/**
 * Spacer as tall as the navigation bar, so content laid out above it clears the bar while the
 * window draws edge to edge.
 */
public class NavigationView extends StatusView {
    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int barHeight(WindowInsetsCompat insets) {
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }
}
