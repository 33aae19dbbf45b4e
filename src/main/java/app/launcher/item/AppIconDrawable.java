/*
 * Draws a group's folder icon. The constructor fixes the intrinsic size from dp, reads the folder
 * colour once and copies up to four member icons, preferring the icon AppManager currently holds
 * for each member. draw lays these out on a 2 x 2 grid scaled to the bounds, and setAlpha fades
 * the background and icons together.
 */
package app.launcher.item;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppManager;
import app.appmanager.FileUtils;
import app.appmanager.LauncherPrefs;
import app.model.AppEntry;
import app.model.DesktopItem;

/**
 * Folder icon of a GROUP item: a rounded square in the folder colour holding small icons of the
 * group's first four members in a 2 x 2 grid.
 */
public final class AppIconDrawable extends Drawable {
    public final int size;
    public final int folderColor;
    public final List<Drawable> icons = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int alpha = 255;

    public AppIconDrawable(DesktopItem group, int iconSizeDp) {
        size = FileUtils.dpToPx(iconSizeDp);
        folderColor = LauncherPrefs.getInstance().getFolderColor();
        for (DesktopItem member : group.groupItems) {
            // Members without any icon are skipped and do not count, so the grid can show fewer
            // than four cells.
            if (icons.size() == 4) {
                break;
            }
            Drawable icon = member.icon;
            if (AppManager.instance != null) {
                AppEntry app = AppManager.instance.findAppForItem(member);
                if (app != null && app.icon != null) {
                    icon = app.icon;
                }
            }
            if (icon != null) {
                // A mutated copy lets setBounds and setAlpha below change only this folder's icon;
                // drawables without a constant state are used and changed directly.
                icons.add(icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        paint.setColor(folderColor);
        // The folder colour's own alpha is scaled by the drawable's: 200 with alpha 128 gives
        // round(100.39) = 100.
        paint.setAlpha(Math.round(Color.alpha(folderColor) * alpha / 255f));
        float radius = Math.min(width, height) * 0.25f;
        canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
        // Cells of a 2 x 2 grid inside a padding of a tenth of the side.
        float pad = Math.min(width, height) * 0.1f;
        // For a 100 px side: pad 10 and cell (100 - 30) / 2 = 35, so cells start at 10 and 55 and
        // end at 90. Sizes use the shorter side, so in wider bounds the grid stays at the left.
        float cell = (Math.min(width, height) - 3 * pad) / 2f;
        for (int i = 0; i < icons.size(); i++) {
            int column = i % 2;
            int row = i / 2;
            int left = Math.round(bounds.left + pad + column * (cell + pad));
            int top = Math.round(bounds.top + pad + row * (cell + pad));
            Drawable icon = icons.get(i);
            icon.setBounds(left, top, left + Math.round(cell), top + Math.round(cell));
            icon.setAlpha(alpha);
            icon.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the background paint, not the member icons.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
