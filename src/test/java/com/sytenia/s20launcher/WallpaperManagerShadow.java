package com.sytenia.s20launcher;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and fails to load on
 * SDK 35; this empty shadow takes its place, so WallpaperManager runs as the framework has it.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}
