/*
 * Shows a purchase dialog and wires its buttons. Up to three buy buttons pass their index to
 * PayManager after a network check, the YouMi button calls show on that object, and the cancel and
 * close buttons run TApplication's payCheck, play a click sound and pop the dialog. Each button
 * logs a MobclickAgent event. The most recently created instance is published in the static
 * INSTANCE. On common channels, back navigation and failed back packets also run payCheck before
 * or after the base handling.
 */
package com.alvoria.trueorfalse.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.adv.YouMi;
import com.alvoria.trueorfalse.common.Channel;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.pay.PayManager;
import com.umeng.analytics.MobclickAgent;

public class PayFragment extends KXFragment implements WebViewFragement.IWebView {

	public static PayFragment INSTANCE = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        initialize(view);
        MobclickAgent.onEvent(getContext(), "event_click_buy_life");
        
        // Set on every view creation and never cleared in this class, so it keeps pointing at the
        // last created instance even after that dialog is popped.
        INSTANCE = this;
        
        return view;
	}

    private void initialize(ViewGroup layout)
    {   
        
        SimpleButton btnYouMi = (SimpleButton)layout.findViewById(R.id.youmi_btn);
   
        	btnYouMi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					YouMi.getInstance(getContext()).show();
				}
			});
        
        SimpleButton btnCancel = (SimpleButton)layout.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// payCheck runs before the pop, while this fragment is still on the stack.
				TApplication.INSTANCE.payCheck();
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				getContext().popTopFragment();
				MobclickAgent.onEvent(getContext(), "event_click_pay_cancel");
			}
		});

        SimpleButton btnClose = (SimpleButton)layout.findViewById(R.id.btn_buy_close);
        btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TApplication.INSTANCE.payCheck();
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				getContext().popTopFragment();
				MobclickAgent.onEvent(getContext(), "event_click_pay_close");
			}
		});
        
        // Buy buttons are found by generated resource names buy_btn_0, buy_btn_1 and buy_btn_2; if
        // the layout lacks one, the null check below skips that slot.
        int totalBuyButtons = 3;
        for (int i=0; i < totalBuyButtons; i++) {
            
            String btnId = String.format("buy_btn_%d", i);
            int resId = getContext().getResources().getIdentifier(btnId, "id", getContext().getPackageName());
            SimpleButton btn = (SimpleButton)layout.findViewById(resId);
            if (btn != null) {
            	// The index is stored as a string tag so the listener can read it back from the
            	// clicked view, e.g. buy_btn_2 gets tag "2" and leads to goBuy(2).
            	btn.setTag(String.format("%d", i));
                btn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        goBuy(Integer.valueOf((String)v.getTag()));
                        MobclickAgent.onEvent(getContext(), "event_click_buy_life_item", Integer.valueOf((String)v.getTag()));
                    }
                });
            }
        }
    }

    /**
     * Stops with a short bottom toast when the network is unreachable; otherwise hands the button
     * index unchanged to PayManager as the item position.
     */
    private void goBuy(int pos) {
        
        KXRequestManager.NetworkStatus status = KXRequestManager.getInstance().getNetworkReachableType();
        if(status == KXRequestManager.NetworkStatus.NotReachable)
        {
            Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);  
            toast.setGravity(Gravity.BOTTOM,0, 0);
            toast.show();
            return;
        }
        
        PayManager.getInstance(getContext()).pay(pos);
    }


	@Override
	protected int getLayoutId() {

		return R.layout.dialog_buy_new;
	}

	@Override
	public boolean shouldOverrideUrl(WebViewFragement fragment, WebView view,
			String url) {
		// Returning false lets the WebView load every URL itself when this fragment is the
		// delegate.
		return false;
	}

	@Override
	public void onBackFailed(KXFragmentActivity.CommunicationPacket protocol) {
		super.onBackFailed(protocol);
		// payCheck runs only on common channels, after the base class has handled the failed
		// packet.
		if (Channel.getInstance().isCommonChannel()) {
			TApplication.INSTANCE.payCheck();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The check runs before the base back handling, whose result is returned unchanged.
		if (Channel.getInstance().isCommonChannel()) {
			TApplication.INSTANCE.payCheck();
		}
		return super.onBackPressed();
	}
}
