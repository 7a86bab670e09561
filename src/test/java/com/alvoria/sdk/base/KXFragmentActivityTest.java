/*
 * Checks the fragment stack of KXFragmentActivity under Robolectric. pushFragment hands each part
 * its data and code and stacks its view in a container. Back asks the top part before popping it,
 * the part below hears which class closed above it, and Back on an empty stack finishes the
 * Activity. A part that has been popped can still push the next part through its context.
 */
package com.alvoria.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KXFragmentActivityTest {
	/**
	 * View id of the host's container, passed to every pushFragment call.
	 */
	static final int STACK = 0x7f0e0001;

	public static class HostActivity extends KXFragmentActivity {
		FrameLayout stack;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			stack = new FrameLayout(this);
			stack.setId(STACK);
			setContentView(stack);
		}
	}

	/** Like the pay dialog: hears the part above it close. */
	public static class Lower extends KXFragment {
		KXFragmentActivity.CommunicationPacket heard;

		@Override
		protected int getLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		public void onBackFailed(KXFragmentActivity.CommunicationPacket packet) {
			super.onBackFailed(packet);
			heard = packet;
		}
	}

	/** Like the web page: keeps Back while it has history. */
	public static class Upper extends KXFragment {
		boolean history = true;

		@Override
		protected int getLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		public boolean onBackPressed() {
			// The first call returns false and keeps the part while clearing history; the second
			// returns true, so the part can be popped.
			boolean ret = !history;
			history = false;
			return ret;
		}
	}

	HostActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	@Test
	public void pushShowsOnTopAndBackPopsWhenTheTopAgrees() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The last argument is the code the part reads back later, so lower.code must be 3.
		Lower lower = (Lower) activity.pushFragment(Lower.class, STACK, data, true, 3);
		Upper upper = (Upper) activity.pushFragment(Upper.class, STACK, null, true, 0);
		assertSame(data, lower.dataIn);
		assertEquals(3, lower.code);
		assertSame(activity, upper.getContext());
		assertEquals(2, activity.stack.getChildCount());
		assertSame(upper.getView(), activity.stack.getChildAt(1));

		// Upper still has history, so the first Back keeps both parts and Lower hears nothing.
		activity.onBackPressed();
		assertSame(upper, activity.getTopFragment());
		assertNull(lower.heard);

		activity.onBackPressed();
		assertSame(lower, activity.getTopFragment());
		assertEquals(1, activity.stack.getChildCount());
		assertSame(Upper.class, lower.heard.from);

		// Lower uses the base onBackPressed, so it is popped too, which empties the container
		// without finishing; only the next Back finishes the Activity.
		activity.onBackPressed();
		assertEquals(0, activity.stack.getChildCount());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPoppedFragmentCanStillPushTheNextPart() {
		Lower first = (Lower) activity.pushFragment(Lower.class, STACK, null, true, 0);
		// getContext still returns the Activity after the pop, so the part can push the next one.
		first.getContext().popTopFragment();
		first.getContext().pushFragment(Upper.class, STACK, null, true, 0);
		assertEquals(1, activity.stack.getChildCount());
		assertTrue(activity.getTopFragment() instanceof Upper);
		// The popped part is not told that it was closed.
		assertNull(first.heard);
	}
}
