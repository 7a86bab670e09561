/*
 * Shows the scrollable level map and the actions that start from it. onCreate registers the static
 * INSTANCE, binds the scroll views, the title and the two buttons, and creates the Handler. Each
 * onStart rebuilds the MapView and, after a delay, scrolls to the current level's coordinates.
 * Back opens the start screen without finishing the map. Play opens level info for the latest
 * level when lives remain, otherwise it pushes PayFragment.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.alvoria.trueorfalse.map.LevelCoordinate;
import com.alvoria.trueorfalse.map.MapView;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.umeng.analytics.MobclickAgent;

public class TMapActivity extends TBaseActivity {

	/**
	 * Static handle to the most recently created map, set in onCreate and cleared when that map
	 * is destroyed.
	 */
	public static TMapActivity INSTANCE;

	/**
	 * Nested scroll views: the vertical one carries the y offset and the horizontal one the x
	 * offset of a level point.
	 */
	private ScrollView verticalScroll;
	private HorizontalScrollView horizontalScroll;
	private MapView mapView;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);

		INSTANCE = this;
		
		initialize();
		btnEvent();

        // Created after the views are bound but before onStart runs, so the null check there
        // passes on the first start; it posts to the looper of the thread that created it.
        mHandler = new Handler();
    }

	private void btnEvent() {
        SimpleButton back = (SimpleButton) findViewById(R.id.btn_back);
        SimpleButton play = (SimpleButton) findViewById(R.id.btn_play);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
                Intent it = new Intent(TMapActivity.this, TStartActivity.class);
                // The map is not finished here, so it stays below the start screen.
                AnimationUtil.startActivity(TMapActivity.this, it, 4);

                MobclickAgent.onEvent(getBaseContext(), "event_click_map_back");
            }
        });
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
                int life = TGlobalVars.getInstance().userConfig().life();
                if (life > 0) {
	                Intent it = new Intent(TMapActivity.this, TLevelInfoActivity.class);
	                // -1 tells TLevelInfoActivity to show the last subject instead of a given
	                // level.
	                it.putExtra("level", -1);
	                AnimationUtil.startActivity(TMapActivity.this, it, 4);
                } else {
                	// No lives left: offer the payment screen
                	pushFragment(PayFragment.class, R.id.map_push_stack, null, true, 0);
                }

                MobclickAgent.onEvent(getBaseContext(), "event_click_map_play");
            }
        });
    }

	private void initialize() {
		mapView = (MapView) findViewById(R.id.map_view_container);
		verticalScroll = (ScrollView) findViewById(R.id.map_scroll_vertical);
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.map_scroll_horizontal);

		TextView titleView = (TextView) findViewById(R.id.center_text);
		String title = getString(R.string.map_title);
		titleView.setText(title);
		
		verticalScroll.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		verticalScroll.setSmoothScrollingEnabled(true);
		horizontalScroll.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		horizontalScroll.setSmoothScrollingEnabled(true);
	}

	private void gotoLevelPoint() {
		int curindex = TSubjectManager.getInstance().currentIndex();
		// Each row is {x, y} for one level index; an index outside the table throws
		// ArrayIndexOutOfBoundsException.
		int[] point = LevelCoordinate.coordinates[curindex];

		verticalScroll.smoothScrollTo(0, point[1]);
		horizontalScroll.smoothScrollTo(point[0], 0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the map is rebuilt each time the screen comes back into view.
		mapView.initialize();

		// Scroll to the current level once the map has been laid out
		if (mHandler != null) {
			// 500 ms delay; gotoLevelPoint reads currentIndex when it runs, not when it is posted.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					gotoLevelPoint();
				}

			}, 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when this instance is still the one registered, so destroying an older map
		// leaves a newer INSTANCE in place.
		if (INSTANCE == this)
			INSTANCE = null;
	}
}
