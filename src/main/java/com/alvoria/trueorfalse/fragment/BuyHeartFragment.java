/*
 * Shows the buy-heart screen over the play activity. The buy button starts a purchase through the
 * pay manager when the network is reachable. The close button resets the play activity and returns
 * to the start screen. Leaving by back press or a failed back runs the application's pay check on
 * common channels.
 */
package com.alvoria.trueorfalse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.common.Channel;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.pay.PayManager;
import com.umeng.analytics.MobclickAgent;

public class BuyHeartFragment extends KXFragment  implements WebViewFragement.IWebView {

	/**
	 * Set in onCreateView, so it refers to the fragment whose view was created last, and it stays
	 * set after that fragment is popped.
	 */
	public static BuyHeartFragment INSTANCE;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		INSTANCE = this;
		SimpleButton close = (SimpleButton) view.findViewById(R.id.btn_over_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play activity is reset and this fragment is popped before the start activity
				// is launched from the play activity.
				TPlayActivity.INSTANCE.reset();
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				getContext().popTopFragment();
				Intent it = new Intent(TPlayActivity.INSTANCE,TStartActivity.class);
				AnimationUtil.startActivity(TPlayActivity.INSTANCE, it, 1);
				MobclickAgent.onEvent(getContext(), "event_click_buyheart_close");
			}
		});
		SimpleButton buy =  (SimpleButton) view.findViewById(R.id.btn_buy_heart);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 购买心
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				buyheart();
				MobclickAgent.onEvent(getContext(), "event_click_buyheart_buy");
			}
		});
		return view;
	}
	
	private void buyheart()
	{
		KXRequestManager.NetworkStatus netState = KXRequestManager.getInstance().getNetworkReachableType();
		// With no network, only a toast at the bottom of the screen is shown and no purchase is
		// started.
		if(netState == KXRequestManager.NetworkStatus.NotReachable){
			Toast toast = Toast.makeText(getContext(),R.string.network_error, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();			
		} else {
			PayManager.getInstance(getContext()).pay(6);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_buyheart;
	}

	@Override
	public boolean shouldOverrideUrl(WebViewFragement fragement, WebView view, String url) {
		
		return false;
	}

	@Override
	public void onBackFailed(KXFragmentActivity.CommunicationPacket protocol) {
		super.onBackFailed(protocol);
		// Only common channels run the pay check; other channels skip it.
		if(Channel.getInstance().isCommonChannel()){
			TApplication.INSTANCE.payCheck();
		}
		
		
	}
	@Override
	public boolean onBackPressed()
	{
		// The pay check runs before the base back handling, and the base result is returned
		// unchanged.
		if(Channel.getInstance().isCommonChannel()){
			TApplication.INSTANCE.payCheck();
		}
		return super.onBackPressed();
	}
}
