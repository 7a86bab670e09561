/*
 * Handles the complete-info prompt's buttons: only the positive button acts, opening the
 * complete-info screen and then dismissing the prompt, and any other button index is ignored.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final PaymentCenter activity;

	DialogClickListener(PaymentCenter activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				activity.userCenter.go2CompleteInfo();
				dialog.dismiss();
				break;
		}
	}


}
