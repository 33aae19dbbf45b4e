/*
 * An AppItemView builds its two children in code: a square icon whose size comes from the
 * launcher's icon-size preference, in dp, and a single-line label below it. Callers fill it
 * through the accessors. setShowLabel switches the label between VISIBLE and GONE, and the
 * vertical, centred layout then centres the icon on its own.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.appmanager.FileUtils;
import app.appmanager.LauncherPrefs;

/**
 * Item view of the home screen: an icon with a one-line label below it. Used for apps, shortcuts,
 * groups and actions on the desktop, in the dock, in group popups and in the paged drawer.
 */
public class AppItemView extends LinearLayout {
    public final ImageView iconView;
    public final TextView labelView;
    public boolean showLabel = true;

    public AppItemView(Context context) {
        this(context, null);
    }

    public AppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // In the layout editor the preference singleton is not read and 52 dp is used; otherwise a
        // stored size of 48 gives a 48 dp square converted to pixels.
        int iconSize = FileUtils.dpToPx(isInEditMode() ? 52 : LauncherPrefs.getInstance().getIconSize());
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        // Scaled pixels, so the label follows the system font size.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setShadowLayer(4f, 0f, 1f, Color.BLACK);
        // A long name is cut to one line ending in an ellipsis instead of wrapping.
        labelView.setMaxLines(1);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The label spans the full width so that its horizontal centring lines it up under the
        // icon.
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = FileUtils.dpToPx(4);
        addView(labelView, labelParams);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public Drawable getIcon() {
        return iconView.getDrawable();
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    public CharSequence getLabel() {
        return labelView.getText();
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
        // The showLabel field and the view's visibility are kept in step; getShowLabel reads the
        // field.
        labelView.setVisibility(showLabel ? VISIBLE : GONE);
    }

    public boolean getShowLabel() {
        return showLabel;
    }

    /**
     * Overrides the white default set in the constructor; the shadow is kept.
     */
    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }
}
