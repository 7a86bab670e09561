/*
 * Offers a choice between using an extra heart and ending the game. Close and finish both open the
 * game-over activity with the level, total and answered counts from dataIn, then finish the play
 * activity. The extra-heart button pops this fragment. It then either spends a stored extra heart
 * in the play activity or, when none is left, pushes the buy-heart fragment.
 */
package com.alvoria.trueorfalse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TGameOverActivity;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ExtraHeartFragment extends KXFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initialize((ViewGroup)view);
		return view;
	}

	private void initialize(ViewGroup vg) {
		SimpleButton extrabtn = (SimpleButton) vg.findViewById(R.id.btn_use_other_heart);
		SimpleButton finish   = (SimpleButton) vg.findViewById(R.id.btn_finish);
		SimpleButton close    = (SimpleButton) vg.findViewById(R.id.btn_over_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				gotoGameOver();
				MobclickAgent.onEvent(getContext(), "event_click_extraheart_close");
			}
		});
		
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//结束游戏
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				gotoGameOver();
				MobclickAgent.onEvent(getContext(), "event_click_extraheart_finish");
				return;
			} 
		});
		extrabtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				// The count is read before the fragment is popped. A count of zero or less sends
				// the player to buy hearts instead.
				int num = TGlobalVars.getInstance().userConfig().extraHeart();
				getContext().popTopFragment();
				if(num > 0){
					TPlayActivity.INSTANCE.useExtraHeart();
				} else {
					// BuyHeartFragment is pushed onto the same play stack with no input data.
					getContext().pushFragment(BuyHeartFragment.class, R.id.play_push_stack, null, true, 0);
				}
				
				MobclickAgent.onEvent(getContext(), "event_click_extraheart_useextra");
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void gotoGameOver(){
		Intent it = new Intent(TPlayActivity.INSTANCE, TGameOverActivity.class);
		// dataIn must be a map here. String.valueOf turns a missing key into the text "null"
		// rather than failing.
		HashMap<String, String> data = (HashMap<String,String>)dataIn;
		String level = String.valueOf(data.get("level"));
		String all   = String.valueOf(data.get("all"));
		String num   = String.valueOf(data.get("num"));
		it.putExtra("level", level);
		it.putExtra("all",   all);
		it.putExtra("num",   num);
		// This fragment is popped and the game-over activity is launched from the play activity
		// before that activity is finished, so back from game over does not return to the question
		// screen.
		getContext().popTopFragment();
		AnimationUtil.startActivity(TPlayActivity.INSTANCE, it, 3);
		TPlayActivity.INSTANCE.finish();		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_extraheart;
	}

}
