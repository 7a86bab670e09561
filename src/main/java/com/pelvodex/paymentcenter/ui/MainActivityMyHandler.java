/*
 * Runs on the UI thread and reacts to codes posted by MainActivity and its helpers. Lookup codes
 * close the progress dialog and, when no data is found, open login; code 10000 shows trade text.
 */
package com.pelvodex.paymentcenter.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MainActivityMyHandler extends Handler {
	final MainActivity mainActivity;

	public MainActivityMyHandler(MainActivity mActivity) {
		mainActivity = mActivity;
		mainActivity.getMainLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case MainActivity.CHECK_SUCCESS: // 找到数据
			// The dialog is created by checkData, which starts the lookup that sends both lookup
			// codes.
			mainActivity.dialog.dismiss();
			Toast.makeText(mainActivity, "找到数据啦！开始游戏", Toast.LENGTH_SHORT)
					.show();
			break;

		case MainActivity.CHECK_ERROR: // 没有数据
			mainActivity.dialog.dismiss();
			Toast.makeText(mainActivity, "没有找到任何帐号数据，进入注册界面", Toast.LENGTH_SHORT)
					.show();
			// With no stored account the user is sent to the login screen.
			mainActivity.userCenter.go2Login();
			break;
			
		// Posted by onBrinetecTradeListener with the text under "tradeInfo".
		case 10000:
			Bundle b = msg.getData();
			String result = b.getString("tradeInfo"); // 获取返回的数据
			Toast.makeText(mainActivity, result, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

}
