/*
 * Handles taps on a map level point: when the point is current and the finger lifts, it opens the
 * level info screen if lives remain, otherwise pushes the pay fragment onto the map's stack.
 */
package com.alvoria.trueorfalse.map;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TLevelInfoActivity;
import com.alvoria.trueorfalse.activity.TMapActivity;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.umeng.analytics.MobclickAgent;

public class LevelPointOnTouchListener implements View.OnTouchListener{

	/**
	 * Auto-unboxed when tested, so a null value throws NullPointerException on the first touch.
	 */
	private Boolean mIsCurrent;
	
	public LevelPointOnTouchListener(Boolean isCurrent){
		setIsCurrent(isCurrent);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A tap opens once, on release.
		if (mIsCurrent && event.getAction() == MotionEvent.ACTION_UP) {
			// Both branches need the live map activity as context, so without it the tap is
			// consumed and ignored.
			if (TMapActivity.INSTANCE == null)
				return true;
			int n = TGlobalVars.getInstance().userConfig().life();
			if (n > 0) {
				Intent intent = new Intent(TMapActivity.INSTANCE,
						TLevelInfoActivity.class);
				AnimationUtil.startActivity(TMapActivity.INSTANCE, intent, 4);
				MobclickAgent.onEvent(TMapActivity.INSTANCE, "event_click_map_point");
			} else {
				TMapActivity.INSTANCE.pushFragment(PayFragment.class,
						R.id.map_push_stack, null, true, 0);
			}
		}
		// Consuming every event, even on non-current points, keeps the gesture here so ACTION_UP
		// arrives.
		return true;
	}
	
	public void setIsCurrent(Boolean isCurrent) {
		this.mIsCurrent = isCurrent;
	}
}
