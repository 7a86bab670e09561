/*
 * Holds the decoded frames of one GIF as Bitmaps and steps through them in a loop. CreateGifImage
 * puts each frame that GIFDecoder yields into a new instance. A view then alternates nextFrame and
 * getImage, and clear recycles every Bitmap and empties the list.
 */
package com.alvoria.trueorfalse.view;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * 管理单个GIF图片所有帧，比较吃内存，注意使用
 */

public class GIFFrameManager{
	
	private Vector<Bitmap> frames=new Vector<Bitmap>(1); // frames read from
	  // gif file
	private int index=0;
	  
	public GIFFrameManager(){
		
	}
	
	public void addImage(Bitmap image){
		frames.addElement(image);
	}
	
	public int size(){
		return frames.size();
	}
	
	/**
	 * 获取当前帧图片
	 */
	public Bitmap getImage(){
		return size()==0?null:frames.elementAt(index);
	}
	
	/**
	 * 刷新下一帧
	 */
	public void nextFrame(){
		// Wraps to the first frame after the last one. With 3 frames the index runs 0,1,2,0; with
		// one frame or none it stays 0.
		if(index+1<size()){
			index++;
		}else{
			index=0;
		}
	}
	
	/**
	 * 解析gif动画
	 * 
	 */
	public static GIFFrameManager CreateGifImage(byte[] b){
		GIFFrameManager bean=null;
		  try{
			  bean = new GIFFrameManager();
			  GIFDecoder gifdecoder = new GIFDecoder(b);
			  
			  while (gifdecoder.moreFrames()) {
				  try {
					Bitmap bit=gifdecoder.decodeImage();
					//注意回收bit
					  if (bean != null && bit != null) {
						  bean.addImage(bit);
					  }
				}catch (Exception e) {
					e.printStackTrace();
					// A decode failure ends the loop but keeps the frames already added, so a
					// partly broken GIF still returns what did decode.
					break;
				}
				  gifdecoder.nextFrame();
			  }
			  gifdecoder.clear();
		  }catch (Exception e){
			  e.printStackTrace();
			  // A failure outside the per-frame loop discards everything, and the caller gets
			  // null.
			  bean = null;
		  }
		  
		  return bean;
	}
	
	public void clear(){
		try {
			if (frames!=null && frames.size()>0){
				for (int i=0;i<frames.size();i++){
					Bitmap bit=frames.elementAt(i);
					// Recycled Bitmaps can no longer be drawn. The list is emptied afterwards, so
					// getImage returns null until new frames are added.
					bit.recycle();
				}
				frames.removeAllElements();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
