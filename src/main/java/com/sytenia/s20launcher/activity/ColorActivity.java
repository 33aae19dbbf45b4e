/*
 * Base activity that picks a light, dark or black style from the stored theme code before the
 * window is created. It tints the system bar icons and the content to match, and restarts itself
 * if the stored code has changed when it resumes. The code read in onCreate is kept in the theme
 * field, and onResume compares against it. settings must be assigned before setSystemBarColor
 * runs, because that method reads the theme from it.
 */
package com.sytenia.s20launcher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.appmanager.FileUtils;
import app.appmanager.LauncherPrefs;

import com.launcher.galaxys20.ultra.R;

public abstract class ColorActivity extends AppCompatActivity {

    /**
     * Theme code captured at creation; onResume compares the current stored code with it to detect
     * a change made while this activity was not in front.
     */
    public String theme;
    public LauncherPrefs settings;

    public final void setSystemBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
            // Only code "0", the light style in onCreate, gets dark icons for light bars; "1" and
            // every other code get light icons.
            final boolean isLightBar = settings.getTheme().equals("0");
            controller.setAppearanceLightStatusBars(isLightBar);
            controller.setAppearanceLightNavigationBars(isLightBar);
            // Below API 30 the window may extend past the screen limits, so the content can reach
            // under the bars.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // From API 29 the system's contrast scrim behind the navigation bar is switched off,
            // so the applied color shows through unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }
        FileUtils.applyColor(findViewById(android.R.id.content), color, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        settings = LauncherPrefs.getInstance();
        theme = settings.getTheme();
        // setTheme must run before super.onCreate for the style to take effect; any code other
        // than "0" or "1" falls through to the black style.
        if (settings.getTheme().equals("0")) {
            setTheme(R.style.NormalActivity_Light);
            setSystemBarColor(Color.WHITE);
            getWindow().setBackgroundDrawableResource(R.color.white);
        } else if (settings.getTheme().equals("1")) {
            setTheme(R.style.NormalActivity_Dark);
            setSystemBarColor(ContextCompat.getColor(this, R.color.Dark_Background));
            getWindow().setBackgroundDrawableResource(R.color.Dark_Background);
        } else {
            setTheme(R.style.NormalActivity_Black);
            setSystemBarColor(Color.BLACK);
            getWindow().setBackgroundDrawableResource(R.color.Black_Background);
        }
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // restart the activity when the theme was changed elsewhere
        if (!settings.getTheme().equals(theme)) {
            Intent i = new Intent(ColorActivity.this, this.getClass());
            // CLEAR_TASK with NEW_TASK finishes every activity in the current task and starts a
            // fresh instance of the same subclass, which is then built with the new theme.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            // After startActivity, so the switch to the new instance is not animated.
            overridePendingTransition(0, 0);
        }
    }
}
