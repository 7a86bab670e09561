/*
 * Builds a question view that shows text with an animated GIF chosen by resource name. The
 * constructor inflates question_gif, looks up the drawable named by extra, and puts a square
 * GifView into the picture container; clear releases that GifView.
 */
package com.alvoria.trueorfalse.question;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.view.GifView;

public class QuestionGif extends LinearLayout implements QuestionViewAction {

	private GifView mGif;
	private int mWidth, mHeight;

	public QuestionGif(Context context, String content, String extra) {
		super(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.question_gif,
				null);
		LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lpLayoutParams);

		addView(vg);

		ViewGroup qesView = (ViewGroup) vg
				.findViewById(R.id.question_pic_container);
		TextView contentView = (TextView) vg.findViewById(R.id.question_content);

		int id = getImage(context, extra);
		// Width is 112 dp scaled to screen pixels, and the height copies it, so the GIF box is
		// square.
		mWidth = KXLocalDisplay.getScaledWidthPixelsByDP(112);
		mHeight = mWidth;
		mGif = new GifView(context, id, mWidth, mHeight);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mGif.setLayoutParams(lp);
		qesView.addView(mGif);

		contentView.setText(content);
	}

	/**
	 * Returns 0 when the context is not an Activity or no drawable has that name in the app's
	 * package.
	 */
	public int getImage(Context ctx, String img) {
		int id = 0;

		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;

			id = activity.getResources().getIdentifier(img, "drawable",
					activity.getBaseContext().getPackageName());
		}

		return id;
	}

	@Override
	public void clear() {
		// The null check makes repeated clear calls do nothing after the first.
		if (mGif != null) {
			mGif.clear();
			mGif = null;
		}
	}
}
