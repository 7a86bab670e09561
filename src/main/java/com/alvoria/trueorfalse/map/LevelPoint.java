/*
 * Builds one clickable level marker for the map by inflating a layout that holds a level number, a
 * flag and a logo. When the level is the current one, it shows the flag and the current-level
 * background. It attaches a LevelPointOnClickListener that decides what a tap does. setIsCurrent
 * keeps the visuals and the listener's current state in step, and setPointInfo overlays a user
 * logo taken from a map entry.
 */
package com.alvoria.trueorfalse.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.sdk.image.SimpleImageView;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TMapActivity;

import java.util.HashMap;

/**
 * 地图关卡节点
 */
public class LevelPoint extends FrameLayout{

	private ViewGroup mContentView;
	private ImageView mFlag;
	private TextView mLevelTitle;
	private SimpleImageView mLogo;
	/**
	 * Holds the last non-null map passed to setPointInfo, and stays null until then.
	 */
	private HashMap mInfo;
	private boolean isCurrent;
	private int mLevel;
	private LevelPointOnClickListener mListener;
	
	public LevelPoint(Context context, int level, boolean current){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the XML root's layout params are not applied; the view
		// is added to this frame further down.
		mContentView = (ViewGroup)inflater.inflate(R.layout.map_point, null);
		mLevelTitle = (TextView)mContentView.findViewById(R.id.level_title);
		mFlag = (ImageView)mContentView.findViewById(R.id.level_flag);
		mLogo = (SimpleImageView)mContentView.findViewById(R.id.level_logo);
		
		// Levels are zero-based here but shown one-based, so level 0 displays as "1".
		mLevelTitle.setText(String.valueOf(level+1));
		if(current){
			mFlag.setVisibility(View.VISIBLE);
			mLevelTitle.setBackgroundResource(R.drawable.map_current);
		}
		
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(mContentView);
		// The listener keeps its own current flag, so later changes must go through setIsCurrent
		// to reach it.
		mListener = new LevelPointOnClickListener(current, level);
		setOnClickListener(mListener);
	}
	
	public void setIsCurrent(Boolean isCurrent){
		
		// 刷新当前关卡标示
		if(isCurrent){
			mFlag.setVisibility(View.VISIBLE);
			mLevelTitle.setBackgroundResource(R.drawable.map_current);
		}else{
			// Unlike the constructor, which leaves a non-current point untouched, this branch
			// switches it to the finished background.
			mFlag.setVisibility(View.GONE);
			mLevelTitle.setBackgroundResource(R.drawable.map_finish);
		}
		
		//点击被刷新
		if(mListener != null){
			mListener.setIsCurrent(isCurrent);
		}
	}

	/**
	 * 添加用户logo信息
	 * @param info
	 */

	public void setPointInfo(HashMap info){
		if(info != null){
			mInfo = info;
			// Only a "userlogo" key triggers display. The image loads through
			// TMapActivity.INSTANCE rather than this view's context, and "username" becomes the
			// content description, shown as "null" if absent.
			if(info.containsKey("userlogo")){
				try{
					String logo = String.valueOf(info.get("userlogo"));
					mLogo.displayPicture(TMapActivity.INSTANCE, logo);
					mLogo.setContentDescription(String.valueOf(info.get("username")));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
