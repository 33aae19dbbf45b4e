/*
 * Serves Picasso requests whose URI scheme is appicon. load cuts the component out of the raw URI,
 * maps the userHandle parameter to a profile, finds that exact activity through LauncherApps, and
 * scales its badged icon to a square bitmap. Any step that finds nothing throws IOException, which
 * Picasso reports as a failed load.
 */
package app.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import app.appmanager.FileUtils;

/**
 * Picasso handler for app icons. AppManager.loadIcons asks for
 * "appicon://ComponentInfo{pkg/cls}?userHandle=&lt;UserHandle.hashCode()&gt;&amp;iconSize=&lt;px&gt;";
 * the answer is the activity's badged launcher icon for that user, drawn at iconSize x iconSize.
 */
public class AppIconRequestHandler extends RequestHandler {
    public static final String SCHEME = "appicon";

    public final Context context;
    public final LauncherApps launcherApps;
    public final UserManager userManager;

    public AppIconRequestHandler(Context context) {
        // The application context is kept so a long-lived handler does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.launcherApps = (LauncherApps) this.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        this.userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public boolean canHandleRequest(Request request) {
        // Requests without a URI, such as ones for resource ids, are left to other handlers.
        return request.uri != null && SCHEME.equals(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        ComponentName component = parseComponent(uri.toString());
        if (component == null) {
            throw new IOException("Bad app icon request: " + uri);
        }
        UserHandle user = findUser(uri.getQueryParameter("userHandle"));
        // A missing or non-numeric iconSize falls back to 52 dp converted to pixels.
        int size = parseInt(uri.getQueryParameter("iconSize"), FileUtils.dpToPx(52));
        LauncherActivityInfo info = null;
        if (launcherApps != null) {
            // A package can expose several launcher activities, so the exact component is matched;
            // a null launcherApps leaves info null, which throws below.
            for (LauncherActivityInfo candidate : launcherApps.getActivityList(component.getPackageName(), user)) {
                if (component.equals(candidate.getComponentName())) {
                    info = candidate;
                    break;
                }
            }
        }
        if (info == null) {
            throw new IOException("No launcher activity " + component + " for " + user);
        }
        // The screen density picks matching icon resources, and the badge marks icons of other
        // profiles such as a work profile.
        Drawable icon = info.getBadgedIcon(context.getResources().getDisplayMetrics().densityDpi);
        if (icon == null) {
            throw new IOException("No icon for " + component);
        }
        Bitmap bitmap = FileUtils.scaleToBitmap(icon, size, size);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    /**
     * The component of "appicon://ComponentInfo{pkg/cls}?…".
     */
    static ComponentName parseComponent(String uri) {
        String rest = uri.substring((SCHEME + "://").length());
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        if (rest.startsWith("ComponentInfo{") && rest.endsWith("}")) {
            rest = rest.substring("ComponentInfo{".length(), rest.length() - 1);
        }
        return ComponentName.unflattenFromString(rest);
    }

    /**
     * The profile whose UserHandle.hashCode() is the given value; the current user otherwise.
     */
    UserHandle findUser(String hash) {
        if (hash != null && userManager != null) {
            for (UserHandle profile : userManager.getUserProfiles()) {
                // The parameter is the decimal hashCode text, so matching compares strings; no
                // match or a missing parameter gives the current user.
                if (String.valueOf(profile.hashCode()).equals(hash)) {
                    return profile;
                }
            }
        }
        return Process.myUserHandle();
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            // Null or unparsable text gives the default instead of an exception.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
