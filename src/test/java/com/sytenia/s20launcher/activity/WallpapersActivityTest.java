/*
 * Tests open the wallpapers list from desktop option 0 and tap its first tile. The intent captured
 * from that tap starts the full-screen viewer, whose buttons are then exercised: save, set as
 * wallpaper, share, share to WhatsApp with and without it installed, and save with no image. Each
 * tap waits for the button's background job and main-thread posts before asserting on toasts and
 * started intents. The walls field keeps the list activity so a test can back out of it last.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.appmanager.LaunchPrefs;

/** Wallpapers opened from the desktop options, one shown full screen, saved, set and shared. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersActivityTest {
    /**
     * Set by fullScreen so the test can finish the list activity after the viewer.
     */
    private WallpapersActivity walls;

    /**
     * The first tile must carry the ocean wallpaper as "resource_id". The same intent then starts
     * the viewer, so the image comes from the list's tap.
     */
    private FullScreenImageActivity fullScreen(HomeActivity home) {
        walls = Screens.open(WallpapersActivity.class, Screens.option(home, 0)).get();
        ((RecyclerView) walls.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent intent = shadowOf(walls).getNextStartedActivity();
        assertEquals(R.drawable.wallpaper_ocean, intent.getIntExtra("resource_id", 0));
        return Screens.open(FullScreenImageActivity.class, intent).get();
    }

    /** Taps the button and waits for its job: save has its own thread, the others share one. */
    private static void tap(FullScreenImageActivity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Waiting on a no-op submitted to the viewer's executor returns only after jobs queued
        // ahead of it there have run.
        a.executor.submit(() -> { }).get();
        Host.idle(100);
        // Only for save is a toast awaited, up to 20 s; for every other id the condition is true
        // at once.
        Host.runUntil(() -> id != R.id.fab_save || ShadowToast.shownToastCount() > 0, 20000);
    }

    @Test
    public void showSaveSetAndShare() throws Exception {
        FullScreenImageActivity a = fullScreen(Screens.home());
        // The bitmap loads in the background, so the test polls for it for up to 5 s.
        assertTrue(Host.runUntil(() -> a.bitmap != null, 5000));
        assertNotNull(a.binding.imageView.getDrawable());
        // The main button opens the menu; save must be visible before it is tapped.
        a.findViewById(R.id.fab_main).performClick();
        assertTrue(Host.shown(a.findViewById(R.id.fab_save)));
        // Starting the launch count at 2 and expecting 5 after one save shows that a save adds 3
        // to it.
        LaunchPrefs.setLaunchCount(a, 2);
        tap(a, R.id.fab_save);
        assertEquals("Wallpaper saved to gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(5, LaunchPrefs.getLaunchCount(a));
        tap(a, R.id.fab_set_wallpaper);
        // Discards the plain start that comes before the for-result start of the set-wallpaper
        // chooser.
        shadowOf(a).getNextStartedActivity();
        IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
        // The chooser has request code 12 and wraps an ATTACH_DATA intent whose URI belongs to the
        // app's content provider authority.
        assertEquals(12, set.requestCode);
        Intent attach = set.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.launcher.galaxys20.ultra.provider", attach.getData().getAuthority());
        // Returning RESULT_OK for that request is what shows the success toast.
        shadowOf(a).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertEquals("Wallpaper applied successfully", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.fab_share);
        // Sharing also goes through a chooser; the wrapped SEND intent streams the same URI the
        // viewer holds.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.imageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        Screens.back(a);
        assertTrue(a.isFinishing());
        Screens.back(walls);
        assertTrue(walls.isFinishing());
    }

    @Test
    public void shareToMissingAppAndSaveWithoutImage() throws Exception {
        FullScreenImageActivity a = fullScreen(Screens.home());
        assertTrue(Host.runUntil(() -> a.bitmap != null, 5000));
        // With no WhatsApp package installed, the share attempt reports that the app was not found
        // instead of starting anything.
        tap(a, R.id.label_whatsapp_share);
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
        Host.installApp("com.whatsapp", "com.whatsapp.Main", "WhatsApp", Process.myUserHandle());
        // After installation the share intent is aimed at the WhatsApp package and carries the
        // image URI.
        tap(a, R.id.fab_whatsapp_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(a.imageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Clears earlier toasts so the last toast below can only come from the empty viewer.
        ShadowToast.reset();
        // An intent with no "resource_id" leaves the bitmap null, and save must report the generic
        // error.
        FullScreenImageActivity empty = Screens.open(FullScreenImageActivity.class, new Intent(a, FullScreenImageActivity.class)).get();
        tap(empty, R.id.fab_save);
        assertNull(empty.bitmap);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
