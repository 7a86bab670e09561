/*
 * Screen shown after finishing: both its finish button and the Back key close it and open the
 * level map with transition style 3. Every key press is consumed, so Back never returns to the
 * previous activity.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.umeng.analytics.MobclickAgent;

public class TFinishActivity extends TBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		SimpleButton btnFinish = (SimpleButton)findViewById(R.id.finish_over);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				gotoMap();
				MobclickAgent.onEvent(getBaseContext(), "event_click_finish_activity_finish");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			gotoMap();
		}
		return true;
	}
	
	private void gotoMap(){
		// The screen is finished before the map activity is started with transition style 3.
		finish();
		Intent intent = new Intent(this, TMapActivity.class);
		AnimationUtil.startActivity(this, intent, 3);
	}

}
