/*
 * Loads the user's avatar bitmap off the main thread and, only when one is returned, stores it on
 * the activity and signals UserCenterHandler to show it.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import com.pelvodex.paymentcenter.util.PaymentImageUtil;
import com.pelvodex.paymentcenter.util.PaymentLog;

class ImageDownRunnable implements Runnable {

	final PaymentCenter activity;

	ImageDownRunnable(PaymentCenter activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		PaymentLog.getInstance().d("开始下载头像");
		activity.bm_logo = PaymentImageUtil.getInstance().getBitmap(activity, "logo",
		                activity.user.getAvator());
		// A null result sends nothing, so the image view keeps its current picture.
		if (activity.bm_logo != null) {
			PaymentLog.getInstance().d("下载到了吗？");
			// 131: 头像下载完成
			activity.sendMessage(PaymentCenter.LOGO_DOWN, "");
		}
	}

}
