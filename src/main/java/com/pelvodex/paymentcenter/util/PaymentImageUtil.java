/*
 * Image helpers kept behind one instance. They load bitmaps or drawables from a URL, or fall back
 * to an asset file, convert drawables to bitmaps, scale them to the screen, and build
 * pressed/normal state backgrounds. scaleDrawable relies on drawable2Bitmap, and the public
 * getters choose between their URL and asset loaders. Load failures are caught and give null.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PaymentImageUtil {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PaymentImageUtil instance = null;

	/**
	 * 构造函数
	 */
	private PaymentImageUtil() {
	}

	/**
	 * 获取工厂类的实例
	 * 
	 * @return factory实例
	 */
	public static PaymentImageUtil getInstance() {
		if (instance == null) {
			synchronized (PaymentImageUtil.class) {
				instance = new PaymentImageUtil();
			}
		}
		return instance;
	}

	/**
	 * 从byte构造图片
	 * 
	 * @param data
	 * @param opts
	 * @return
	 */
	private Bitmap getPicFromBytes(byte[] data, BitmapFactory.Options opts) {
		// Null data gives null; without options the default decoding is used.
		if (data != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return null;
	}

	/**
	 * 得到流中的byte
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	private byte[] readStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Reads 1024-byte chunks until read returns -1, then returns all the bytes collected.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}

	/**
	 * 创建按钮图片状态
	 * 
	 * @param selector_1
	 * @param selector_2
	 * @return
	 */
	public StateListDrawable addStateDrawable(Drawable selector_1,
			Drawable selector_2) {
		// A StateListDrawable uses the first state set that matches, so order matters. Pressed and
		// enabled, or only pressed, show selector_1. Enabled and not pressed shows selector_2. The
		// empty set at the end catches everything else, such as disabled and not pressed, which
		// also shows selector_2.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, selector_1);// pressed
		bg.addState(new int[] { android.R.attr.state_pressed }, selector_1);// pressed
		bg.addState(new int[] { android.R.attr.state_enabled }, selector_2);
		bg.addState(new int[] {}, selector_2);
		return bg;
	}

	/**
	 * 创建缩放后的图片
	 */
	public Bitmap createScaleBitmap(final Bitmap src, final float dstWidth,
			final float dstHeight) {
		// The arguments are scale factors, not pixels: a 200px width with 1.5 becomes 300px. src
		// is recycled unless it is itself the result (same size), so the caller must not use it
		// afterwards.
		Bitmap bitmap = Bitmap.createScaledBitmap(src,
				(int) (src.getWidth() * dstWidth),
				(int) (src.getHeight() * dstHeight), true);
		if (bitmap != src) {
			src.recycle();
		}
		return bitmap;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2Px(Context context, int value) {
		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values. At
		// density 1.5, a value of 3 gives 4.5 + 0.5 = 5, and 10 gives 15.5, which truncates to 15.
		return (int) (value * scale + 0.5f);
	}

	/**
	 * drawable convert bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap without drawing a new one. A
		// NinePatchDrawable is drawn at its intrinsic size into a new bitmap, using ARGB_8888 when
		// it is not opaque and RGB_565 otherwise. Any other drawable type gives null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param context
	 * @param assets_name
	 * @param icon_url
	 * @return
	 */
	public Bitmap getBitmap(Context context, String assets_name, String icon_url) {
		Bitmap bm = null;
		// A URL that is non-null and not blank after trimming takes priority. Otherwise the image
		// is read from the named asset.
		if (icon_url != null && icon_url.trim().length() > 0
				&& !icon_url.equals("")) {
			PaymentLog.getInstance().d("头像URL：" + icon_url);
			bm = getBitmapByUrl(icon_url);
		} else {
			bm = getBitmapFromAssetsFile(context, assets_name);
		}
		return bm;
	}

	/**
	 * 根据URL获取图片
	 * 
	 * @param urlPath
	 * @return
	 */
	private Bitmap getBitmapByUrl(String urlPath) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlPath);
			URLConnection connection = url.openConnection();
			// Timeouts are in milliseconds: 30 s to connect, 50 s to read.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(50000);
			connection.connect();
			InputStream input = connection.getInputStream();
			// Content that cannot be decoded gives null. Any exception on the way is logged and
			// also leaves null.
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch(Exception e) {
			PaymentLog.getInstance().e("获取用户Logo时候报错>>" + e.toString());
		}
		return bitmap;
	}

	/**
	 * 从本地获取图片
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private Bitmap getBitmapFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is;
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 获取drawable
	 * 
	 * @param context
	 * @param assets_name
	 * @param icon_url
	 * @return
	 */
	public Drawable getDrawable(Context context, String assets_name,
			String icon_url) {
		Drawable draw = null;
		if (icon_url != null && icon_url.trim().length() > 0
				&& !icon_url.equals("")) {
			draw = getDrawableByUrl(icon_url);
		} else {
			draw = getDrawableFromAssetsFile(context, assets_name);
		}
		return draw;
	}

	/**
	 * 根据URL获取Drawable
	 * 
	 * @param urlPath
	 * @return
	 */
	private Drawable getDrawableByUrl(String urlPath) {
		Drawable drawable = null;
		try {
			// The drawable's source name is the text between the last '/' and the last '.', so
			// "…/img/logo.png" gives "logo". With no dot after the last slash, substring throws,
			// the catch takes it, and the result is null.
			String photo_name = urlPath.substring(
					urlPath.lastIndexOf("/") + 1, urlPath.lastIndexOf("."));
			URL url = new URL(urlPath);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(50000);
			connection.connect();
			InputStream input = connection.getInputStream();
			drawable = Drawable.createFromStream(input, photo_name);
			input.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * 从本地获取Drawable
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private Drawable getDrawableFromAssetsFile(Context context, String fileName) {
		Drawable image = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is;
		try {
			is = am.open(fileName);
			image = Drawable.createFromStream(is, fileName);
			is.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 根据屏幕动态调整图片大小
	 * @param context
	 * @param drawable
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public Drawable scaleDrawable(Context context, Drawable drawable,
			int newWidth, int newHeight) {
		// The scale comes from the shorter screen side divided by 480. On a 720x1280 screen s_size
		// is 1.5, so newWidth 100 on a 50px-wide bitmap gives sx = 1.5*100/50 = 3, and the result
		// is 150px wide.
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		int screen_height = context.getResources().getDisplayMetrics().heightPixels;
		float s_size = 0.0f;
		if (screen_width < screen_height) {
			s_size = screen_width / 480.0f;
		} else {
			s_size = screen_height / 480.0f;
		}
		// The drawable must be a BitmapDrawable or a NinePatchDrawable. For other types this is
		// null and getWidth throws.
		Bitmap bitmap = drawable2Bitmap(drawable);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float sx = s_size * newWidth / width;
		float sy = s_size * newHeight / height;
		matrix.postScale(sx, sy);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(resizeBmp);
	}

}
