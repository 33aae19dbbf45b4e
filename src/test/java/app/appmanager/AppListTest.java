/*
 * Robolectric tests that start the home activity with a fake set of installed apps and poll the
 * drawer's adapter until it shows the expected labels or icons. Before each test the app's
 * singletons and Picasso's are cleared, and the base apps are installed again through Host. Icon
 * tests compare bitmap sizes with the icon-size setting, and compare icon-pack bitmaps pixel for
 * pixel. installPack fakes a pack by registering Resources that serve an appfilter string.
 */
package app.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.util.Xml;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.sytenia.s20launcher.Host;
import com.sytenia.s20launcher.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.drawer.AppDrawerView;
import app.files.AppLocator;
import app.icons.AppIconRequestHandler;
import app.launcher.item.IconLabelItem;

/** The drawer's app list: order, hidden apps, icons through Picasso and icon packs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListTest {
    static final String CALC = "ComponentInfo{com.android.calculator2/com.android.calculator2.Calculator}";

    /** A new process: the app's singletons are not kept from an earlier test. */
    @Before
    public void freshProcess() {
        // Nulling these makes each test build AppLocator, AppManager and Picasso again from the
        // apps installed for it.
        AppLocator.instance = null;
        AppManager.instance = null;
        // Picasso keeps its singleton in a static field, so it is reset by reflection.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Host.installApps();
    }

    /**
     * Cast so the tests can reach the drawer's adapter and recyclerView fields.
     */
    static AppDrawerView drawer(HomeActivity home) {
        return (AppDrawerView) home.getAppDrawerController().getDrawer();
    }

    /**
     * Labels are kept in adapter order, so comparing lists also checks the sorting.
     */
    static List<String> labels(AppDrawerView drawer) {
        List<String> labels = new ArrayList<>();
        for (IconLabelItem item : drawer.adapter.getAdapterItems()) {
            labels.add(item.label);
        }
        return labels;
    }

    /** The icon of the drawer's row for label; null while the drawer does not list it yet. */
    static Drawable icon(AppDrawerView drawer, String label) {
        for (IconLabelItem item : drawer.adapter.getAdapterItems()) {
            if (item.label.equals(label)) {
                return item.icon;
            }
        }
        return null;
    }

    @Test
    public void drawerListsAppsByLabelWithoutHidden() {
        Host.installApp("org.a.notes", "org.a.notes.Notes", "notes", Process.myUserHandle());
        // Calculator is hidden through the setting before the home starts, so it must be missing
        // from the list.
        new LauncherPrefs(Host.context()).setStringList(R.string.pref_key__hidden_apps, new ArrayList<>(Arrays.asList(CALC)));
        AppDrawerView drawer = drawer(Host.startHome().get());
        // The list fills in asynchronously; this waits up to 5 s before checking.
        Host.runUntil(() -> !labels(drawer).isEmpty(), 5000);
        // Sorted by label ignoring case: lowercase notes comes between Messages and Phone.
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "notes", "Phone"), labels(drawer));
    }

    @Test
    public void drawerIconsComeThroughAppIconHandler() {
        AppDrawerView drawer = drawer(Host.startHome().get());
        // Waits until the calculator's row holds a BitmapDrawable.
        Host.runUntil(() -> icon(drawer, "Calculator") instanceof BitmapDrawable, 5000);
        // Calculator has no branded icon: its icon is the handler's bitmap at the icon size.
        Bitmap bitmap = ((BitmapDrawable) icon(drawer, "Calculator")).getBitmap();
        // With no icon-size setting stored, the bitmap is 52 dp square in pixels.
        assertEquals(FileUtils.dpToPx(52), bitmap.getWidth());
        assertEquals(FileUtils.dpToPx(52), bitmap.getHeight());
    }

    @Test
    public void everyDrawerIconFollowsTheIconSize() {
        // Stores 40 straight into the app preferences before the activity starts; commit() writes
        // synchronously, so the start already sees it.
        Host.context().getSharedPreferences("app", 0).edit().putInt(Host.context().getString(R.string.pref_key__icon_size), 40).commit();
        HomeActivity home = Host.startHome().get();
        // Opens the drawer so its grid lays out rows whose icon widths can be measured.
        home.getSearchBar().performClick();
        RecyclerView grid = drawer(home).recyclerView;
        // One entry per base app from Host.installApps (five), each 40 dp in pixels.
        List<Integer> sizes = Collections.nCopies(5, FileUtils.dpToPx(40));
        Host.runUntil(() -> Host.iconWidths(grid).equals(sizes), 5000);
        assertEquals(sizes, Host.iconWidths(grid));
    }

    /** The handler answers only appicon:// URIs and fails (so the load still completes) for unknown apps. */
    @Test
    public void appIconHandlerRefusesOtherSchemesAndUnknownApps() throws Exception {
        AppIconRequestHandler handler = new AppIconRequestHandler(Host.context());
        // The URI carries the component, user handle 0 and icon size 40 as query parameters.
        assertTrue(handler.canHandleRequest(new Request.Builder(Uri.parse("appicon://" + CALC + "?userHandle=0&iconSize=40")).build()));
        assertTrue(!handler.canHandleRequest(new Request.Builder(Uri.parse("https://example.com/a.png")).build()));
        // The width of the decoded bitmap follows the iconSize parameter, here 40.
        assertEquals(40, handler.load(new Request.Builder(Uri.parse("appicon://" + CALC + "?userHandle=0&iconSize=40")).build(), 0)
                .getBitmap().getWidth());
        try {
            handler.load(new Request.Builder(Uri.parse("appicon://ComponentInfo{no.such/no.such.A}?userHandle=0&iconSize=40")).build(), 0);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void iconPackFromIntentIsSavedAndApplied() throws Exception {
        // The pack maps the calculator to a drawable named dialer, which the fake resources find
        // in this app.
        installPack("com.example.icons", "<resources><item component=\"" + CALC + "\" drawable=\"dialer\"/></resources>");
        ActivityController<HomeActivity> c = Host.startHome();
        // Delivers the pack extra to the already running activity.
        c.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("apply_icon_pack", "com.example.icons"));
        assertEquals("com.example.icons", LauncherPrefs.getInstance().getIconPack());
        // Reference bitmap: the calculator's drawer icon must match it pixel for pixel.
        Bitmap pack = BitmapFactory.decodeResource(Host.context().getResources(), R.drawable.dialer);
        assertTrue(Host.runUntil(() -> icon(drawer(c.get()), "Calculator") instanceof BitmapDrawable calc
                && calc.getBitmap().sameAs(pack), 5000));
    }

    @Test
    public void firstStartWithAnIconPackFillsTheDock() {
        installPack("com.example.icons", "<resources><item component=\"" + CALC + "\" drawable=\"dialer\"/></resources>");
        // First launch as home with the pack extra already on the starting intent.
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).putExtra("apply_icon_pack", "com.example.icons");
        // setup() takes the activity through create, start, resume and visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        Host.showWindow(home);
        List<String> dock = Arrays.asList("Phone", "Messages", "Chrome", "Camera");
        // Waits up to 10 s for the dock's row 0 to show these four apps in this order.
        assertTrue(Host.runUntil(() -> dock.equals(HomeDesktopTest.row0(home.getDock())), 10_000));
        // The four apps are stored as dock items, not only shown.
        assertEquals(4, HomeActivity.desktopItems.getDockItems().size());
    }

    /** A stand-in icon pack: an installed package whose appfilter maps to this app's drawables. */
    static void installPack(String pkg, String appfilter) {
        // The pack must also exist as an installed package.
        Host.installApp(pkg, pkg + ".Main", "Icons", Process.myUserHandle());
        Context context = Host.context();
        Resources app = context.getResources();
        // These Resources share this app's assets, so drawable lookups resolve against the app's
        // own files.
        ShadowPackageManager.resources.put(pkg, new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String p) {
                // Any xml lookup returns id 1, served by getXml below. Other names resolve in this
                // app's package, so dialer finds R.drawable.dialer.
                return "xml".equals(type) ? 1 : app.getIdentifier(name, type, context.getPackageName());
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(appfilter));
                    // XmlResourceParser is an interface. A dynamic proxy forwards each call to the
                    // plain pull parser's method with the same name and parameter types.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                            (o, m, a) -> parser.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(parser, a));
                } catch (Exception e) {
                    // getXml cannot throw checked exceptions, so failures are rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
