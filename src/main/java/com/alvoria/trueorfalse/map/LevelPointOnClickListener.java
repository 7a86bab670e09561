/*
 * Handles taps on a map level point by playing a click sound and then opening the level info
 * screen, or pushing the pay fragment onto the map when no lives are left. A tap acts only on the
 * current level, or on any level once the game is complete, and only while TMapActivity.INSTANCE
 * is set.
 */
package com.alvoria.trueorfalse.map;

import android.content.Intent;
import android.view.View;

import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TLevelInfoActivity;
import com.alvoria.trueorfalse.activity.TMapActivity;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.umeng.analytics.MobclickAgent;

public class LevelPointOnClickListener implements View.OnClickListener{
	
	private Boolean mIsCurrent;
	private int mIndex;
	
	public LevelPointOnClickListener(Boolean isCurrent, int index){
		setIsCurrent(isCurrent);
		mIndex = index;
	}

	private void gotoplay(){
		int life = TGlobalVars.getInstance().userConfig().life();
		if(life > 0){
			Intent intent = new Intent(TMapActivity.INSTANCE, TLevelInfoActivity.class);
			// The index is zero-based, so the "level" extra is one-based; for example, index 4
			// sends 5.
			intent.putExtra("level", (mIndex+1));
			AnimationUtil.startActivity(TMapActivity.INSTANCE, intent, 4);
			// 统计点击人次
		    MobclickAgent.onEvent(TMapActivity.INSTANCE, "event_click_map_point");
		}else{
			TMapActivity.INSTANCE.pushFragment(PayFragment.class, R.id.map_push_stack, null, true, 0);
		} 
	}
	
	@Override
	public void onClick(View v) {
		// The sound plays on every tap, even when the tap then does nothing.
		TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
		
        if(mIsCurrent && null != TMapActivity.INSTANCE){            
			gotoplay();
        }else if(TGlobalVars.getInstance().userConfig().GameComplete() && null != TMapActivity.INSTANCE){
            gotoplay();
        }
	}
	
	public void setIsCurrent(Boolean isCurrent){
		mIsCurrent = isCurrent;
	}

}
