/*
 * Shows the result of one answered question: right or wrong, the answer text, progress as num/all,
 * and a level badge whose fill image covers the fraction num/all. Input comes from the string map
 * in dataIn. On a right answer, the fill image slides up into place. The share button captures the
 * activity content as a bitmap with a 400 by 400 thumbnail and pushes the share fragment. The next
 * button pops this fragment and starts the next question in the play activity.
 */
package com.alvoria.trueorfalse.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.utils.GameUtil;
import com.alvoria.trueorfalse.view.PartialImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CompleteFragment extends KXFragment {

	/**
	 * Repeating timer for the tap hint blink; tapAnimation creates it at most once.
	 */
	private CountDownTimer mTimer;
	private ViewGroup mTap;
	/**
	 * Counts timer ticks; it starts at -1 so the first tick makes it 0 and fades out.
	 */
	private int mIndex = -1;
	private PartialImageView mLevelImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initialize((ViewGroup)view);
		return view;
	}

	@SuppressWarnings("unchecked")
	private void initialize(ViewGroup vg) {
		// When dataIn is present, it must hold "num", "all" and "level" as integer strings, or
		// parseInt throws NumberFormatException. With no data, the defaults show a wrong answer at
		// 0/1 on level 1.
		HashMap<String, String> data = (HashMap<String, String>) dataIn;
		String ans = "";
		String state = "0";
		int num = 0, all = 1;
		int level = 1;
		if (data != null) {
			ans = data.get("answer");
			state = data.get("state");
			num = Integer.parseInt(data.get("num"));
			all = Integer.parseInt(data.get("all"));
			level = Integer.parseInt(data.get("level"));
		}

		ImageView img = (ImageView) vg.findViewById(R.id.complete_icon);
		String completeStr; 
		// Any state other than "0" counts as a right answer.
		if (state.equals("0")) {
			completeStr = getContext().getString(R.string.wrong);
			img.setImageResource(R.drawable.tip_wrong_icon);
		} else {
			completeStr = getContext().getString(R.string.right);
			img.setImageResource(R.drawable.tip_right_icon);
		}

		TextView comView = (TextView) vg.findViewById(R.id.complete_text);
		comView.setText(completeStr);
		TextView ansView = (TextView) vg.findViewById(R.id.complete_answer);
		ansView.setText(ans);
		TextView perView = (TextView) vg.findViewById(R.id.complete_qes_num);
		String per = String.format("%d/%d", num, all);
		perView.setText(per);
		// The empty badge is looked up by name; for example, level 3 gives drawable
		// level_empty_03.
		int logoid = getLogoByLevel(level, 0);
		ImageView logo = (ImageView) vg
				.findViewById(R.id.complete_level_empty_icon);
		logo.setImageResource(logoid);
		mLevelImage = (PartialImageView) vg
				.findViewById(R.id.complete_level_fill_icon);
		String logoFill = GameUtil.levelLogo(level, GameUtil.Level_Logo_Type.FILL);
		// Float division, so num 3 of all 4 gives 0.75 instead of the integer 0.
		float percent = (float)num/all; 
		mLevelImage.setImage(logoFill, percent);
		// Only a right answer animates the badge fill; a wrong one shows it static.
		if(!state.equals("0")){
			imgAnimation(percent);
		}
		
		btnEvent(vg);
	}

	private void btnEvent(ViewGroup vg) {
		SimpleButton share = (SimpleButton) vg.findViewById(R.id.btn_share_wx);
		SimpleButton next = (SimpleButton) vg
				.findViewById(R.id.btn_next_question);

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 微信平台分享
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				HashMap<String, Object> data = new HashMap<String, Object>();
				// The snapshot covers the activity's content view, so it includes this result
				// screen. The thumbnail is scaled and center-cropped to 400 by 400.
				Bitmap b = TPlayActivity.getBitmapOfView(getContext().getWindow().getDecorView().findViewById(android.R.id.content));				Bitmap thumb = ThumbnailUtils.extractThumbnail(b, 400, 400);
				data.put("thumb", thumb);
				data.put("image", b);
				getContext().pushFragment(ShareFragment.class, R.id.play_push_stack, data,true,ShareFragment.SHARE_CODE_SHARE);
				MobclickAgent.onEvent(getContext(), "event_click_complete_share");
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下一题
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				getContext().popTopFragment();
				TPlayActivity.INSTANCE.begin();
				MobclickAgent.onEvent(getContext(), "event_click_complete_next");
			}
		});
	}

	private void tapAnimation() {
		if(mTimer == null) {
			// Runs for 600000 ms and ticks every 1500 ms, which gives about 400 blinks, each one
			// swapping the fade direction.
			mTimer = new CountDownTimer(600000, 1500) {
				@Override
				public void onFinish() {
					if(mTap!=null)
						mTap.clearAnimation();
				}

				@Override
				public void onTick(long millisUntilFinished) {
					if(mTap!=null) {
						mTap.clearAnimation();
						mIndex++;
						// Even ticks fade mTap out to 30% alpha and odd ticks fade it back in.
						// Each animation lasts as long as the tick interval.
						if (mIndex % 2 == 0) {
							Animation animation = fadeOut();
							mTap.setAnimation(animation);
							animation.startNow();
						} else {
							Animation animation = fadeIn();
							mTap.setAnimation(animation);
							animation.startNow();
						}
					}
				}
			}.start();
		}
	}

	private void imgAnimation(float percent){
		mLevelImage.clearAnimation();
        // The start offset is the scaled 120 dp badge size times the fraction. For example, 120
        // scaled pixels at 0.5 starts the image 60 pixels lower, and it moves up to rest in 500
        // ms.
        int height = (int)(KXLocalDisplay.getScaledWidthPixelsByDP(120) * percent);
        TranslateAnimation translateAnimation =  new TranslateAnimation(0, 0, height, 0);   
        translateAnimation.setDuration(500);   
        LinearInterpolator linearInterpolator = new  LinearInterpolator();    
        translateAnimation.setInterpolator(linearInterpolator);   
        // fillAfter keeps the image at its final position after the animation ends.
        translateAnimation.setFillAfter(true);        
        translateAnimation.setRepeatCount(0);  
        mLevelImage.setAnimation(translateAnimation);  
        translateAnimation.startNow();
	}
	
	private Animation fadeOut() {
		AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f);
		alpha.setDuration(1500);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setFillAfter(true);
		// With repeatCount 1, each alpha animation plays twice, 3000 ms in total, unless the next
		// tick clears it first.
		alpha.setRepeatCount(1);
		return alpha;
	}

	private Animation fadeIn() {
		AlphaAnimation alpha = new AlphaAnimation(0.3f, 1f);
		alpha.setDuration(1500);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setFillAfter(true);
		alpha.setRepeatCount(1);
		return alpha;
	}

	/**
	 * Type 0 selects the empty badge name and any other value selects the fill name. getIdentifier
	 * returns 0 when no drawable has that name.
	 */
	private int getLogoByLevel(int level, int type) {
		String name;
		if (type == 0) {
			name = String.format("level_empty_%02d", level);

		} else
			name = String.format("level_fill_%02d", level);
		return getContext().getResources().getIdentifier(name, "drawable",
				getContext().getPackageName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_complete;
	}

}
