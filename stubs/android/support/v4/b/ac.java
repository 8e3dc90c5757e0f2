/*
 * Stand-in for the shrunk support library's FragmentPagerAdapter under its short name: its short
 * abstract members answer the real android.support.v4.app.FragmentPagerAdapter of support-v4 r7.
 */
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class ac extends FragmentPagerAdapter {

	public ac(s manager) {
		super(manager.a);
	}

	/** The page at a position. */
	public abstract k a(int position);

	/** The number of pages. */
	public abstract int c();

	/** The page's title. */
	public abstract CharSequence b(int position);

	@Override
	public final Fragment getItem(int position) {
		return a(position);
	}

	@Override
	public final int getCount() {
		return c();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return b(position);
	}
}
