/*
 * Keeps screen measurements in static fields shared by the whole process. init fills them from the
 * window service and the app resources, and widgets such as TabBar read them afterwards for
 * padding. Until init runs, the screen sizes and all five spacing values stay 0.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.melleren.meefon.R;

public final class ScreenConfig {

	public static int screenHeight = 0;
	
	public static int screenWidth = 0;
	
	public static float scaledDensity;
	
	/**
	 * 界面各区域的间距大、中、小
	 * @field:largeSpace，defaultSpace，smallSpace
	 */
	public static int largeSpace, defaultSpace, smallSpace, smallerSpace, smallestSpace;
	
	/**
	 * 初始化标志
	 * @field:initialized
	 */
	public static boolean initialized = false;
	
	/**
	 * 初始化
	 */
	public static void init(Context context){
		// The size is read first, and its boolean result is ignored. If no window service is
		// found, width and height keep their earlier values (0 at start), but the density and
		// spacings below are still loaded.
		ScreenConfig.initScreenSize(context);
		
		//字体缩放密度
		scaledDensity = context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
		
		//取出间隔值
		largeSpace = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.view_space_large);
		defaultSpace = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.view_space_default);
		smallSpace = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.view_space_small);
		smallerSpace = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.view_space_smaller);
		smallestSpace = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.view_space_smallest);
	}
	
	/**
	 *  get the screenWidth and screenHeight 
	 * */
	public static boolean initScreenSize(Context ct) {
		boolean result = false;
		// Returns true only when the window service is found; both sizes are taken from the
		// default display in pixels.
		WindowManager windowManager = (WindowManager ) ct.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			ScreenConfig.screenHeight = windowManager.getDefaultDisplay().getHeight();
			ScreenConfig.screenWidth = windowManager.getDefaultDisplay().getWidth();
			Log.e("InitScreen", "Screen size x:"+ScreenConfig.screenWidth+",y:"+ScreenConfig.screenHeight);
			result = true;
		} else {
			Log.e("InitScreen", "Screen size error!");
		}
		
		return result;
	}
}
