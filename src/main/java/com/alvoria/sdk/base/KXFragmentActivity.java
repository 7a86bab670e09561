package com.alvoria.sdk.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Activity that stacks KXFragments over its content: pushFragment shows one on top of the others
 * in a container view, popTopFragment removes the top one, and Back goes to the top one first.
 */
public class KXFragmentActivity extends Activity {

	/**
	 * What a closing fragment hands to the fragment below it: its class.
	 */
	public static class CommunicationPacket {
		public final Class<? extends KXFragment> from;

		public CommunicationPacket(Class<? extends KXFragment> from) {
			this.from = from;
		}
	}

	private final ArrayList<KXFragment> mFragments = new ArrayList<KXFragment>();

	/**
	 * Creates cls, hands it data and code, and adds it to the container on top of any fragments
	 * already pushed. animated fades it in.
	 */
	public KXFragment pushFragment(Class<? extends KXFragment> cls, int containerId, Object data,
			boolean animated, int code) {
		KXFragment fragment;
		try {
			fragment = cls.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + cls.getName(), e);
		}
		fragment.dataIn = data;
		fragment.code = code;
		fragment.mActivity = this;
		mFragments.add(fragment);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (animated) {
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		ft.add(containerId, fragment);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		return fragment;
	}

	/**
	 * Removes the last pushed fragment. The fragment left on top hears onBackFailed, since the
	 * one above it closed without a result.
	 */
	public void popTopFragment() {
		if (mFragments.isEmpty()) {
			return;
		}
		KXFragment top = mFragments.remove(mFragments.size() - 1);
		if (!isDestroyed()) {
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().remove(top).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		if (!mFragments.isEmpty()) {
			mFragments.get(mFragments.size() - 1).onBackFailed(new CommunicationPacket(top.getClass()));
		}
	}

	KXFragment getTopFragment() {
		return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
	}

	/**
	 * With fragments pushed, Back asks the top one and pops it when it agrees; otherwise the
	 * activity handles Back as usual.
	 */
	@Override
	public void onBackPressed() {
		KXFragment top = getTopFragment();
		if (top == null) {
			super.onBackPressed();
		} else if (top.onBackPressed()) {
			popTopFragment();
		}
	}
}
