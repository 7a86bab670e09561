package com.alvoria.sdk.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose plain image background darkens while it is pressed.
 */
public class SimpleButton extends Button {
	private static final int PRESSED_TINT = 0xFFA0A0A0;

	public SimpleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable bg = getBackground();
		if (bg == null) {
			return;
		}
		// mutate keeps the tint off other views that share the same drawable
		bg = bg.mutate();
		if (isPressed()) {
			bg.setColorFilter(PRESSED_TINT, PorterDuff.Mode.MULTIPLY);
		} else {
			bg.clearColorFilter();
		}
		invalidate();
	}
}
