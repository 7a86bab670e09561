/*
 * Builds a question view with text and a static image, inflating question_pic and setting the
 * drawable named by extra on its ImageView.
 */
package com.alvoria.trueorfalse.question;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;

public class QuestionPic extends LinearLayout implements QuestionViewAction {

	public QuestionPic(Context context, String content, String extra) {
		super(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.question_pic,
				null);
		LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lpLayoutParams);

		addView(vg);

		// question_pic_container must be an ImageView in this layout, or the cast throws
		// ClassCastException.
		ImageView qesView = (ImageView) vg
				.findViewById(R.id.question_pic_container);
		TextView contentView = (TextView) vg.findViewById(R.id.question_content);

		int id = getImage(context, extra);
		qesView.setImageResource(id);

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

	/**
	 * The view keeps no fields or resources, so there is nothing to release.
	 */
	@Override
	public void clear() {

	}
}
