package app.model;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import app.appmanager.AppUser;

/**
 * One launchable activity of an installed app, for one user profile. Two entries are equal when
 * they name the same component for the same user, so lists built by separate loads compare.
 */
public class AppEntry {
    public String label;
    public Drawable icon;
    public String packageName;
    public String className;
    public AppUser user;

    public AppEntry() {
    }

    /**
     * The int argument carries no meaning (callers pass 0).
     */
    public AppEntry(int unused) {
        this();
    }

    /**
     * The component in ComponentName.toString() form, "ComponentInfo{pkg/cls}": the key of the app
     * map, of the hidden-apps list, of icon-pack filters and of the appicon URI.
     */
    public String getComponentString() {
        return new ComponentName(packageName, className).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppEntry)) {
            return false;
        }
        AppEntry other = (AppEntry) o;
        return Objects.equals(packageName, other.packageName)
                && Objects.equals(className, other.className)
                && Objects.equals(userHandle(), other.userHandle());
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, className, userHandle());
    }

    private Object userHandle() {
        return user == null ? null : user.getUserHandle();
    }

    @Override
    public String toString() {
        return label + " " + getComponentString();
    }
}
