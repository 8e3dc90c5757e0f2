/*
 * Stand-in for the shrunk support library's Fragment under its short name: the real
 * android.support.v4.app.Fragment of support-v4 r7, whose view the app reads as the field I.
 */
package android.support.v4.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class k extends Fragment {
	/** The fragment's view; null while it has none. */
	public View I;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		I = view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		I = null;
	}
}
