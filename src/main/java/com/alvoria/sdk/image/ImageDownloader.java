package com.alvoria.sdk.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches http pictures into ImageCache's files.
 */
public class ImageDownloader {
	private static ImageDownloader sInstance;
	private Context mContext;

	public static synchronized ImageDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageDownloader();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The cached file of url, downloading it first when it is not there yet; null when the
	 * download fails or there is no network. Runs on the calling thread.
	 */
	public File download(String url) {
		File file = ImageCache.getInstance().getFileForUrl(url);
		if (file.isFile()) {
			return file;
		}
		NetworkInfo info = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		File tmp = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(60 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file) ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
