/*
 * Stand-in for the shrunk support library's app-compat activity under its short name. It extends
 * the real android.support.v4.app.FragmentActivity of support-v4 r7; b.a.f is the fragment manager.
 */
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v4.b.s;

public class m extends FragmentActivity {
	/** The fragment controller. */
	public final Controller b = new Controller(new s(getSupportFragmentManager()));

	public static final class Controller {
		/** The fragment host. */
		public final Host a;

		Controller(s manager) {
			a = new Host(manager);
		}
	}

	public static final class Host {
		/** The fragment manager. */
		public final s f;

		Host(s manager) {
			f = manager;
		}
	}
}
