package com.alvolia.android.brightness_pro.util;

import android.support.v4.b.ac;
import android.support.v4.b.k;
import android.support.v4.b.s;

import java.util.ArrayList;
import java.util.List;

public final class Adapters {

	public static final class FragmentListAdapter extends ac {
		private final List<k> pages;
		private final List<String> titles;

		public FragmentListAdapter(s adapter) {
			super(adapter);
			pages = new ArrayList<k>();
			titles = new ArrayList<String>();
		}

		@Override
		public final k a(int pos) {
			// pos must be below c(), otherwise the list throws IndexOutOfBoundsException.
			return pages.get(pos);
		}

		@Override
		public final int c() {
			return pages.size();
		}

		@Override
		public final CharSequence b(int pos) {
			return titles.get(pos);
		}

		/**
		 * pages and titles always grow together so indexes match. Every title is null.
		 */
		public final void addFragment(k frag) {
			pages.add(frag);
			// No title
			titles.add(null);
		}
	}
}
