/*
 * Loads one icon pack's appfilter into shared static state and uses it to build launcher icons.
 * loadPack clears every field, then reads the pack's appfilter from its XML resource or, failing
 * that, from its assets. parseAppFilter fills the component-to-drawable map, the back, mask and
 * upon bitmaps, and the scale as their tags appear. getDrawableName looks up a component, and
 * loadBitmap draws any icon at a given size with the bitmaps and scale last loaded. Calls to
 * loadPack are serialized, and each one replaces the previous pack's state.
 */
package app.appmanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an icon pack: its appfilter (res/xml/appfilter.xml or assets/appfilter.xml) maps
 * "ComponentInfo{pkg/cls}" to a drawable name of the pack; iconback, iconmask, iconupon and scale
 * dress the icons of apps the pack does not cover. One pack is loaded at a time.
 */
public final class IconPackHelper {
    /**
     * Resources of the loaded pack, null when the last load failed.
     */
    public static Resources iconPackResources;
    /**
     * Package name of the pack last asked for; it is set even when that load then fails.
     */
    public static String iconPackPackage;
    /**
     * Shared by every bitmap decoded from the pack, so a change here affects all of them.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Component string to drawable name; cleared at the start of each load.
     */
    static final HashMap<String, String> appFilter = new HashMap<>();
    static Bitmap iconBack;
    static Bitmap iconMask;
    static Bitmap iconUpon;
    /**
     * Fraction of the target size the app icon is drawn at; 1 means full size.
     */
    static float iconScale = 1f;

    private IconPackHelper() {
    }

    public static synchronized void loadPack(Context context, String packageName) {
        // Resetting first means a pack without some tag never keeps the previous pack's bitmap or
        // scale.
        iconPackResources = null;
        iconPackPackage = packageName;
        appFilter.clear();
        iconBack = null;
        iconMask = null;
        iconUpon = null;
        iconScale = 1f;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            XmlPullParser parser;
            InputStream stream = null;
            // getIdentifier returns 0 when the pack has no res/xml/appfilter, so the asset copy is
            // tried; a missing asset throws and ends in the catch below.
            int id = res.getIdentifier("appfilter", "xml", packageName);
            if (id != 0) {
                parser = res.getXml(id);
            } else {
                stream = res.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                parser.setInput(stream, "UTF-8");
            }
            try {
                parseAppFilter(res, packageName, parser);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            // Set only after a full parse, so any exception leaves it null, though map entries and
            // bitmaps parsed before the failure stay.
            iconPackResources = res;
        } catch (Exception e) {
            Log.e("IconPackHelper", "Cannot load icon pack " + packageName, e);
        }
    }

    private static void parseAppFilter(Resources res, String packageName, XmlPullParser parser) throws Exception {
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "item":
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    // The first mapping for a component wins; later items with the same component
                    // are ignored.
                    if (component != null && drawable != null && !appFilter.containsKey(component)) {
                        appFilter.put(component, drawable);
                    }
                    break;
                case "iconback":
                    iconBack = loadPackBitmap(res, packageName, parser.getAttributeValue(null, "img1"));
                    break;
                case "iconmask":
                    iconMask = loadPackBitmap(res, packageName, parser.getAttributeValue(null, "img1"));
                    break;
                case "iconupon":
                    iconUpon = loadPackBitmap(res, packageName, parser.getAttributeValue(null, "img1"));
                    break;
                case "scale":
                    String factor = parser.getAttributeValue(null, "factor");
                    if (factor != null) {
                        // Malformed text throws NumberFormatException, which aborts the whole load
                        // through loadPack's catch.
                        iconScale = Float.parseFloat(factor);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static Bitmap loadPackBitmap(Resources res, String packageName, String name) {
        if (name == null) {
            return null;
        }
        // A name the pack lacks gives id 0 and so a null bitmap rather than an exception.
        int id = res.getIdentifier(name, "drawable", packageName);
        return id == 0 ? null : BitmapFactory.decodeResource(res, id, decodeOptions);
    }

    /**
     * The pack's drawable name for the component, or null. With filter null, the loaded pack's
     * appfilter is used.
     */
    public static String getDrawableName(Resources res, String packageName, Map<String, String> filter, String component) {
        return (filter != null ? filter : appFilter).get(component);
    }

    /**
     * The icon drawn at size x size, dressed with the pack's iconback, scale, iconmask and iconupon
     * when it has them; null without an icon.
     */
    public static Bitmap loadBitmap(Drawable icon, int size) {
        if (icon == null || size <= 0) {
            return null;
        }
        // With nothing to apply, the icon is only scaled, which skips the canvas compositing
        // below.
        if (iconBack == null && iconMask == null && iconUpon == null && iconScale == 1f) {
            return FileUtils.scaleToBitmap(icon, size, size);
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect full = new Rect(0, 0, size, size);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // For size 96 and scale 0.8, scaled is 77 (76.8 rounded) and offset is 9, which centers
        // the icon; a scale above 1 gives a negative offset, so the icon's edges are cropped.
        int scaled = Math.round(size * iconScale);
        int offset = (size - scaled) / 2;
        canvas.drawBitmap(FileUtils.scaleToBitmap(icon, scaled, scaled), offset, offset, paint);
        // The mask cuts the icon, then the back goes underneath it.
        if (iconMask != null) {
            Paint maskPaint = new Paint(paint);
            // DST_OUT keeps the icon only where the mask is transparent and erases it under opaque
            // mask pixels.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(iconMask, null, full, maskPaint);
        }
        if (iconBack != null) {
            Paint backPaint = new Paint(paint);
            // DST_OVER paints the back only behind what is already drawn, so it fills the cut-out
            // areas without covering the icon.
            backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(iconBack, null, full, backPaint);
        }
        if (iconUpon != null) {
            // Drawn last with normal blending, the overlay sits on top of both the icon and the
            // back.
            canvas.drawBitmap(iconUpon, null, full, paint);
        }
        return result;
    }
}
