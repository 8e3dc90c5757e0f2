/*
 * Stand-in for the shrunk support library's fragment manager under its short name: it holds the
 * activity's real android.support.v4.app.FragmentManager of support-v4 r7.
 */
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class s {
	public final FragmentManager a;

	public s(FragmentManager manager) {
		a = manager;
	}
}
