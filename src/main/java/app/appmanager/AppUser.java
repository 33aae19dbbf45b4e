package app.appmanager;

import android.os.Process;
import android.os.UserHandle;

// Wraps a user profile; the current user is stored as null
public final class AppUser {
    public final UserHandle userHandle;

    public AppUser(UserHandle userHandle) {
        // Both null and the caller's own user store null; getUserHandle turns null back into
        // Process.myUserHandle().
        if (userHandle == null || Process.myUserHandle().equals(userHandle)) {
            this.userHandle = null;
        } else {
            this.userHandle = userHandle;
        }
    }

    public UserHandle getUserHandle() {
        return userHandle != null ? userHandle : Process.myUserHandle();
    }
}
