package com.alvoria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows http pictures in image views: from memory when there, else downloaded (through the file
 * cache) on a background thread. A result is dropped when the dependent object or the view is
 * gone, or when the view was given another url meanwhile.
 */
public class ImageDownLoaderManager {
	private static ImageDownLoaderManager sInstance;
	private Context mContext;
	private final ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

	public static synchronized ImageDownLoaderManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImageDownLoaderManager();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	public void displayPicture(Object dependentObject, ImageView view, String url,
			int placeholderId, ImageDownloadCallback cb) {
		display(new ImageViewItem(url, view, dependentObject), "", placeholderId, cb);
	}

	/**
	 * Like displayPicture, cut to shape by ImageUtil.getOtherShapeBitmap.
	 */
	public void displayOtherShapePicture(Object dependentObject, ImageView view, String url,
			String shape, int placeholderId, ImageDownloadCallback cb) {
		display(new ImageViewItem(url, view, dependentObject), shape, placeholderId, cb);
	}

	private void display(final ImageViewItem item, final String shape, int placeholderId,
			final ImageDownloadCallback cb) {
		ImageView view = item.mImgView.get();
		final String key = item.mUrl + "#" + shape;
		Bitmap bm = ImageCache.getInstance().get(key);
		if (bm != null) {
			mWanted.remove(view);
			view.setImageBitmap(bm);
			cb.onImageDownloadSuccess();
			return;
		}
		// a layout pass asks again while the same picture is still on its way
		if (key.equals(mWanted.get(view))) {
			return;
		}
		mWanted.put(view, key);
		if (placeholderId != 0) {
			view.setImageDrawable(mContext.getResources().getDrawable(placeholderId, null));
		}
		cb.onImageDownloading();
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				File file = ImageDownloader.getInstance().download(item.mUrl);
				Bitmap loaded = file == null ? null : ImageCache.loadBitmapFromFile(file.getPath(), false);
				if (loaded != null) {
					loaded = ImageUtil.getOtherShapeBitmap(loaded, shape);
					ImageCache.getInstance().put(key, loaded);
				}
				final Bitmap result = loaded;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView v = item.mImgView.get();
						if (v == null || item.dependentObject.get() == null || !key.equals(mWanted.get(v))) {
							return;
						}
						mWanted.remove(v);
						if (result != null) {
							v.setImageBitmap(result);
							cb.onImageDownloadSuccess();
						} else {
							cb.onImageDownloadFailed();
						}
					}
				});
			}
		});
	}
}
