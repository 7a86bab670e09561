package com.alvoria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvoria.sdk.utils.LogUtil;
import com.alvoria.sdk.utils.Utils;

import java.lang.ref.WeakReference;

public class SimpleImageView extends ImageView {
	public enum WebImageType {Logo, Pic, None};
	/**
	 * the callback for getting image
	 */
	protected ImageDownloadCallback mCallback;
	/**
	 * the shape of the image
	 */
	private String mShape = "";
	
	protected String mUrl;

	public SimpleImageView(Context context) {
		super(context);
	}

	public SimpleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SimpleImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	/**
	 * the callback for getting image
	 * @param callback
	 */
	public void setCallback(ImageDownloadCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * set the shape of the image ,like square, round and so on
	 * @param shape
	 */
	public void setShape(String shape) {
		mShape = shape;
	}
	
	/**
	 * set the url of the image
	 * @param path
	 */
	public void setUrl(String path) {
		// An empty or null path keeps the previous url.
		if(!TextUtils.isEmpty(path))
		mUrl = path;
	}
	
	public String getUrl(){
		return mUrl;
	}
	
	WeakReference<Object> mDependentObject;
	private int mPlaceholderId;
	private WebImageType mType;
	/**
	 * Use default type for downloading image
	 * @param url	url for downloading image
	 */
	public void displayPicture(Object dependentObject, String url) {
		displayPicture(dependentObject, url, 0);
	}
	
	/**
	 * Use default type for downloading image
	 * @param url	url for downloading image
	 * @param placeholderId: placeholder during loading
	 */
	public void displayPicture(Object dependentObject, String url, int placeholderId) {
    	displayPicture(dependentObject, url, placeholderId, WebImageType.Pic);
    }
    
    /**
     * 
     * @param dependentObject: real object which call this method, held weakly.
     * @param url
     * @param placeholderId: placeholder during loading
     * @param type: type of the image which is downloaded. Choose from {Logo, Pic, None}
     */
    public void displayPicture(Object dependentObject, String url, int placeholderId, WebImageType type) {
    	mDependentObject = new WeakReference<Object>(dependentObject);
    	mUrl = url;
    	mPlaceholderId = placeholderId;
    	mType = type;
    	// Loading happens in onLayout, so it starts on the next layout pass and repeats on every
    	// later one.
    	requestLayout();
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Nothing is shown until displayPicture has been called at least once.
    	if(mDependentObject == null) return ;
    	
    	if(TextUtils.isEmpty(mUrl)) return ;
    	
    	if(mCallback == null) {
			// The default callback ignores every event.
			mCallback = new ImageDownLoadCallBackHandler();
		}
    	
    	// urls that are neither http nor https are resource ids, drawable names or local files
    	if(!mUrl.startsWith("http://") && !mUrl.startsWith("https://")){
    		if (mPlaceholderId != 0) {
    			// With a nonzero placeholder id, such a url must be a decimal resource id;
    			// anything else makes parseInt throw NumberFormatException.
    			this.setImageResource(Integer.parseInt(mUrl));
    		} else {
    			String name = mUrl;
    			if(mUrl.contains("@2x.png")){
        			name = mUrl.replace("@2x.png", "");
    			}else if(mUrl.contains(".png")){
    				name = mUrl.replace(".png", "");
    			}
    			LogUtil.e("SimpleImage", " try find local" + name);
    			int resID = getContext().getResources().getIdentifier(
    					name, "drawable", getContext().getPackageName());
    			// getIdentifier returns 0 when no drawable has that name, and then the url itself
    			// is tried as a file path.
    			if(resID != 0){
    				this.setImageResource(resID);
    			}else{
    				Bitmap bm = ImageCache.loadBitmapFromFile(mUrl, true);
    				if(bm != null){
    					if(null != mShape && !mShape.equals("")){
    						bm = ImageUtil.getOtherShapeBitmap(bm, mShape);
    					}
    					this.setImageBitmap(bm);
    				}
    			}
    		}
    		return;
    	}
    	
    	// The caller is held weakly; once it has been collected, no download starts.
    	Object dependentObject = mDependentObject.get();
    	if (dependentObject != null && !Utils.isNullOrEmpty(mUrl)) {
    		int width = 0;
    		if (mType == WebImageType.Pic || mType == WebImageType.Logo) {
    			width = right - left;
    		}
    		if(null != mShape && !mShape.equals("")){
    			ImageDownLoaderManager.getInstance().displayOtherShapePicture(dependentObject, this, 
    				mUrl, mShape, mPlaceholderId, mCallback);
    		}else{
        		ImageDownLoaderManager.getInstance().displayPicture(dependentObject, this, 
        				mUrl, mPlaceholderId, mCallback);
    		}
    	}
    }
    
    public class ImageDownLoadCallBackHandler implements ImageDownloadCallback {
		
		public ImageDownLoadCallBackHandler() {
			
		}
		
		@Override
		public void onImageDownloading() {
		}
		
		@Override
		public void onImageDownloadSuccess() {
		}
		
		@Override
		public void onImageDownloadFailed() {
		}
	}
}
