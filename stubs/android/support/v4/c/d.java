/*
 * Stand-in for the shrunk support library's local broadcast manager under its short name. It hands
 * on to the real android.support.v4.content.LocalBroadcastManager of support-v4 r7, the same
 * instance that the services use.
 */
package android.support.v4.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public final class d {
	private final LocalBroadcastManager manager;

	private d(LocalBroadcastManager manager) {
		this.manager = manager;
	}

	public static d a(Context context) {
		return new d(LocalBroadcastManager.getInstance(context));
	}

	public final void a(BroadcastReceiver receiver, IntentFilter filter) {
		manager.registerReceiver(receiver, filter);
	}

	public final void a(BroadcastReceiver receiver) {
		manager.unregisterReceiver(receiver);
	}

	public final boolean a(Intent intent) {
		return manager.sendBroadcast(intent);
	}
}
