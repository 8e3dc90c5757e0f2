/*
 * Stand-in for the shrunk support library's Fragment under its short name. It has only the members
 * the app calls and hands them on to the real android.support.v4.app.Fragment of support-v4 r7.
 */
package android.support.v4.b;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class k extends Fragment {
	/** The fragment's view; null while it has none. */
	public View I;

	public final FragmentActivity a() {
		return getActivity();
	}

	public final String a(int resId) {
		return getString(resId);
	}

	public final Resources b() {
		return getResources();
	}

	public final void a(Intent intent) {
		startActivity(intent);
	}

	/** Called once the activity is created, after the view. */
	public void a(Bundle savedInstanceState) {
	}

	/** Creates the fragment's view. */
	public View a(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/** Resume. */
	public void k() {
	}

	/** Pause. */
	public void l() {
	}

	/** Stop. */
	public void m() {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		I = a(inflater, container);
		return I;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		k();
	}

	@Override
	public final void onPause() {
		super.onPause();
		l();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		I = null;
	}

	@Override
	public final void onStop() {
		super.onStop();
		m();
	}
}
