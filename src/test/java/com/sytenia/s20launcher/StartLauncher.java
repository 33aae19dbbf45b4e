package com.sytenia.s20launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.CellContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.files.AppLocator;
import app.model.AppEntry;

/**
 * The start: launches HomeActivity under Robolectric as the manifest declares it, waits for the
 * splash and the app list, then writes target/start/home.png and target/start/home.txt.
 * Run with: mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartLauncher {
    @Test
    public void start() throws Exception {
        Host.installApps();
        HomeActivity home = Host.startHome().get();
        // Gives another second of looper time after the ready condition, so work posted after it
        // has run before the window is drawn.
        Host.idle(1000);
        File dir = new File("target/start");
        dir.mkdirs();
        View root = home.getWindow().getDecorView();
        // Sized to the decor view's laid-out width and height, so the picture covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF2F4F6F); // the wallpaper, which Robolectric has none of
        // Drawn over the filled color, so areas the layout leaves transparent show that color in
        // the PNG.
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringWriter text = new StringWriter();
        PrintWriter w = new PrintWriter(text);
        List<CellContainer> pages = home.getDesktop().getPages();
        for (int i = 0; i < pages.size(); i++) {
            // Pages are numbered from 1, and "(shown)" marks the page whose index equals
            // getCurrentItem; with three pages and item 0 the first line reads "desktop page 1 of
            // 3 (shown): …".
            w.println("desktop page " + (i + 1) + " of " + pages.size() + (i == home.getDesktop().getCurrentItem() ? " (shown)" : "") + ": " + labels(pages.get(i)));
        }
        w.println("dock: " + labels(home.getDock()));
        StringBuilder apps = new StringBuilder();
        for (AppEntry app : AppLocator.getAppManager().apps) {
            // The length check puts ", " only between labels, never before the first.
            apps.append(apps.length() == 0 ? "" : ", ").append(app.label);
        }
        w.println("drawer apps: " + apps);
        w.flush();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.txt"))) {
            // Written as UTF-8 bytes, so the labels come out the same whatever the default charset
            // is.
            out.write(text.toString().getBytes("UTF-8"));
        }
        System.out.print(text);
    }

    /**
     * Gives a group's children as a comma-separated list in reading order: row by row, then left
     * to right.
     */
    private static String labels(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        // Cell views sort by y*100+x. A cell at x=3, y=0 (key 3) comes before one at x=2, y=1 (key
        // 102). Views without cell layout params get key 0 and, since the sort is stable, keep
        // their child order at the front.
        children.sort(Comparator.comparingInt(v -> v.getLayoutParams() instanceof CellContainer.CellLayoutParams
                ? ((CellContainer.CellLayoutParams) v.getLayoutParams()).y * 100 + ((CellContainer.CellLayoutParams) v.getLayoutParams()).x : 0));
        StringBuilder s = new StringBuilder();
        for (View child : children) {
            // Views that are not app items appear under their class's simple name.
            String label = child instanceof AppItemView ? String.valueOf(((AppItemView) child).getLabel()) : child.getClass().getSimpleName();
            s.append(s.length() == 0 ? "" : ", ").append(label);
        }
        // An empty group yields "(empty)" rather than a blank.
        return s.length() == 0 ? "(empty)" : s.toString();
    }
}
