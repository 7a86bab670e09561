/*
 * Plays a GIF from a raw resource inside a fixed width and height. The constructor reads the
 * resource into bytes, decodes all frames through GIFFrameManager and starts a thread that asks
 * for a redraw every 100 ms. Each onDraw advances one frame and draws it scaled. clear stops that
 * thread and recycles the frames.
 */
package com.alvoria.trueorfalse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alvoria.trueorfalse.utils.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF动画显示 只支持单个自己播放和停止
 */
public class GifView extends View implements Runnable {
	private GIFFrameManager mGIFFrameManager = null;
	private Paint mPaint = null;
	private int mWidth, mHeight;
	private Thread mThread = null;

	/**
	 * 
	 * @param context
	 * @param resId GIF图片的资源id
	 * @param width  view显示区域的宽度
	 * @param height view显示区域的高度
	 */
	public GifView(Context context, int resId, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mGIFFrameManager = GIFFrameManager
				.CreateGifImage(fileConnect(getResources().openRawResource(resId)));

		// The view itself is the Runnable, so playback begins as soon as the view is constructed.
		mThread = new Thread(this);
		mThread.start(); // play
	}

	@Override
	/**
	 * 绘制图片的帧
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint = new Paint();
		// Because the frame advances before it is read, the first draw shows frame 1, not frame 0,
		// when there are several frames.
		mGIFFrameManager.nextFrame();
		Bitmap b = mGIFFrameManager.getImage();
		if (b!=null){
			// Each draw scales the frame to the width and height given to the constructor.
			b = ViewUtil.resizeBitmap(b, mWidth, mHeight);
			canvas.drawBitmap(b, 0, 0, mPaint);
		}
	}
	
	// 一次从InputStream读1个字节byte,太慢
	public byte[] fileConnect(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = null;
		try {
			int c;
			// Copies the stream one byte at a time until read returns -1. On IOException the
			// result is null.
			while ((c = is.read()) != -1) {
				baos.write(c);
			}
			buffer = baos.toByteArray();
			baos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	public void run() {
		while (!Thread.interrupted()) {
			try {
				// With 100 ms between invalidations, playback shows at most about ten frames per
				// second.
				Thread.sleep(100);
				postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
				// An interrupt during sleep throws and clears the interrupted flag, so the flag is
				// set again here to end the loop.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Stop this Thread, 释放GIF的所有帧
	 */
	public void clear() {
		if (mThread != null) {
			mThread.interrupt();
		}
		if (mGIFFrameManager!=null){
			mGIFFrameManager.clear();
		}
	}

}
