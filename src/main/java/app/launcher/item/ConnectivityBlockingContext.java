/*
 * Wraps a context so the component using it sees ACCESS_NETWORK_STATE as denied and cannot
 * register for connectivity-change broadcasts. All other permission checks and receiver
 * registrations pass through to the base context.
 */
package app.launcher.item;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import android.os.Build;

/**
 * Context that hides network state access and connectivity broadcasts from the wrapped component.
 */
public class ConnectivityBlockingContext extends ContextWrapper {

	public ConnectivityBlockingContext(Context base) {
		super(base);
	}

	@Override
	public int checkCallingOrSelfPermission(String permission) {
		if ("android.permission.ACCESS_NETWORK_STATE".equals(permission)) {
			return PackageManager.PERMISSION_DENIED;
		}

		return super.checkCallingOrSelfPermission(permission);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// A filter holding the connectivity action is dropped as a whole, even if it lists other
		// actions too, and null is returned as when no sticky broadcast matches.
		if ((filter != null) && filter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")) {
			return null;
		}
		else {
			// RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions use the
			// two-argument registration.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getBaseContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) : getBaseContext().registerReceiver(receiver, filter);
		}
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		if ((filter != null) && filter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")) {
			return null;
		}
		else {
			return getBaseContext().registerReceiver(receiver, filter, flags);
		}
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// The platform throws IllegalArgumentException for a receiver that was never registered,
		// which includes every receiver blocked above, so callers can unregister them without
		// failing.
		try {
			super.unregisterReceiver(receiver);
		}
		catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}
}
