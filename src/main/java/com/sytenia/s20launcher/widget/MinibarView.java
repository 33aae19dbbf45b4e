/*
 * Styles a ListView once at construction; the one-argument constructor delegates here with null
 * attributes.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.launcher.galaxys20.ultra.R;

/**
 * List of the minibar shortcuts shown in the side drawer.
 */
public class MinibarView extends ListView {
    public MinibarView(Context context) {
        this(context, null);
    }

    public MinibarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.minibar_background, null));
        // A null divider draws no line between rows, so the shortcuts sit flush on the minibar
        // background.
        setDivider(null);
    }
}
