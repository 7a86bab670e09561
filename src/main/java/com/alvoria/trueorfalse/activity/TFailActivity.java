/*
 * Screen shown after the player fails a level. It offers to continue with a remaining life, to end
 * the game, or to buy lives when none are left. It reads the level from the "level" int extra,
 * defaulting to 1. It builds the buttons from the current life count, and it sends Back to the
 * game-over screen unless the pay dialog is open.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.umeng.analytics.MobclickAgent;

public class TFailActivity extends TBaseActivity {
	
	private SimpleButton mUseOtherLife;
	private SimpleButton mFinish;
	private SimpleButton mBuy;
	private SimpleButton mClose;
	private TextView mTipView;
	private ViewGroup mFailBtnContainer;
	
	/**
	 * Used only to pass the level on to TGameOverActivity when Back is pressed.
	 */
	private int mLevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fail);
		initialize();
	}
	
	private void initialize(){
		mTipView = (TextView)findViewById(R.id.user_all_recover_tip);
		mFailBtnContainer = (ViewGroup)findViewById(R.id.fail_has_other_life);
		mUseOtherLife = (SimpleButton)findViewById(R.id.btn_use_other_life);
		mFinish = (SimpleButton)findViewById(R.id.btn_finish);
		mBuy = (SimpleButton)findViewById(R.id.btn_recover);
		mClose = (SimpleButton)findViewById(R.id.btn_over_close);
		
		Intent intent = getIntent();
		mLevel = intent.getIntExtra("level", 1);
		
		// Zero or negative lives count as none left, and only the buy button is shown.
		if(TGlobalVars.getInstance().userConfig().life() <= 0){
			noLife();
		}
		else{
			otherChance();
		}
		
		btnEvent();
	}
	
	private void noLife(){
		mFailBtnContainer.setVisibility(View.GONE);
		mTipView.setVisibility(View.GONE);
		mBuy.setVisibility(View.VISIBLE);
	}
	
	private void otherChance(){
		mBuy.setVisibility(View.GONE);
		mFailBtnContainer.setVisibility(View.VISIBLE);
		mTipView.setVisibility(View.VISIBLE);
		// The recovery time is in seconds. 125 becomes minute 2 and second 5 and shows as "02:05",
		// while 0 hides the tip.
		int recoverTime = TGlobalVars.getInstance().userConfig().getRecoverTime();
		int minute = recoverTime / 60;
		int second = recoverTime % 60;
		
		if(minute == 0 && second == 0){
			mTipView.setVisibility(View.GONE);
		}
		else{
			String time = String.format("%02d:%02d", minute, second);
			String txt = getString(R.string.recover_tip, time);
			mTipView.setText(txt);
		}
		
	}

	private void btnEvent(){
		mUseOtherLife.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Intent intent = new Intent(TFailActivity.this, TPlayActivity.class);
				// The fail screen is closed before the play screen is started with transition
				// style 2.
				finish();
				AnimationUtil.startActivity(TFailActivity.this, intent, 2);
				MobclickAgent.onEvent(getBaseContext(), "event_click_use_other_life");
			}
		});
		
		mFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Intent intent = new Intent(TFailActivity.this, TStartActivity.class);
				AnimationUtil.startActivity(TFailActivity.this, intent, 3);
				finish();
				MobclickAgent.onEvent(getBaseContext(), "event_click_fail_finish_game");
			}
		});
		
		mBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				// The pay dialog is pushed into the fail_push_stack container, which onKeyDown
				// checks so that Back closes the dialog first.
				pushFragment(PayFragment.class, R.id.fail_push_stack, null, true, 0);
				MobclickAgent.onEvent(getBaseContext(), "event_click_fail_activity_buy_life");
			}
		});
		
		// The close button is wired whatever the life count, and it behaves like finish by
		// returning to the start screen.
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Intent intent = new Intent(TFailActivity.this, TStartActivity.class);
				AnimationUtil.startActivity(TFailActivity.this, intent, 3);
				finish();
				MobclickAgent.onEvent(getBaseContext(), "event_click_fail_activity_close");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to an open dialog first, else to the game-over screen, not the previous
		// activity. Returning true consumes every key, not just Back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(getFragmentManager().findFragmentById(R.id.fail_push_stack) != null)
				return super.onKeyDown(keyCode, event);
			Intent intent = new Intent(this, TGameOverActivity.class);
			// All of this screen's extras are copied, then "level" is overwritten with the level
			// as a String.
			intent.putExtras(getIntent());
			intent.putExtra("level", String.valueOf(mLevel));
			AnimationUtil.startActivity(this, intent, 2);
			finish();
		}
		
		return true;
	}
}
