/*
 * Shows only the bottom part of a drawable, cut to a given fraction of its height. setImage looks
 * the drawable up by name and sets the cut Bitmap as the image.
 */
package com.alvoria.trueorfalse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PartialImageView extends ImageView {

	private Context mCtx;
	private Bitmap mBitmap;
	
	public PartialImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
	}
	
	public PartialImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
	}

	public PartialImageView(Context context) {
		super(context);
		mCtx = context;
	}
	
	/**
	 * 显示部分图片
	 * @param name 图片资源名称
	 * @param proportion 百分数 0-1之间
	 * 
	 */
	public void setImage(String name,float proportion) {
		int id = getResourceIdByName(name);
		try{
			// getIdentifier gives 0 for an unknown name, and in that case the current image is
			// left as it is.
			if(id>0) {
				Bitmap bm = BitmapFactory.decodeResource(mCtx.getResources(), id);
				float fHeight = bm.getHeight()*proportion;
				// Floors the height and caps it at the full height: for a 200 px image, 0.35 gives
				// 70 and 1.5 gives 200. The cut then keeps the last rows, here rows 130 to 199 for
				// 70.
				int iHeight = (int)Math.floor(fHeight)>bm.getHeight()?bm.getHeight():(int)Math.floor(fHeight);
				// Nothing of it shows when the part is under one pixel high.
				mBitmap = iHeight == 0 ? null : Bitmap.createBitmap(bm, 0, bm.getHeight()-iHeight, bm.getWidth(), iHeight);
				setImageBitmap(mBitmap);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int getResourceIdByName(String name) {  
        return mCtx.getResources().getIdentifier(name, "drawable", mCtx.getPackageName());  
  }  

}
