/*
 * Builds the plain text question view by inflating question_word and writing the content into its
 * text view.
 */
package com.alvoria.trueorfalse.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;

public class QuestionWord extends LinearLayout implements QuestionViewAction {

	public QuestionWord(Context context, String content) {
		super(context);
		
		LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup)mInflater.inflate(R.layout.question_word, null);
		// The view wraps its content in both directions.
		LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lpLayoutParams);
		addView(vg);
		
		initialize(vg, content);
	}
	
	private void initialize(ViewGroup vg, String content)
	{
		// The inflated layout must hold a TextView with id question_word, or the cast or setText
		// fails.
		TextView qesView = (TextView) vg.findViewById(R.id.question_word);
		qesView.setText(content);
	}

	/**
	 * Holds nothing to release, so clear is empty.
	 */
	@Override
	public void clear() {
		
	}
}
