/*
 * Shows a share dialog whose title depends on the fragment's code: invite, share or help. It
 * offers WeChat chat, WeChat Moments, Sina Weibo and close buttons. Each share button plays a
 * click sound, checks connectivity, publishes, and then pops the dialog whether or not publishing
 * ran. For WeChat, invite sends a web page card with the launcher icon, while share and help send
 * the "image" bitmap taken from a HashMap in dataIn. For Weibo, a missing token starts
 * authorization; otherwise the image is written to external storage and uploaded with a status
 * text.
 */
package com.alvoria.trueorfalse.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.image.ImageUtil;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.activity.TBaseActivity;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.sns.SinaUploadListener;
import com.alvoria.trueorfalse.sns.SinaWeiBo;
import com.alvoria.trueorfalse.sns.TTokenInfo;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class ShareFragment extends KXFragment {
	
	/**
	 * These values are compared with code to pick the title text and the WeChat message content.
	 */
	public static int SHARE_CODE_INVITE = 1;
	public static int SHARE_CODE_SHARE = 2;
	public static int SHARE_CODE_HELP = 3;
	
	public static int WX_SHARE_TYPE_WEIXIN = 1;
	public static int WX_SHARE_TYPE_CIRCLE = 2;
	
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_share;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        initialize(view);
        
        return view;
	}
	
    private void initialize(ViewGroup view)
    {   
    	TextView title = (TextView) view.findViewById(R.id.share_title_text);
    	// Stays empty when code matches none of the three values, leaving a blank title.
    	String text = "";
    	if (code == SHARE_CODE_INVITE) {
    		text = getContext().getString(R.string.share_invite);
    	} else if (code == SHARE_CODE_SHARE) {
    		text = getContext().getString(R.string.share_share);
    	} else if (code == SHARE_CODE_HELP) {
    		text = getContext().getString(R.string.share_help);
    	}
    	title.setText(text);
    	
    	SimpleButton weixinButton = (SimpleButton)view.findViewById(R.id.share_btn_weixin);
    	weixinButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				if (checkNet()) {
					// Scene 0 sends to a WeChat chat; pubTo(1) below sends to Moments.
					pubTo(0);
				}
				// The dialog is popped even when checkNet failed and nothing was sent.
				getContext().popTopFragment();
			}
		});
    	
    	SimpleButton circleButton = (SimpleButton)view.findViewById(R.id.share_btn_circle);
    	circleButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				if (checkNet()) {
					pubTo(1);
				}
				getContext().popTopFragment();
			}
		});
    	
    	SimpleButton sinaButton = (SimpleButton)view.findViewById(R.id.share_btn_sina);
    	sinaButton.setOnClickListener(new OnClickListener() {
			
    		public void onClick(View v) {
    			TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
				if (checkNet()) {
					pubToSina();
				}
				getContext().popTopFragment();
			}
		});
                
        SimpleButton btn = (SimpleButton) view.findViewById(R.id.help_btn_close);
    	
        btn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	// A failure while playing the sound is caught, so the close still pops the dialog.
            	try {
            		TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK,0);
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	}
            	getContext().popTopFragment();
            }
        });
    }
    
    /**
     * Returns false and shows a short bottom toast when the network is unreachable; any other
     * status counts as reachable.
     */
    private Boolean checkNet() {
        KXRequestManager.NetworkStatus status = KXRequestManager.getInstance().getNetworkReachableType();    	
        if(status == KXRequestManager.NetworkStatus.NotReachable)
        {
            Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);  
            toast.setGravity(Gravity.BOTTOM,0, 0);
            toast.show();
            
            return false;
        }
        
        return true;
    }
	
	private void pubTo(int scene) {
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = scene; // 0 - 发送到聊天界面; 1 - 发送到朋友圈
		
		WXMediaMessage msg = new WXMediaMessage();
		// If code is share or help but dataIn is not a HashMap, or code is none of the three, the
		// message is sent without a title or media object.
		if (code == SHARE_CODE_INVITE) {
			msg.title = this.getString(R.string.share_invite_title);
			msg.description = this.getString(R.string.share_invite_detail);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.setThumbImage(thumb);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = this.getString(R.string.share_invite_url);
			msg.mediaObject = webpage;
		} else if ((code == SHARE_CODE_SHARE || code == SHARE_CODE_HELP) 
				&& dataIn != null && dataIn instanceof HashMap) {
			
			Bitmap img = (Bitmap) ((HashMap) dataIn).get("image");
			Bitmap thumb = (Bitmap) ((HashMap) dataIn).get("thumb");
			// The thumbnail is built from the full image by compressing it to JPEG with Bitmap2IS
			// and decoding that stream through ImageUtil with 120 and 80.
			thumb = ImageUtil.decodeStream(Bitmap2IS(img), 120, 80);
			msg.setThumbImage(thumb);
			msg.title = this.getString(R.string.share_invite_title);
			msg.description = this.getString(R.string.share_help_detail);
			
			WXImageObject imgObj = new WXImageObject(img);			
			msg.mediaObject = imgObj;
		}
		req.message = msg;
		// The request goes through the api object held by the application instance.
		TApplication.INSTANCE.api.sendReq(req);
		
        // Analytics are logged only when the data map has a "help" key; scene 1 logs the
        // friend-circle event, and any other scene logs the friend event.
        if (dataIn != null && dataIn instanceof HashMap
        		&& ((HashMap) dataIn).containsKey("help")) {
        	if (scene == 1) {
        		MobclickAgent.onEvent(getContext(), "event_help_wx_friend_circle");
        	} else {
        		MobclickAgent.onEvent(getContext(), "event_help_wx_friend");
        	}
        }
	}
	
	private void pubToSina() {
		Oauth2AccessToken token = TTokenInfo.getInstance().getToken();		
		// Requires the hosting activity to be a TBaseActivity; otherwise the cast throws.
		SinaWeiBo mSina =((TBaseActivity) getContext()).mSina;
		// With no token, this tap only starts authorization, and the user has to share again to
		// upload.
		if(token == null) {
			mSina.authorize();	
			MobclickAgent.onEvent(this.getContext(), "event_guess_share_authorize_sina");
		} else {
			if (dataIn != null && dataIn instanceof HashMap) {
				HashMap<String, Object> dataMap = (HashMap<String, Object>)dataIn;
				Bitmap bp = (Bitmap)((HashMap<String, Object>)dataIn).get("image");
				
				// A fixed path under external storage is overwritten on every share.
				String path = Environment.getExternalStorageDirectory()+"/trueorfalse/kxtrueorfalse_upload_tmp.jpg";
				ImageCache.saveBitmapToFileWithAbsolutePath(this.getContext(), bp, null, path);
				
				String status = getString(R.string.share_invite_detail) + "http://share.example/app";
								
				SinaUploadListener handler = new SinaUploadListener(null );
				StatusesAPI statusAPI = new StatusesAPI(token );
				// Both trailing string arguments are empty, and the listener is built with null.
				statusAPI.upload(status, path, "", "", handler );
				
				// The toast and the completion event fire straight after upload is called, without
				// waiting for the listener.
				Toast toast = Toast.makeText(getContext(), R.string.share_sina_complete, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM,0, 0);
				toast.show();			
				MobclickAgent.onEvent(getContext(), "event_guess_share_sina_complete");
			}
		}
		
	}
	
	/**
	 * Compresses the whole bitmap as JPEG at quality 100 into memory and returns a stream over
	 * those bytes, so the full encoded image is buffered.
	 */
	private InputStream Bitmap2IS(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		return new ByteArrayInputStream(baos.toByteArray()); 
	}
}
