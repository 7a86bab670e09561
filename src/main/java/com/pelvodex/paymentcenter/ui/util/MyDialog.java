/*
 * A progress dialog that back presses and outside touches cannot dismiss, and whose title is
 * always one fixed literal.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.app.ProgressDialog;
import android.content.Context;

public class MyDialog extends ProgressDialog{

	public MyDialog(Context context) {
		super(context);
		super.setCancelable(false);
		super.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The argument is ignored: every call, whatever title is passed, shows the same fixed
		// literal.
		super.setTitle("提示");
	}

}
