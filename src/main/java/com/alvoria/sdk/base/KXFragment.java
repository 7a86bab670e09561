package com.alvoria.sdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvoria.sdk.utils.LogUtil;

/**
 * A screen part that a KXFragmentActivity pushes over its content. dataIn and code are the data and
 * code given to pushFragment.
 */
public abstract class KXFragment extends Fragment {
	public Object dataIn;
	public int code;
	KXFragmentActivity mActivity;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// Touches on the pushed part must not fall through to the views below it.
		view.setClickable(true);
		return view;
	}

	/**
	 * The activity that pushed this fragment; it stays set after the fragment is popped, so a
	 * handler may pop itself and then push another part.
	 */
	@Override
	public KXFragmentActivity getContext() {
		return mActivity != null ? mActivity : (KXFragmentActivity) getActivity();
	}

	/**
	 * Called on Back while this fragment is on top. True lets the activity pop it; false means
	 * the fragment handled Back itself.
	 */
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * Called when this fragment is on top again because the fragment above it closed without a
	 * result; the packet tells which one closed.
	 */
	public void onBackFailed(KXFragmentActivity.CommunicationPacket packet) {
		LogUtil.i("KXFragment", getClass().getSimpleName() + " is on top again after " + packet.from.getSimpleName());
	}
}
