/*
 * Shows the level-cleared screen: it reads the "level" string extra, displays that level's filled
 * logo, and shows a spot ad on even levels. The next button goes back to the map and finishes this
 * activity. Key presses are consumed, so only that button leaves the screen.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.adv.YouMi;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.utils.GameUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 过关界面
 */

public class TSuccActivity extends TBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_succ);			
		initialize();						
	}
	
	/**
	 * 初始化
	 */
	private void initialize(){
		 SimpleButton next = (SimpleButton)findViewById(R.id.succ_next_level);
		 next.setOnClickListener(
			new View.OnClickListener() {
	        	@Override
				public void onClick(View v) { 
	        		
	        		TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
	        		
	        		Intent it = new Intent(TSuccActivity.this,TMapActivity.class);
	        		AnimationUtil.startActivity(TSuccActivity.this, it, 3);
	        		MobclickAgent.onEvent(getBaseContext(), "event_click_succ_next");
	        		// Finishing drops this screen from the back stack, so going back from the map
	        		// skips it.
	        		finish();
	        	}	        	
	        }
		);
		
		initLogo();
	}
	
	private void initLogo(){
		String level = getIntent().getStringExtra("level");		
		// The extra must be a decimal integer string. Integer.parseInt throws on a null or
		// non-numeric value.
		String logoFill=GameUtil.levelLogo(Integer.parseInt(level),GameUtil.Level_Logo_Type.FILL);
		ImageView logo = (ImageView)findViewById(R.id.succ_level_icon);
		logo.setImageResource(this.getResId(logoFill));	
		// For example, level 4 shows the ad and level 5 does not.
		if ((Integer.parseInt(level) % 2 == 0)) {
			YouMi.getInstance(this).spotManagerShow();
		}
	}
	
	/**
	 * Resolves a drawable by name in this package. getIdentifier returns 0 when no drawable has
	 * that name.
	 */
	private int getResId(String name){
		return this.getResources().getIdentifier(
                name, "drawable", getPackageName());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, including Back.
		return true;
	}
}
