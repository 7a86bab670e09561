/*
 * Lays out the level map as a background image at a fixed height and a width of at least MAP_WIDTH
 * pixels. LevelPoint views are positioned by explicit layout calls rather than by the frame's own
 * pass. initialize rebuilds everything, and makeLevelPoints adds points from LevelCoordinate in
 * order up to and including the current level, scaling x to the map width and attaching friend
 * logos. onLayout is empty, so the positions set by those layout calls are the ones kept.
 */
package com.alvoria.trueorfalse.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.subject.TSubjectManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MapView extends FrameLayout {

	private ArrayList<LevelPoint> mPoints;
	private Context mCtx;
	private int mMapWidth;
	/**
	 * Reference width that LevelCoordinate x values are measured against.
	 */
	private final int MAP_WIDTH = 2100;
	
	public MapView(Context context) {
		super(context);
		mCtx = context;
		setMapWidth();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		setMapWidth();
	}
	
	public MapView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mCtx = context;
		setMapWidth();
	}
	
	private void setMapWidth(){
		// Map width is the larger of the screen width and MAP_WIDTH; for example, a 1080-pixel
		// screen gives 2100.
		mMapWidth = (KXLocalDisplay.SCREEN_WIDTH_PIXELS > MAP_WIDTH) ? KXLocalDisplay.SCREEN_WIDTH_PIXELS : MAP_WIDTH;
	}
	
	public ArrayList<LevelPoint> getPoints(){
		return mPoints;
	}
	
	public void initialize(){
		removeAllViews();
		ImageView image = new ImageView(getContext());
        // Only when the screen is wider than MAP_WIDTH is the map set as a background, which
        // stretches to the view; otherwise it becomes the image content.
        if(mMapWidth > MAP_WIDTH){
        	image.setBackgroundResource(R.drawable.map);
        }else{
        	image.setImageResource(R.drawable.map);
        }
        
        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(imageParam);
        addViewInLayout(image, -1, new LayoutParams(mMapWidth, 2781));
        // Measured and laid out by hand, since onLayout does nothing for children.
        image.measure(MeasureSpec.EXACTLY | mMapWidth, MeasureSpec.EXACTLY | 2781);
        image.layout(0, 0, mMapWidth, 2781);
        
        //增加地图上的关卡点
        makeLevelPoints();
        
        requestLayout();
        invalidate();
	}
	
	/**
	 * 增加地图上的关卡节点
	 */
	public void makeLevelPoints(){
		
		int currentIndex = TSubjectManager.getInstance().currentIndex();
		int[][] coordinates = LevelCoordinate.coordinates;
		int w = KXLocalDisplay.getScaledWidthPixelsByDP(36);
		int h = KXLocalDisplay.getScaledWidthPixelsByDP(52);
		LevelPoint point;
		float fx;
		// Points stop at whichever runs out first, the coordinate table or the subject list.
		int j =Math.min(coordinates.length, TSubjectManager.getInstance().size());

		for(int i = 0; i < j; i++){	
			Boolean isCurrent = ((currentIndex == i) ? true : false);
			int[] coor = coordinates[i];
			point = new LevelPoint(mCtx, i, isCurrent);
			point.measure(w, h);
			// Only the first friend entry for the one-based level i+1 is shown on the point.
			ArrayList list = TGlobalVars.getInstance().friendsByLevel(String.valueOf(i+1));
			if (null != list && list.size() > 0){
				point.setPointInfo((HashMap) list.get(0));
			}			
			// Scales the stored x to this width; for example, x 1050 on a 2520-pixel map gives
			// 1050 × 1.2 = 1260, placed at 1261. The y value is not scaled.
			fx = (float)coor[0] * ((float)mMapWidth / (float)MAP_WIDTH);
			point.layout((int)fx+1, coor[1], (int)fx + w + 1, coor[1] + h);
			addView(point);
			
			// Points past the current level are never created; if currentIndex is outside the
			// range, all j points are added.
			if(currentIndex == i){
				break;
			}
		}
	}
	
	public void setFriendMapInfo(ArrayList list){
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mMapWidth, 2781);
	}
}
