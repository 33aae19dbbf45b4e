package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Spacer as tall as the status bar, so content laid out below it clears the bar while the window
 * draws edge to edge.
 */
public class StatusView extends View {
    public int insetHeight = 0;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            int height = barHeight(insets);
            if (height != insetHeight) {
                insetHeight = height;
                requestLayout();
            }
            return insets;
        });
    }

    protected int barHeight(WindowInsetsCompat insets) {
        return insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), insetHeight);
    }
}
