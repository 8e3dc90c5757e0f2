/*
 * Wraps a list of fragments for a view pager; addFragment appends pages, and the pager reads the
 * count, each fragment and its title by position from two parallel lists.
 */
package com.alvolia.android.brightness_pro.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class Adapters {

	public static final class FragmentListAdapter extends FragmentPagerAdapter {
		private final List<Fragment> pages;
		/**
		 * Kept the same length as pages; addFragment adds a null entry per fragment, so
		 * getPageTitle returns null.
		 */
		private final List<String> titles;

		public FragmentListAdapter(FragmentManager manager) {
			super(manager);
			pages = new ArrayList<Fragment>();
			titles = new ArrayList<String>();
		}

		@Override
		public final Fragment getItem(int pos) {
			// pos must be below getCount(), otherwise the list throws IndexOutOfBoundsException.
			return pages.get(pos);
		}

		@Override
		public final int getCount() {
			return pages.size();
		}

		@Override
		public final CharSequence getPageTitle(int pos) {
			return titles.get(pos);
		}

		public final void addFragment(Fragment frag) {
			pages.add(frag);
			// No title
			titles.add(null);
		}
	}
}
