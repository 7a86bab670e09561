package com.alvoria.sdk.image;

/**
 * Hears a picture load that ImageDownLoaderManager runs for a view; all calls come on the main
 * thread.
 */
public interface ImageDownloadCallback {
	void onImageDownloading();

	void onImageDownloadSuccess();

	void onImageDownloadFailed();
}
