/*
 * Draws a faint full track and, over it, an arc or pie whose sweep is progress/max of a full turn,
 * starting at mStartArc. A main-thread handler advances progress one unit per period and stops
 * posting at max. startCartoom replaces any running animation, and stopCartoom halts it without
 * resetting progress.
 */
package com.alvoria.trueorfalse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.alvoria.trueorfalse.R;

/**
 * 圆形倒计时进度条: a ring (or a pie when fill is set) that grows from the start angle by one unit of
 * max every period of startCartoom, so with max 600 and a period of time*10/6 ms it closes in step
 * with a countdown of time seconds.
 */
public class RoundProgressBar extends View {

	private int mMax;
	private boolean mFill;
	private float mPaintWidth;
	private int mPaintColor;
	private boolean mShowBottom;
	private float mInsideInterval;

	private int mProgress = 0;
	/**
	 * -90 degrees puts the start at the top, since canvas angles start at three o'clock and run
	 * clockwise.
	 */
	private int mStartArc = -90;
	private int mPeriod;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mStep = new Runnable() {
		public void run() {
			setProgress(mProgress + 1);
			if (mProgress < mMax) {
				mHandler.postDelayed(this, mPeriod);
			}
		}
	};

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 600);
		mFill = a.getBoolean(R.styleable.RoundProgressBar_fill, false);
		mPaintWidth = a.getDimension(R.styleable.RoundProgressBar_Paint_Width, 10);
		mPaintColor = a.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xff3399ff);
		mShowBottom = a.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, true);
		mInsideInterval = a.getDimension(R.styleable.RoundProgressBar_Inside_Interval, 0);
		a.recycle();
	}

	public void setStartArc(int degrees) {
		mStartArc = degrees;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		// postInvalidate lets this be called off the main thread as well.
		postInvalidate();
	}

	/**
	 * Starts filling from the current progress, one unit every period milliseconds, until max.
	 */
	public void startCartoom(int period) {
		mHandler.removeCallbacks(mStep);
		mPeriod = period;
		mHandler.postDelayed(mStep, mPeriod);
	}

	public void stopCartoom() {
		mHandler.removeCallbacks(mStep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on the oval's edge, so a ring is inset by half its width to stay
		// inside the view; a width of 10 with no interval gives a 5 px inset.
		float half = mFill ? 0 : mPaintWidth / 2;
		float inset = mInsideInterval + half;
		mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		mPaint.setStrokeWidth(mPaintWidth);
		mPaint.setStyle(mFill ? Paint.Style.FILL : Paint.Style.STROKE);
		if (mShowBottom) {
			// the track: the same colour, faint
			mPaint.setColor((mPaintColor & 0x00ffffff) | 0x40000000);
			canvas.drawArc(mOval, 0, 360, mFill, mPaint);
		}
		mPaint.setColor(mPaintColor);
		// With max 600, progress 150 sweeps 360 × 150 / 600 = 90 degrees.
		canvas.drawArc(mOval, mStartArc, 360f * mProgress / mMax, mFill, mPaint);
	}
}
