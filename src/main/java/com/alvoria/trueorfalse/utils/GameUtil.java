/*
 * Static helpers for level image names and for the energy recovery time, which is shown in a toast
 * at the bottom of the screen.
 */
package com.alvoria.trueorfalse.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TGlobalVars;

public class GameUtil {
	
	public enum Level_Logo_Type {
    	EMPTY,
    	FILL,
    	LEVEL
    }

	/**
	 * %02d pads to two digits, so index 7 with FILL gives "level_fill_07"; any type other than
	 * EMPTY or FILL falls through to the "level_level_" name.
	 */
	public static String levelLogo(int index, Level_Logo_Type type){
		return type==Level_Logo_Type.EMPTY ? String.format("level_empty_%02d", index) :
							    (type==Level_Logo_Type.FILL ? String.format("level_fill_%02d", index) :
							   	 			    String.format("level_level_%02d", index));
	}

	public static void showLastRecoverTime(Context ctx) {
		int time = TGlobalVars.getInstance().userConfig().getRecoverTime();
		String formatted = formatTime(time);
		String Str = ctx.getString(R.string.energe_tip, formatted);
		Toast toast =Toast.makeText(ctx, Str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * Zero gives an empty string; minutes are not wrapped into hours, so 125 gives "02:05" and
	 * 3700 gives "61:40".
	 */
	public static String formatTime(long time) {
		String s="";
		if(time==0)
			return s;
		
		int min = (int) (time/60);
		int second = (int) (time%60);
		s = String.format("%02d:%02d", min, second);
		return s;
	}
}
