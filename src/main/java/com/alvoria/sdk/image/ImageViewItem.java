/*
 * Pairs an image URL with weak references to a target ImageView and a related object, so neither
 * is kept alive by this item.
 */
package com.alvoria.sdk.image;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewItem {
	public String mUrl = null;
	public WeakReference<ImageView> mImgView = null;
	public WeakReference<Object> dependentObject = null;

	public ImageViewItem(String mUrl, ImageView mImgView,
			Object dependentObject) {
		super();
		this.mUrl = mUrl;
		// Null arguments are still wrapped, so both reference fields are non-null after
		// construction and get() returns null.
		this.mImgView = new WeakReference<ImageView>(mImgView);
		this.dependentObject = new WeakReference<Object>(dependentObject);
	}

}
