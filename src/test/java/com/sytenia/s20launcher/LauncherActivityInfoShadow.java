package com.sytenia.s20launcher;

import android.content.pm.LauncherActivityInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Android 15 drops a label whose glyphs Paint cannot find; under Robolectric's legacy graphics
 * Paint finds none, so every app would be named by its package. This reads the activity's label
 * as Android 14 does.
 */
@Implements(LauncherActivityInfo.class)
public class LauncherActivityInfoShadow {
    @RealObject
    LauncherActivityInfo info;

    @Implementation
    protected CharSequence getLabel() {
        return info.getActivityInfo().loadLabel(RuntimeEnvironment.getApplication().getPackageManager());
    }
}
