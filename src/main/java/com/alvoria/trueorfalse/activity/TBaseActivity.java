package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.trueorfalse.sns.SinaWeiBo;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;

/**
 * Base of the game's screens: fragment stack from KXFragmentActivity, and the Weibo sign-in that
 * the start screen and the share dialog use.
 */
public class TBaseActivity extends KXFragmentActivity {

	public SinaWeiBo mSina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSina = new SinaWeiBo(this);
	}

	/**
	 * The payment center's pay screen answers here (request 100); its trade listeners (PayAnt's)
	 * hear the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MMYInstance.PAY_RESULT_REQUEST && PaymentCenterInstance.listeners != null) {
			PaymentCenterInstance.listeners.pushTradeResult(resultCode, data);
		}
	}

	/**
	 * 截屏: the view drawn into a new bitmap of its size.
	 */
	public static Bitmap getBitmapOfView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
