package com.alvoria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Pictures in memory (by key, a url and shape) and downloaded files in the app's cache folder
 * (by url).
 */
public class ImageCache {
	private static ImageCache sInstance;
	private Context mContext;
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized ImageCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	public Bitmap get(String key) {
		return mMemory.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		mMemory.put(key, bitmap);
	}

	/**
	 * Where the download of url is kept: cache/images/<md5 of url>.
	 */
	public File getFileForUrl(String url) {
		File dir = new File(mContext.getCacheDir(), "images");
		dir.mkdirs();
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(dir, String.valueOf(url.hashCode()));
		}
	}

	/**
	 * Decodes the file, or null when it is missing or not a picture. With useMemory the decoded
	 * picture is kept in (and first looked up in) the memory cache under its path.
	 */
	public static Bitmap loadBitmapFromFile(String path, boolean useMemory) {
		ImageCache cache = getInstance();
		Bitmap bm = useMemory ? cache.get(path) : null;
		if (bm == null && new File(path).isFile()) {
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(path));
				try {
					bm = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bm != null && useMemory) {
				cache.put(path, bm);
			}
		}
		return bm;
	}

	/**
	 * Writes the picture to absPath (JPEG when format is null), making its folders; false when
	 * that fails.
	 */
	public static boolean saveBitmapToFileWithAbsolutePath(Context context, Bitmap bitmap,
			Bitmap.CompressFormat format, String absPath) {
		File file = new File(absPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
