/*
 * One click listener class shared by MainActivity's user-center icon, buy button and modify
 * button. It tells the views apart by identity against the activity's fields, so those fields must
 * already be set by initView.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

import java.util.List;

class MainActivityMyOnclick implements View.OnClickListener{

	final MainActivity mainActivity;

	MainActivityMyOnclick(MainActivity mainactivity){
		mainActivity = mainactivity;
	}

	@Override
	public void onClick(View v) {
		if(v == mainActivity.iv_usercenter){
			
			String skin = mainActivity.et_skin.getText().toString();
			// Text that is not a number keeps the previous skinDefault.
			if(skin != null && skin.length()>0){
		    // Empty or non-numeric text keeps the previous skin value.
		    try {
		    	mainActivity.skinDefault = Integer.valueOf(skin);
		    } catch (NumberFormatException e) {
		    }
			}
			
			// The skin is stored before the user center opens, so the new screen sees it.
			mainActivity.instance.setSkin(mainActivity.skinDefault);
			mainActivity.userCenter.go2Ucenter();
		}else if(v == mainActivity.btn_buy){
			// Fixed demo product priced in yuan, paid through channel "2"; a null channel list
			// enables no extra channels.
			String productName = "一个美女"; // 商品名称
			String productPrice = "1.00"; // 商品价格 单位为元
			String productDesc = "哇塞好便宜"; // 描述
			String payChannel = "2"; // 支付通道代码
			List<String> payChannels = null;
			
			mainActivity.userCenter.pay(mainActivity, productName,
					productPrice, productDesc, payChannel, payChannels);
		}else if(v == mainActivity.btn_modify){
			mainActivity.userCenter.go2CompleteInfo();
		}
	}

}
