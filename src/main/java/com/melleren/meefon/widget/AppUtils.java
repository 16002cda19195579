/*
 * Static helpers for the widget layer: pixel and text-width arithmetic, badge bitmaps drawn with a
 * canvas, a mapping from stored screen dimensions to a fixed set of resolution buckets, relative
 * and Chinese-style date text, input validation, soft-keyboard control and view backgrounds. The
 * methods that parse dates all read "yyyy-MM-dd HH:mm:ss" strings through one shared formatter, so
 * every string handed to them must follow that pattern. Each of those parsing methods reports a
 * failure through its own fallback value (0, -2, -1, an empty string or a fixed three-second text)
 * instead of throwing. The class holds no other state, and its methods do not depend on being
 * called in any order.
 */
package com.melleren.meefon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ImageCache;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtils {
	
	/**
	 * Shared parser and formatter for the 24-hour "yyyy-MM-dd HH:mm:ss" text used by every date
	 * method here, in the default time zone and locale; SimpleDateFormat is lenient by default, so
	 * an out-of-range field such as month 13 rolls over instead of failing.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static int dpToPx(Context context, float dp){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 1.5
	    // gives 15.5, which is cast to 15; at density 2 it gives 20.5, cast to 20.
	    return (int)(dp * metrics.density + 0.5f);
	}
	
	/**
	 * 在指定长度内最多能容纳多少个字符（中文字符按2计算）
	 */
	public static int getCharCountWithinWidth(String str, int len) {
		// The counter is declared outside the loop because its final value is the result.
		int i;
		for (i = 0; i < str.length(); i++) {
			String tmp = str.substring(i, i + 1);
			// Characters in the CJK ideograph range cost 2 units of the budget and all other
			// characters cost 1. With "ab中" and len 3: 'a' leaves 2, 'b' leaves 1, '中' leaves -1,
			// so the loop breaks with i = 2. With len 4 the budget ends at exactly 0, the check
			// below does not break, and all 3 characters are counted.
			if (tmp.matches("[\u4E00-\u9FBB]+")) {	//Chinese
				len -= 2;
			} else {
				--len;
			}
			if (len < 0) {
				break;
			}
		}

		// When every character fits, the result is str.length(); an empty string gives 0.
		return i;
	}
	
	/**
	 * 计算时间差（分钟）
	 */
	public static long minutesBetween(String fromTime, String toTime) {
		long diff = 0;
		SimpleDateFormat df = dateTimeFormat;
		try {
			Date d1 = df.parse(fromTime);
			Date d2 = df.parse(toTime);
			// Integer division truncates toward zero, so 90 seconds apart gives 1 minute, and an
			// earlier toTime gives a negative result.
			diff = (d2.getTime() - d1.getTime()) / (60 * 1000);
		} catch (ParseException e) {
			// On a parse failure diff keeps its initial 0, so a failure reads the same as two
			// equal times.
			e.printStackTrace();
		}
		return diff;
	}
	
	public static Bitmap createUnreadBadge(int value, Context context) {
		String text;
		
		// Counts above 10 are shown as "N"; 10 itself is still drawn as "10".
		if(value > 10) {
			text = "N";
		} else {
			text = String.valueOf(value);
		}
		
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_red_ball);
		int width = bm.getWidth();
		int height = bm.getHeight();
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch(OutOfMemoryError e) {			
			// Returns null when the badge bitmap cannot be allocated, so callers must handle a
			// null result.
			return result;
		}
		
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bm, 0, 0, null);
		
		Rect dst = new Rect(0, 0, width, height);
		Paint myPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		myPaint.setColor(Color.WHITE);
		myPaint.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);
		myPaint.setTextAlign(Align.LEFT);
		myPaint.setAntiAlias(true);

		float len = myPaint.measureText(text);

		FontMetrics fm = myPaint.getFontMetrics();
		// Height of the font's full line box, from the top of the highest glyph to the bottom of
		// the lowest.
		float h2d = fm.bottom - fm.top;

		// Baseline that roughly centres the text vertically: with a 30 px ball, top -14, bottom 4
		// and descent 3, h2d is 18 and y = 30 - 6 - 4 - 1.5 = 18.5.
		float y = bm.getHeight() - (bm.getHeight() - h2d) / 2 - fm.bottom - fm.descent / 2;
		// Horizontal centre of the ball minus half the text width, then shifted 2 px further left;
		// the centre is computed with integer division.
		canvas.drawText(text, (dst.left + dst.right) / 2 - len / 2 - 2 , y, myPaint);

		return result;
	}
	
	public static Bitmap drawBadgeOnBackground(Bitmap background, int width, int height, int value, Context context) {
		String text;
		if(value > 10) {
			text = "N";
		} else {
			text = String.valueOf(value);
		}
		
		Bitmap badge = ImageCache.decodeResource(context, R.drawable.ic_red_ball);
		Bitmap result = null;
		try {
			// The result is widened by half the badge width so the badge, centred on the
			// background's right edge, can overhang it: a 100 px background with a 20 px badge
			// gives a 110 px bitmap with the badge at x 90 to 110. Its height stays at height, so
			// any part of a taller badge below that is cut off.
			result = Bitmap.createBitmap(width + badge.getWidth()/2, height, Bitmap.Config.ARGB_8888);
		} catch(OutOfMemoryError e) {			
			return result;
		}
		
		Canvas canvas = new Canvas(result);
		Paint bitPaint = new Paint();
		bitPaint.setDither(true);
		bitPaint.setFilterBitmap(true);
		
		Rect dst = new Rect(0, 0, width, height);
		// The background must carry nine-patch chunk data, since the NinePatch is built from the
		// chunk taken from that bitmap and stretched to fill width by height.
		NinePatch np = new NinePatch(background, background.getNinePatchChunk(), "");
		np.draw(canvas, dst, bitPaint);
		
		canvas.drawBitmap(badge, width - badge.getWidth()/2, 0, null);
		
		// Bounds of the drawn badge, used only to find its horizontal centre for the text.
		Rect badgeRect = new Rect(width - badge.getWidth()/2, 0, width + badge.getWidth()/2, badge.getHeight());
		Paint myPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		myPaint.setColor(Color.WHITE);
		myPaint.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		myPaint.setTypeface(Typeface.DEFAULT_BOLD);
		myPaint.setTextAlign(Align.LEFT);
		myPaint.setAntiAlias(true);

		float len = myPaint.measureText(text);

		FontMetrics fm = myPaint.getFontMetrics();
		float h2d = fm.bottom - fm.top;

		// Same baseline formula as createUnreadBadge, measured against the badge height rather
		// than the whole result.
		float y = badge.getHeight() - (badge.getHeight() - h2d) / 2 - fm.bottom - fm.descent / 2;
		canvas.drawText(text, (badgeRect.left + badgeRect.right) / 2 - len / 2 - 2 , y, myPaint);

		return result;
	}
	
	public static ScreenResolution getScreenSize() {
	    int width = ScreenConfig.screenWidth;
	    int height = ScreenConfig.screenHeight;
	    
	    // Once ScreenConfig is initialized the stored width and height are swapped before
	    // matching.
	    if(ScreenConfig.initialized) {
		    width = ScreenConfig.screenHeight;		    
		    height = ScreenConfig.screenWidth;
	    }
	    
	    ScreenResolution res;
	    // Branches are checked in order and the first match wins; the "<=" tests also catch
	    // smaller screens, so 200x300 maps to Screen_240x320. Tracing 480x800: every earlier test
	    // fails on width or height until width == 480 and height <= 800, giving Screen_480x800.
	    if((width <= 240) && (height <= 320)) {
	    	res = ScreenResolution.Screen_240x320;
	    } else if((width == 240) && (height <= 400)) {
	    	res = ScreenResolution.Screen_240x400;
	    } else if((width == 240) && (height <= 432)) {
	    	res = ScreenResolution.Screen_240x432;
	    } else if((width == 240) && (height <= 480)) {
	    	res = ScreenResolution.Screen_240x480;
	    } else if((width <= 320) && (height <= 240)) {
	    	res = ScreenResolution.Screen_320x240;
	    } else if((width == 320) && (height <= 400)) {
	    	res = ScreenResolution.Screen_320x400;
	    } else if((width == 320) && (height <= 480)) {
	    	res = ScreenResolution.Screen_320x480;
	    } else if((width == 320) && (height <= 640)) {
	    	res = ScreenResolution.Screen_320x640;
	    } else if((width <= 360) && (height <= 600)) {
	    	res = ScreenResolution.Screen_360x600;
	    } else if((width == 360) && (height <= 640)) {
	    	res = ScreenResolution.Screen_360x640;
	    } else if((width <= 400) && (height <= 240)) {
	    	res = ScreenResolution.Screen_400x240;
	    } else if((width == 400) && (height <= 320)) {
	    	res = ScreenResolution.Screen_400x320;
	    } else if((width <= 438) && (height <= 800)) {
	    	res = ScreenResolution.Screen_438x800;
	    } else if((width <= 480) && (height <= 240)) {
	    	res = ScreenResolution.Screen_480x240;
	    } else if((width == 480) && (height <= 320)) {
	    	res = ScreenResolution.Screen_480x320;
	    } else if((width == 480) && (height <= 640)) {
	    	res = ScreenResolution.Screen_480x640;
	    } else if((width == 480) && (height <= 720)) {
	    	res = ScreenResolution.Screen_480x720;
	    } else if((width == 480) && (height <= 800)) {
	    	res = ScreenResolution.Screen_480x800;
	    } else if((width == 480) && (height <= 825)) {
	    	res = ScreenResolution.Screen_480x825;
	    } else if((width == 480) && (height <= 845)) {
	    	res = ScreenResolution.Screen_480x845;
	    } else if((width == 480) && (height <= 854)) {
	    	res = ScreenResolution.Screen_480x854;
	    } else if((width == 480) && (height <= 960)) {
	    	res = ScreenResolution.Screen_480x960;
	    } else if((width <= 540) && (height <= 960)) {
	    	res = ScreenResolution.Screen_540x960;
	    } else if((width <= 600) && (height <= 360)) {
	    	res = ScreenResolution.Screen_600x360;
	    } else if((width == 600) && (height <= 800)) {
	    	res = ScreenResolution.Screen_600x800;
	    } else if((width == 600) && (height <= 960)) {
	    	res = ScreenResolution.Screen_600x960;
	    } else if((width == 600) && (height <= 976)) {
	    	res = ScreenResolution.Screen_600x976;
	    } else if((width == 600) && (height <= 1024)) {
	    	res = ScreenResolution.Screen_600x1024;
	    } else if((width <= 640) && (height <= 320)) {
	    	res = ScreenResolution.Screen_640x320;
	    } else if((width == 640) && (height <= 360)) {
	    	res = ScreenResolution.Screen_640x360;
	    } else if((width == 640) && (height <= 480)) {
	    	res = ScreenResolution.Screen_640x480;
	    } else if((width == 640) && (height <= 960)) {
	    	res = ScreenResolution.Screen_640x960;
	    } else if((width <= 720) && (height <= 480)) {
	    	res = ScreenResolution.Screen_720x480;
	    } else if((width == 720) && (height <= 1280)) {
	    	res = ScreenResolution.Screen_720x1280;
	    } else if((width <= 752) && (height <= 1280)) {
	    	res = ScreenResolution.Screen_752x1280;
	    } else if((width == 768) && (height <= 1280)) {
	    	res = ScreenResolution.Screen_768x1280;
	    } else if((width <= 800) && (height <= 438)) {
	    	res = ScreenResolution.Screen_800x438;
	    } else if((width == 800) && (height <= 480)) {
	    	res = ScreenResolution.Screen_800x480;
	    } else if((width == 800) && (height <= 600)) {
	    	res = ScreenResolution.Screen_800x600;
	    } else if((width == 800) && (height <= 1024)) {
	    	res = ScreenResolution.Screen_800x1024;
	    } else if((width == 800) && (height <= 1280)) {
	    	res = ScreenResolution.Screen_800x1280;
	    } else if((width <= 825) && (height <= 480)) {
	    	res = ScreenResolution.Screen_825x480;
	    } else if((width <= 845) && (height <= 480)) {
	    	res = ScreenResolution.Screen_845x480;
	    } else if((width <= 854) && (height <= 480)) {
	    	res = ScreenResolution.Screen_854x480;
	    } else if((width <= 960) && (height <= 480)) {
	    	res = ScreenResolution.Screen_960x480;
	    } else if((width == 960) && (height <= 540)) {
	    	res = ScreenResolution.Screen_960x540;
	    } else if((width == 960) && (height <= 640)) {
	    	res = ScreenResolution.Screen_960x640;
	    } else if((width <= 976) && (height <= 600)) {
	    	res = ScreenResolution.Screen_976x600;
	    } else if((width <= 1024) && (height <= 600)) {
	    	res = ScreenResolution.Screen_1024x600;
	    } else if((width == 1024) && (height <= 800)) {
	    	res = ScreenResolution.Screen_1024x800;
	    } else if((width <= 1280) && (height <= 720)) {
	    	res = ScreenResolution.Screen_1280x720;
	    } else if((width <= 1280) && (height <= 752)) {
	    	res = ScreenResolution.Screen_1280x752;
	    } else if((width <= 1280) && (height <= 768)) {
	    	res = ScreenResolution.Screen_1280x768;
	    } else if((width <= 1280) && (height <= 800)) {
	    	res = ScreenResolution.Screen_1280x800;
	    } else {
	    	int temp;
	    	// Puts the shorter side first so the coarse portrait buckets below apply to either
	    	// orientation: 1440x900 becomes 900x1440.
	    	if(width > height) {
	    		temp = width;
	    		width = height;
	    		height = temp;
	    	}
	    	
		    if((width <= 240) && (height <= 480)) {
		    	res = ScreenResolution.Screen_240x320;
		    } else if((width <= 360) && (height <= 640)) {
		    	res = ScreenResolution.Screen_320x400;
		    } else if((width <= 540) && (height <= 960)) {
		    	res = ScreenResolution.Screen_438x800;
		    } else if((width <= 800) && (height <= 1280)) {
		    	res = ScreenResolution.Screen_600x800;
		    } else {
		    	// Anything wider than 800 or taller than 1280 after the swap, such as 1080x1920,
		    	// lands in the largest bucket.
		    	res = ScreenResolution.Screen_1080x1920;
		    }
	    }
	    
		return res;
	}
	
	/**
	 * Generate relative time text.
	 */
	public static String getRelativeTimeText(Context ctx, String createTime) {
		StringBuffer retText = new StringBuffer();
		Date createDate = null;
		
		try {
			createDate = dateTimeFormat.parse(createTime);
		} catch (ParseException e) {
			Logger.log(e.getMessage());
			// An unparseable time is shown as "3" followed by the seconds unit text instead of an
			// error.
			return "3" + ctx.getResources().getString(R.string.time_diff_second);
		}
		
		Date nowDate = new Date();
		Calendar cal = Calendar.getInstance();
		Calendar nowCal = Calendar.getInstance();
		cal.setTime(createDate);
		nowCal.setTime(nowDate);
		// Elapsed whole seconds from creation to now; the minute, hour and day values below are
		// truncated from it.
		final long diff = (nowDate.getTime() - createDate.getTime()) / 1000;
		final long second  = diff;
		final long minute = diff / 60;
		final long hour = diff / 3600;
		final long day = diff / (60 * 60 * 24);
		
		int intervalType = Calendar.HOUR_OF_DAY;
		long diffVal = hour;
		//The largest possible day of month
		final int max = cal.getMaximum(Calendar.DAY_OF_MONTH);
		
		if(second < 60) {	//Less than 1 minute
			intervalType = Calendar.SECOND;
			diffVal = second;
			
			//The diff value may less than zero
			if(diffVal < 0) {
				diffVal = 3;
			}
		} else if(second < 3600) {	//Less than 1 hour
			intervalType = Calendar.MINUTE;
			diffVal = minute;
		} else if(second < 3600 * 24) {	//Less than 24 hours
			intervalType = Calendar.HOUR_OF_DAY;
			diffVal = hour;
		} else if(second < 3600 * 24 * max) {	//Less than the largest month length
			intervalType = Calendar.DAY_OF_MONTH;
			diffVal = day;
		} else if(second < 3600 * 24 * 365) {	//Less than 365 days
			intervalType = Calendar.MONTH;
			// Counts calendar-month boundaries crossed, not elapsed 30-day spans: from the 20th of
			// one month to the 2nd of the month two later (about 41 days) gives 2.
			diffVal = (nowCal.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) * 12 + (nowCal.get(Calendar.MONTH) - cal.get(Calendar.MONTH));
		} else {	//365 days or more
			intervalType = Calendar.YEAR;
			// Difference of the year fields only, so 400 elapsed days may read as 1 or 2 years
			// depending on where the year boundaries fall.
			diffVal = nowCal.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
		}
		
		// Each case appends the numeric value followed by the matching unit string from resources.
		switch(intervalType) {
		case Calendar.YEAR:	//Year
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_year));
			break;
			
		case Calendar.MONTH:	//Month
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_month));
			break;
			
		case Calendar.DAY_OF_MONTH:	//Day
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_day));
			break;
			
		case Calendar.HOUR_OF_DAY:	//Hour
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_hour));
			break;
			
		case Calendar.MINUTE:	//Minute
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_minute));
			break;
			
		case Calendar.SECOND:	//Second
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_second));
			break;
			
		default:	//Unknown condition
			retText.append(diffVal).append(ctx.getResources().getString(R.string.time_diff_second));
			break;
		}
		return retText.toString();
	}
	
	/**
	 * Format date time text
	 */
	public static String formatDateTime(Date date) {
		// Writes the same pattern the parsing methods read, so the output can be passed back to
		// them.
		return dateTimeFormat.format(date);
	}
	
	/**
	 * Hide soft keyboard.
	 */
	public static void hideKeyboard(Activity activity) {
		if(null != activity) {
			// peekDecorView does not create the decor view, and the window-token check skips
			// windows that are not attached yet; without both guards the input method call would
			// have nothing to act on.
			View view = activity.getWindow().peekDecorView();
			if (null != view &&  null != view.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
		
	/**
	 * Show send blower tip
	 */	
	public static void showSendBlowerTip(Context ctx, int blowers, int replyEarned) {
		String message = "";	
		
		// Counts of zero or below are treated as absent, choosing one of four messages; tip1 takes
		// replyEarned first, then blowers.
		if(blowers > 0 && replyEarned > 0) {
			message = String.format(ctx.getResources().getString(R.string.send_blower_tip1), replyEarned, blowers);
		} else if(replyEarned > 0) {
			message = String.format(ctx.getResources().getString(R.string.send_blower_tip2), replyEarned);
		} else if(blowers > 0) {
			message = String.format(ctx.getResources().getString(R.string.send_blower_tip3), blowers);
		} else {
			message = ctx.getResources().getString(R.string.send_blower_tip4);
		}
		
		Toasts.showImageToast(ctx, message, R.drawable.score_icon, null);
	}
	
	/**
	 * Measure the view with its layout width and an exact or unbounded height.
	 */
	public static void measureWrapHeight(View parent) {
		ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
		if(null == parentParams) {
			parentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// The parent spec of size 0 has mode bits 0, which is UNSPECIFIED; a positive layout width
		// therefore becomes an EXACTLY spec of that width, and FILL_PARENT or WRAP_CONTENT becomes
		// an unconstrained spec.
		int wrapWidth = ViewGroup.getChildMeasureSpec(0, 0, parentParams.width);
		int wrapHeight;
		// Only a positive fixed height is enforced; 0, FILL_PARENT and WRAP_CONTENT all measure
		// unconstrained, so getMeasuredHeight afterwards reports the natural content height.
		if(parentParams.height > 0) {
			wrapHeight = MeasureSpec.makeMeasureSpec(parentParams.height, MeasureSpec.EXACTLY);
		} else {
			wrapHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		parent.measure(wrapWidth, wrapHeight);
	}

	public static void setRepeatBackground(View parent, Resources res, int ResId) {
		setTiledBackground(parent, res, ResId, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
	
	public static void setTiledBackground(View parent, Resources res,
			int ResId, TileMode X, TileMode Y) {
		// Leaves any existing background untouched, so this only fills in views that have none.
		if((null != parent) && (null == parent.getBackground())) {
			Bitmap bitmap = BitmapFactory.decodeResource(res, ResId);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			// set the tile here
			if(Shader.TileMode.REPEAT == X && Shader.TileMode.REPEAT == Y) {
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			} else if(Shader.TileMode.REPEAT == X) {
				drawable.setTileModeX(Shader.TileMode.REPEAT);
			} else if(Shader.TileMode.REPEAT == Y) {
				drawable.setTileModeY(Shader.TileMode.REPEAT);
			}
			drawable.setDither(true);
			parent.setBackgroundDrawable(drawable);
		}
	}

	public static boolean isKeyboardActive(Context context) {
		boolean result = false;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive with no argument reports whether any view in the process is currently active
		// for the input method.
		result = imm.isActive();
		
		return result;
	}
	
	/**
	 * Indicates whether the specified email address string is in a valid format.
	 */
	public static boolean isValidEmail(String email){
		boolean result = false;
		
		// \w is [a-zA-Z0-9_]; the part after '@' must contain at least one dot, so "a.b@c-d.com"
		// passes and "a@b" fails. email must not be null, since the matcher throws on null input.
		String reg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(email);
		// matches() requires the whole string to fit the pattern.
		result = m.matches();
		
		return result;
	}
	
	/**
	 * Compare two date time strings; returns -2 if either cannot be parsed.
	 */
	public static int compareDateTime(String str1, String str2) {
		Date date1;
		Date date2;
		
		try {
			date1 = dateTimeFormat.parse(str1);
			date2 = dateTimeFormat.parse(str2);
		} catch (ParseException e) {
			Logger.log(e.getMessage());
			// Date.compareTo only returns -1, 0 or 1, so -2 cannot be confused with a real
			// comparison.
			return -2;
		}
		
		return date1.compareTo(date2);
	}
	
	public static String getCurrentDateTime() {		
		Date date = new Date();
		// Uses its own formatter with the same pattern as the shared one.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}
	
	/**
	 * Toggle soft keyboard.
	 */
	public static void toggleKeyboard(Activity activity) {
		if(null != activity) {
			View view = activity.getWindow().peekDecorView();
			if (null != view &&  null != view.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// After the toggle, the SHOW_FORCED request leaves the keyboard shown for the
				// decor view.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				//Show the soft keyboard
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
		}
	}
	
	public static void clearBackground(View parent) {
		if(null != parent) {
			Drawable drawable = parent.getBackground();
			// The view is detached from the drawable before its bitmap is recycled, so it never
			// draws a recycled bitmap.
			parent.setBackgroundDrawable(null);

			if(null != drawable && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if(null != bitmap && !bitmap.isRecycled()) {
					// Recycling frees the bitmap for every holder, so the background must not be a
					// bitmap shared elsewhere; non-bitmap backgrounds are only detached.
					bitmap.recycle();
				}
			}
		}
	}

	public static void setRepeatXBackground(View parent, Resources res, int ResId) {
		// CLAMP on Y means only the horizontal axis is tiled.
		setTiledBackground(parent, res, ResId, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
	}
	
	/**
	 * Indicates whether the specified username string is in a valid format.
	 */	
	public static boolean isValidUsername(String name) {
		boolean result = false;
		
		// 6 to 16 ASCII letters or digits; with both anchors, find behaves like a whole-string
		// match, so "abc12" (5 characters) fails.
		String reg = "^[a-zA-Z0-9]{6,16}$";

		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(name);
		result = m.find();
		
		return result;
	}
	
	/**
	 * Choose the nonempty string
	 */
	public static String chooseNonEmpty(String str1, String str2) {
		String result = "";
		
		// str2 takes priority; when it is null or empty, str1 is returned as is, even if it is
		// empty or null too.
		if(!TextUtils.isEmpty(str2)) {
			result = str2;
		} else {
			result = str1;
		}
		
		return result;
	}
	
	/**
	 * Indicates whether the specified phone number string is in a valid format.
	 */	
	public static boolean isValidPhone(String phone) {
		boolean result = false;

		// 11 digits in total: a 1, then 3, 4, 5 or 8, then nine more digits.
		String reg = "^[1]([3]|[5]|[8]|[4])[0-9]{9}$";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(phone);
		result = m.find();
		return result;
	}
	
	/**
	 * Display length: Chinese characters count 2, letters, digits and underscores count 1.
	 */
	public static int getDisplayLength(String str) {
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count is matches plus
		// one. For "ab中": the CJK split gives ["ab", ""] (1 match) and the word-character split
		// gives ["", "", "中"] (2 matches), so the length is 2*1 + 2 = 4. Spaces and punctuation
		// count 0.
		int len = str.split("[\u4E00-\u9FA5]", -1).length - 1;
		int letter = str.split("[a-zA-Z0-9_]", -1).length - 1;
		return 2 * len + letter;
	}
	
	/**
	 * Indicates whether the specified nickname string is in a valid format.
	 */	
	public static boolean isValidNickname(String name) {
		boolean result = false;
		
		String reg = "^[a-zA-Z0-9_\u4E00-\u9FA5]+$";
		int length = 0;
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(name);
		// A name with any other character fails here, leaving length 0 and so returning false; an
		// empty name fails because the pattern needs at least one character.
		result = m.find();
		
		if(result) {
			length = getDisplayLength(name);
		}
		
		// "ab中" has display length 4 and passes; "abc" has 3 and fails.
		return (length >= 4 && length <= 20);
	}
	
	/**
	 * Parse the string to determine whether it is a number string.
	 */
	public static boolean isNumeric(String str) {
		boolean result = false;

		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			// 48 to 57 are the ASCII codes of '0' to '9', so only ASCII digits pass; an empty
			// string returns true.
			if (c < 48 || c > 57) {
				return result;
			}
		}
		result = true;

		return result;
	}
	
	/**
	 * Determine whether the string consists only of digit characters.
	 */
	public static boolean isDigitsOnly(String input) {
		boolean result = false;
		
		int len = input.length();
		for(int i=0; i<len; ++i) {
			char c = input.charAt(i);
			// Character.isDigit also accepts non-ASCII digits such as full-width ones, which
			// isNumeric rejects; an empty string returns true here as well.
			if(!Character.isDigit(c)) {
				return result;
			}
		}
		
		result = true;
		return result;
	}
	
	public static int getImageFormat(String fileName) {
		final int JPEG = 0;
		final int PNG = 1;
		final int BMP = 2;
		final int GIF = 3;
		final int JP2 = 4;
		final int WBMP = 5;
		final int JPEG2 = 6;

		int result = -1;

		if (null != fileName && fileName.length() > 0) {
			String[] tmp = fileName.split("\\.");

			// Exactly one dot is required: "photo.JPG" gives 0, while "a.b.jpg" (three parts) and
			// "a." (split drops the trailing empty part, leaving one) give -1.
			if (2 == tmp.length) {
				String fmt = tmp[1].toLowerCase();
				if (fmt.compareTo("jpg") == 0) {
					result = JPEG;
				} else if (fmt.compareTo("png") == 0) {
					result = PNG;
				} else if (fmt.compareTo("bmp") == 0) {
					result = BMP;
				} else if (fmt.compareTo("gif") == 0) {
					result = GIF;
				} else if (fmt.compareTo("jp2") == 0) {
					result = JP2;
				} else if (fmt.compareTo("wbmp") == 0) {
					result = WBMP;
				} else if (fmt.compareTo("jpeg") == 0) {
					// "jpeg" gets its own code, 6, distinct from "jpg".
					result = JPEG2;
				}
			}
		}

		return result;
	}
	
	public static byte[] toUtf8Bytes(String srcStr) {
		byte[] dest = null;
		try {
			if ((null == srcStr) || ("".equals(srcStr))) {
				dest = new byte[0];
			} else {				
				// UTF-8 is a charset every Java platform must support, so the catch below is not
				// expected to run; null and empty input both give a zero-length array.
				dest = srcStr.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.log(e.getMessage());
		}

		return dest;
	}

	/**
	 * Format the month and year.
	 */
	public static String formatMonthYear(String dateTime) {
		Date date = null;
		// M prints the month without zero padding, so month 3 gives "3", followed by the literal
		// characters and the four-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat("M月yyyy年");
		try {
			date = dateTimeFormat.parse(dateTime);
		} catch (ParseException e) {
			Logger.log(e.getMessage());
			return "";
		}

		return formatter.format(date);
	}

	/**
	 * Format the date.
	 */
	public static String formatDateChinese(String dateTime)
	{	
		Date date;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			date = dateTimeFormat.parse(dateTime);
		} catch (ParseException e) {
			Logger.log(e.getMessage());
			return "";
		}
		
		return formatter.format(date);
	}
	
	/**
	 * How many days since the date.
	 */
	public static int daysSince(String dateTime)
	{	
		if (TextUtils.isEmpty(dateTime)) {
			return -1;
		}
		
		Date date = null;
		try {
			date = dateTimeFormat.parse(dateTime);
		} catch (ParseException e) {
			Logger.log(e.getMessage());
			return -1;
		}
		Date curDate = new Date();
		// 1000 * 3600 * 24 is 86,400,000 and fits in an int. Integer division truncates toward
		// zero, so 36 hours ago gives 1 and 23 hours ago gives 0.
		return (int)((curDate.getTime() - date.getTime()) / (1000 * 3600 * 24));
	}
	
	/**
	 * Format the date and time.
	 */
	public static String formatDateTimeChinese(String dateTime) {
		Date date = null;
		try {
			date = dateTimeFormat.parse(dateTime);
		} catch (ParseException e) {
			// Returns an empty string on a parse failure, after printing the stack trace.
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		
		return formatter.format(date);
	}
	
	/**
	 * Format short date time.
	 */
	public static String formatShortDateTime(String dateTime) {
		String result = "";
		try {
			Date date = dateTimeFormat.parse(dateTime);
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");
			result = formatter.format(date);
		} catch (ParseException e) {
			// A parse failure leaves result as the empty string.
			Logger.log(e.getMessage());
		}

		return result;
	}
}
