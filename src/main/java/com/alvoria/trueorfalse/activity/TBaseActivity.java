/*
 * Gives every game screen a Weibo sign-in helper bound to itself, and a way to copy a view's
 * current drawing into a bitmap.
 */
package com.alvoria.trueorfalse.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.trueorfalse.sns.SinaWeiBo;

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
	 * 截屏: the view drawn into a new bitmap of its size.
	 */
	public static Bitmap getBitmapOfView(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
