/*
 * Runs the game's main screen: it wires the start, invite, ad, settings, sound and
 * microblog-binding buttons, and keeps a header showing the player's lives and the time until the
 * next one recovers. onCreate inflates the layout, stores the instance in INSTANCE, runs
 * initialize to bind views and listeners, and starts the push service when it is not running.
 * Channel checks select which payment, ad and SDK code runs. setTitleContent redraws the header on
 * onStart and onPause. It shares the single mCountDownTimer with startCountDown, which chains one
 * countdown after another until the recover time reads zero.
 */
package com.alvoria.trueorfalse.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.adv.YouMi;
import com.alvoria.trueorfalse.common.Channel;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.ShareFragment;
import com.alvoria.trueorfalse.pay.PayMM;
import com.alvoria.trueorfalse.pay.PayManager;
import com.alvoria.trueorfalse.service.PushService;
import com.alvoria.trueorfalse.sns.QiHooToken;
import com.alvoria.trueorfalse.sns.TTokenInfo;
import com.alvoria.trueorfalse.utils.ServiceUtil;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;
import com.umeng.update.UmengUpdateAgent;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Description: 主界面
 */
public class TStartActivity extends TBaseActivity{		
	
	/**
	 * Holds one life icon per slot, rebuilt on each setTitleContent call.
	 */
	private ViewGroup mLifeContainer;	//生命容器
	private TextView mTimeView;			//倒计时文本
	
	/**
	 * At most one countdown runs at a time; null means none is running. onDestroy cancels it.
	 */
	private CountDownTimer mCountDownTimer;	
	
	/**
	 * Shown instead of the icons when lives exceed the maximum.
	 */
	private ViewGroup mLifeTextContainer;
	private TextView mLifeText;
	
	/**
	 * Set in onCreate; the ad button's listener passes it to YouMi.getInstance.
	 */
	public static TStartActivity INSTANCE;

	private SimpleButton startButton;   //开始按钮
	private SimpleButton inviteButton;  //邀请按钮
	private SimpleButton advButton;
	private SimpleButton settingButton; //设置按钮
	
	private ViewGroup mSettingContainer;
	private ViewGroup mSettingSound;
	private ImageView mSoundLogo;
	private TextView mSoundText;
	
	private ViewGroup mSettingSina;
	private TextView mSinaText;
	
	/**
	 * Guards PayMM init so it runs at most once per activity, and only on the "mm" channel.
	 */
	private Boolean mInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);		
		// Set before initialize, so the listeners it builds can already use INSTANCE.
		INSTANCE = this;
		
		UmengUpdateAgent.update(this);	
		// Must follow setContentView, since initialize looks up views from that layout.
		initialize();	
		TApplication.INSTANCE.start();	
		// Any exception from the SDK setup is dropped, so the screen still opens.
		try {
			if (Channel.getInstance().channel().equals("m360")) {
				Matrix.init(this, false, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
					}
				});
			}	
		}catch(Exception ex) {
			
		}
		// Started at most once; startService checks first whether the service is already running.
		startService(getBaseContext());
		clearNotification();
		if (Channel.getInstance().channel().equals("goapk")) {
			findViewById(R.id.btn_start_adv).setVisibility(View.INVISIBLE);
			findViewById(R.id.free_get_coin).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * For channels other than "mm", mInit stays false, but only the PayMM step is skipped. The
	 * user id is set before register on every call.
	 */
	public void register() {
		if (mInit == false) {
			if (Channel.getInstance().channel().equals("mm")) {
				PayMM.getInstance(this).init();
				mInit = true;
			}
		}
		YouMi.getInstance(this).setUserUnique(TGlobalVars.getInstance().uid());		
		YouMi.getInstance(this).register();
	}
	
	private void startService(Context context) {
		// Looked up by name, so this string must match PushService's full class name.
		Boolean ret = ServiceUtil.isServiceRunning(context, "com.alvoria.trueorfalse.service.PushService");
		if (ret == false) {
			Intent pushService = new Intent(context, PushService.class);
			context.startService(pushService);
		}
	}

	/**
	 *  初始化
	 */
	private void initialize(){
		//设置界面
		mSettingContainer = (ViewGroup)findViewById(R.id.setting_container);
		mSettingSound = (ViewGroup)findViewById(R.id.setting_sound);
		mSoundLogo = (ImageView)findViewById(R.id.sound_icon);
		mSoundText = (TextView)findViewById(R.id.sound_text);
		
		mSettingSina = (ViewGroup)findViewById(R.id.setting_sina);
		mSinaText = (TextView)findViewById(R.id.bind_text);

		//生命
		mLifeTextContainer = (ViewGroup)findViewById(R.id.start_life_count);
		mLifeText = (TextView)findViewById(R.id.start_life_text);
		//广告
		advButton = (SimpleButton)findViewById(R.id.btn_start_adv);
		// The same button is also hidden later in onCreate for "goapk", using INVISIBLE instead of
		// GONE.
		if (Channel.getInstance().channel().equals("mm")) {
			advButton.setVisibility(View.GONE);
		}		
		//开始游戏
		startButton = (SimpleButton)findViewById(R.id.btn_start_start);
		startButton.setOnClickListener(
			new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {  
	        		MobclickAgent.onEvent(getBaseContext(), "event_click_play");
	        		TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
	        		Intent it = new Intent(TStartActivity.this,TMapActivity.class);
	        		AnimationUtil.startActivity(TStartActivity.this, it, 3);

	        	}	        	
	        }
		); 
		//邀请好友
		inviteButton = (SimpleButton)findViewById(R.id.btn_start_invite);
        inviteButton.setOnClickListener(
			new View.OnClickListener() {
	        	@Override
				public void onClick(View v) { 
					TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
					pushFragment(ShareFragment.class, R.id.start_push_stack, null, true, ShareFragment.SHARE_CODE_INVITE);
	        		MobclickAgent.onEvent(getBaseContext(), "event_click_invite");
	        	}
	        }
        );		
		
		// Sets the sound icon and text from the stored setting before the toggle listener can flip
		// it.
		setSoundBtnText();
		//声音 按钮
		mSettingSound.setOnClickListener(
			new View.OnClickListener() {
	        	@Override
				public void onClick(View v) { 
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				// When sound is on, the button switches to the off state, and the inverse is then
				// stored.
				Boolean soundOn = TGlobalVars.getInstance().soundOn();
				if (soundOn == true) {
					mSoundLogo.setImageResource(R.drawable.sound_off);
					mSoundText.setText(R.string.start_sound_off);
					MobclickAgent.onEvent(getBaseContext(), "event_sound_setting", "0");
				} else {
					mSoundLogo.setImageResource(R.drawable.sound_on);
					mSoundText.setText(R.string.start_sound_on);
					MobclickAgent.onEvent(getBaseContext(), "event_sound_setting", "1");
				}
				TGlobalVars.getInstance().setSoundOn(!soundOn);
	        	}
	        }
		); 
		
		advButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				// These three channels use YouMi's own ad list. All others build an exchange view
				// with autofill 0.
				if (Channel.getInstance().channel().equals("kaixin") || Channel.getInstance().channel().equals("google") || Channel.getInstance().channel().equals("wandou")) {
					YouMi.getInstance(INSTANCE).showDiy();
				} else {
					ExchangeDataService service = new ExchangeDataService("");
					service.autofill = 0;
					ExchangeViewManager exchangeViewManager = new ExchangeViewManager(TStartActivity.this, service);
					exchangeViewManager.addView(7, null, new Drawable[] {});	
				}				
				MobclickAgent.onEvent(getBaseContext(), "event_click_btn_adv");
			}
		});
		//设置按钮
		settingButton = (SimpleButton)findViewById(R.id.start_setting_btn);
		settingButton.setOnClickListener(
			new View.OnClickListener() {
	        	@Override
				public void onClick(View v) { 
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				int visible = mSettingContainer.getVisibility();
				if (visible == View.VISIBLE) {
					mSettingContainer.setVisibility(View.GONE);
				} else {
					// A Weibo sign-in finishes after the panel closed, so the bind text is read anew here.
					setSinaBtnText();
					mSettingContainer.setVisibility(View.VISIBLE);
				}
				MobclickAgent.onEvent(getBaseContext(), "event_click_setting");
	        	}
	        }
		); 
		
		//新浪微博 绑定/解绑
		mSettingSina = (ViewGroup)findViewById(R.id.setting_sina);
		// Sets the initial label. The settings button refreshes it each time the panel opens.
		setSinaBtnText();
		mSettingSina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Oauth2AccessToken token = TTokenInfo.getInstance().getToken();
				// A stored token means bound, so a tap unbinds and resets the label at once. The
				// authorize path leaves the label to be refreshed the next time the panel opens.
				if (token != null) {
					TTokenInfo.getInstance().unBind();
					mSinaText.setText(R.string.bind_sina);
					MobclickAgent.onEvent(getBaseContext(), "event_click_unbind_sina");
				} else {
					mSina.authorize();
					MobclickAgent.onEvent(TStartActivity.this, "event_guess_share_authorize_sina");
				}			
				// The panel closes on either branch.
				mSettingContainer.setVisibility(View.GONE);
			}
		});
	}
	
	private void setSoundBtnText() {
		Boolean soundOn = TGlobalVars.getInstance().soundOn();
		if (soundOn == true) {
			mSoundLogo.setImageResource(R.drawable.sound_on);
			mSoundText.setText(R.string.start_sound_on);
		} else {
			mSoundLogo.setImageResource(R.drawable.sound_off);
			mSoundText.setText(R.string.start_sound_off);
		}
	}
	
	private void setSinaBtnText() {
		Oauth2AccessToken token = TTokenInfo.getInstance().getToken();
		if (token == null) {
			mSinaText.setText(R.string.bind_sina);
		} else {
			mSinaText.setText(R.string.unbind_sina);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();		
		// Refreshes the lives and countdown each time the screen comes back into view.
		setTitleContent();
		clearNotification();
	}
	
	@Override
    public void onPause() {    
        super.onPause();
        // Also redrawn on pause, so the header shows current values when the screen is left.
        setTitleContent();
    } 	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Channel.getInstance().channel().equals("m360")) {
			Matrix.destroy(this);
			QiHooToken.getInstance(this).clear();
		}
		// Clears the payment manager on every channel. The m360 SDK state is dropped only for that
		// channel.
		PayManager.getInstance(this).clear();
		// Cancelling stops later ticks from writing to the views of a destroyed activity.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
	}
	
	/**
	 * 设置头部内容
	 */
	public void setTitleContent() {
		int life = 0;
		life = TGlobalVars.getInstance().userConfig().life();
		
		// The first call looks up the container. Later calls empty it so the icons are rebuilt,
		// not appended.
		if (mLifeContainer == null) {
			mLifeContainer = (ViewGroup)findViewById(R.id.start_life_conteiner);
		} else {
			mLifeContainer.removeAllViews();
		}
			
		// Too many lives to draw as icons: for example, life 7 with maximum 5 shows the text
		// "x07".
		if (life > TGlobalVars.getInstance().userConfig().maxLifves()) {
			try{
				mLifeContainer.removeAllViews();
				mLifeTextContainer.setVisibility(View.VISIBLE);				
				mLifeText.setText(String.format("x%02d", life));
			} catch(Exception ex) {
				ex.printStackTrace();
			}			
		} else {	
			mLifeTextContainer.setVisibility(View.GONE);

			// Draws live icons first, then dead ones. For example, life 3 and maximum 5 gives
			// three live and two dead icons, since life drops by one per live icon until it hits
			// 0.
			for(int i = 0;i < TGlobalVars.getInstance().userConfig().maxLifves();i++){
				ImageView img = null;
				if (life == 0) {
					img = getLifeImage(0);
				} else {
					img = getLifeImage(1);
					life -= 1;
				}
				mLifeContainer.addView(img);
	    	}
		}
		
		int time = TGlobalVars.getInstance().userConfig().getRecoverTime();
		if (mTimeView == null) {
			mTimeView = (TextView)findViewById(R.id.reborn_lasttime);
		} else {
			// Clears stale text before a new countdown starts or none does.
			mTimeView.setText("");
		}
		// Lives full (bought while the countdown ran): the old countdown stops too.
		if (time == 0 && mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		// Does nothing if a timer is still running, so repeated header refreshes never stack
		// timers.
		startCountDown(time);
	}

	/**
	 * type 0 gives a dead icon and any other value a live one. Weight 1 makes the icons share the
	 * row width evenly.
	 */
	private ImageView getLifeImage(int type) {
		ImageView img = new ImageView(this);
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		img.setLayoutParams(lp);
		if (type == 0) {
			img.setImageResource(R.drawable.life_die);
		} else {
			img.setImageResource(R.drawable.life_live);
		}
		// The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams. Only the
		// right margin changes, to 4 dp scaled.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
		mlp.setMargins(mlp.leftMargin, mlp.topMargin, KXLocalDisplay.getScaledWidthPixelsByDP(4), mlp.bottomMargin);
		img.setLayoutParams(mlp);
		return img;
	}
	
	/**
	 * 格式化时间为mm:ss
	 * 
	 * @param time
	 *            时间(秒)
	 */
	private String formatTime(long time) {
		// Zero gives empty text, so the label blanks when nothing remains.
		if (time == 0) {
			return "";
		}
		// Splits seconds into minutes and seconds; for example, 125 gives "02:05".
		int min = (int) (time / 60);
		int second = (int) (time % 60);	
		return String.format("%02d:%02d", min, second);
	}
	
	/**
	 * @param time
	 *            倒计时时间(秒)
	 */
	private void startCountDown(int time) {
		// A time of 0 or less starts nothing. For example, time 90 counts down 90000 ms, ticking
		// every 1000 ms.
		if (mCountDownTimer == null && time > 0) {
			mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division floors the remaining time, so 59999 ms shows "00:59". Under
					// one second it shows "", via formatTime.
					String text=formatTime(millisUntilFinished / 1000);
					mTimeView.setText(text);
				}
				@Override
				public void onFinish() {
					mTimeView.setText("");			
					// Re-reads the recover time and chains the next countdown. The timer must be
					// nulled first, or startCountDown would skip.
					int time = TGlobalVars.getInstance().userConfig().getRecoverTime();
					//清除当前倒计时
					mCountDownTimer = null;
					//启动下一个倒计时
					startCountDown(time);
				}
			}.start();
		}
	}
	
	private void clearNotification() {
	}
	
	/**
	 * Posts with id 0, so a newer post replaces an earlier one. Tapping it reopens this activity,
	 * and the auto-cancel flag removes it on tap.
	 */
	public void showNotification() {
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_notify, "耶，5点能量满了！", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		// Yellow LED kept on for 5000 ms, as the notification flags request.
		notification.ledARGB = 0xffffff00;
		notification.ledOnMS = 5000;
		
		CharSequence contentTitle = "疯狂猜对错";
		CharSequence contentText = "耶，5点能量满了！";
		Intent notificationIntent = new Intent(this, TStartActivity.class); 
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		notificationManager.notify(0, notification);
	}
}
