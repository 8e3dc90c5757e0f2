/*
 * Stand-in for the design library's TabLayout: a small tab strip with one tab per page of a
 * ViewPager. Tapping a tab shows its page.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupWithViewPager(final ViewPager pager) {
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int page = i;
			Tab tab = new Tab(getContext());
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pager.setCurrentItem(page);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public Tab getTabAt(int index) {
		return (Tab) getChildAt(index);
	}

	public static final class Tab extends ImageView {
		Tab(Context context) {
			super(context);
			setScaleType(ScaleType.CENTER_INSIDE);
		}

		public Tab setIcon(int resId) {
			setImageResource(resId);
			return this;
		}
	}
}
