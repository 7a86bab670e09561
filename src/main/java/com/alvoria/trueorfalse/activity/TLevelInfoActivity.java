/*
 * Shows the details of one level and lets the player start it or go back to the map. The level's
 * data map comes from TSubjectManager.fetchSubject(). When that returns null, the level comes from
 * the intent's int "level" extra, where -1 means the last subject. The map's level, correct,
 * power, skip and time fields fill the title, logo and four count texts. Play starts TPlayActivity
 * with the level. Close and the back key both return to the map, and every key event is consumed.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.alvoria.trueorfalse.utils.GameUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TLevelInfoActivity extends TBaseActivity {

	/**
	 * Ends up holding the level field of the shown map, which is what the play button sends.
	 */
	private int mLevel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levelinfo);
		
		initialize();
	}

	private void initialize() {
		// Values are read with String.valueOf and then parseInt, so a field may hold either an
		// Integer or a numeric String; a missing field becomes "null" and throws.
		HashMap curLevelInfo = TSubjectManager.getInstance().fetchSubject();
		if (curLevelInfo == null) {
    		Intent it = getIntent();
    		// With no extra the first level is used.
    		mLevel = it.getIntExtra("level", 1);
    		// -1 means the latest level
    		if (mLevel == -1) {
    			mLevel = TSubjectManager.getInstance().size();
    		}
    		// Levels count from 1 and subjects from 0: level 3 reads subject(2), and -1 turned
    		// into size() reads the last subject.
    		curLevelInfo = TSubjectManager.getInstance().subject(mLevel - 1);
		}

		int level = Integer.parseInt(String.valueOf(curLevelInfo.get("level")));
		// Overwrites the intent value, so the map's own field wins when fetchSubject supplied the
		// data.
		mLevel = level;
		String logo = GameUtil.levelLogo(level, GameUtil.Level_Logo_Type.LEVEL);
		int qesNum = Integer.parseInt(String.valueOf(curLevelInfo.get("correct")));
		int energe = Integer.parseInt(String.valueOf(curLevelInfo.get("power")));
		int skip = Integer.parseInt(String.valueOf(curLevelInfo.get("skip")));
		int time = Integer.parseInt(String.valueOf(curLevelInfo.get("time")));
		
		TextView titleView = (TextView) findViewById(R.id.levelinfo_title_text);
		ImageView logoView = (ImageView) findViewById(R.id.level_icon);
		TextView qesView = (TextView) findViewById(R.id.levelinfo_qes_num);
		TextView powerView = (TextView) findViewById(R.id.levelinfo_energe_num);
		TextView skipView = (TextView) findViewById(R.id.levelinfo_pass_num);
		TextView timeView = (TextView) findViewById(R.id.levelinfo_time_num);
		
		// Each string resource takes the number as its format argument.
		String title = getString(R.string.play_current_title, level);
		String qes = getString(R.string.levelinfo_qes_num, qesNum);
		String power = getString(R.string.levelinfo_energe_num, energe);
		String skipNum = getString(R.string.levelinfo_pass_num, skip);
		String timeNum = getString(R.string.levelinfo_time_num, time);
		
		titleView.setText(title);
		logoView.setImageResource(getImageId(logo));
		qesView.setText(qes);
		powerView.setText(power);
		skipView.setText(skipNum);
		timeView.setText(timeNum);

		SimpleButton close = (SimpleButton) findViewById(R.id.btn_levelinfo_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
                // finish() only marks this screen to close, so the map can still be started right
                // after it.
                finish();
                gotoMap();
                
				MobclickAgent.onEvent(getBaseContext(), "event_click_levelinfo_close");
			}
		});
		
		SimpleButton play = (SimpleButton) findViewById(R.id.levelinfo_btn_play);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Intent it = new Intent(TLevelInfoActivity.this, TPlayActivity.class);
				it.putExtra("level", mLevel);
				AnimationUtil.startActivity(TLevelInfoActivity.this, it, 1);
				finish();

				MobclickAgent.onEvent(getBaseContext(), "event_click_levelinfo_play", String.valueOf(mLevel));
			}
		});
	}
	
	private int getImageId(String name) {
		// Returns 0 when the logo name has no drawable.
		return getResources().getIdentifier(name, "drawable", getBaseContext().getPackageName());
	}
	
	private void gotoMap() {
        Intent it = new Intent(this, TMapActivity.class);
        AnimationUtil.startActivity(this, it, 2);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key leaves this screen; other keys are swallowed because true is returned
		// for all of them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoMap();
            finish();
        }
		
		return true;
	}
}
