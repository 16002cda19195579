/*
 * A single lazily created instance that turns emoji codes in text into image spans. Construction
 * reads the emoji code strings and maps each code to its face bitmap scaled to 36 by 36. It then
 * compiles one regex alternation of all the quoted codes. addSmileySpans finds every match in the
 * text and lays an ImageSpan over it.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmileyParser {

	private static SmileyParser instance = null;
	private String[] smileyCodes=null;
	private DataManager renderer = null;
	
	 @SuppressWarnings({"unchecked"})
	    private final HashMap bitmapCache;

	    private Pattern pattern;

	private SmileyParser(Context context) {
		this.smileyCodes=UiController.getInstance().getSessionData().getEmojiValues(context);
		// The map is built before the pattern. With a non-null context, a null or empty code list
		// throws here.
		bitmapCache=buildBitmapMap(context);
		pattern = buildPattern();
	}
	/**
	 * Only the first call's context builds the instance; later calls return it unchanged.
	 */
	public static SmileyParser getInstance(Context context) {
		if (instance == null) {
			instance = new SmileyParser(context);
		}
		return instance;
	}
	
	private Pattern buildPattern() {
		// Codes "a" and "b" give (\Qa\E|\Qb\E): each code is quoted, and the trailing '|' is
		// replaced with ')'. Alternatives are tried left to right, so when one code is a prefix of
		// a later code, the earlier code wins at that position.
		StringBuilder patternString = new StringBuilder(smileyCodes.length * 3);
        patternString.append('(');
        for (String s: smileyCodes) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }
	  @SuppressWarnings({"unchecked"})
	    private HashMap buildBitmapMap(Context context) {
		  // A null context returns a null map, and addSmileySpans then adds no spans.
		  if (context != null) {
	            if (smileyCodes == null || smileyCodes.length == 0) {
	                throw new IllegalStateException("Smiley resource ID/text mismatch");
	            }
	            if (this.renderer==null) {
	            	renderer=UiController.getInstance().getBusinessLayer().getSettings();
	            }
	            HashMap<CharSequence, Bitmap> map = new HashMap<CharSequence, Bitmap>(smileyCodes.length);
	            Bitmap[] emojiBitmaps=UiController.getInstance().getSessionData().getEmojiFaces(context);
	            for (int i=0; i<smileyCodes.length; i++) {
	            	  // Faces are paired with codes by index, so the faces array must be at least
	            	  // as long as the code list.
	            	  Bitmap scaledBitmap = renderer.scaleBitmap(emojiBitmaps[i], 36, 36, false);
	                  map.put(smileyCodes[i], scaledBitmap);
	            }
	            return map;
	        }
	        return null;
	    }
	  
	  
	  /**
	   * Returns an empty string for a null context or null text. Otherwise it returns a copy of
	   * the text with spans on every match that has a bitmap.
	   */
	  public final CharSequence addSmileySpans(Context context, CharSequence text) { 
		  if (context == null) {
		         return "";
		     }
		     if (text != null) {
		         SpannableStringBuilder builder = new SpannableStringBuilder(text);
		         Matcher matcher = pattern.matcher(text);
		         while (matcher.find()) {
		             if (bitmapCache != null) {
		                 Bitmap bitmap = (Bitmap)bitmapCache.get(matcher.group());
		                 if (bitmap != null) {
		                     ImageSpan span = new ImageSpan(context, bitmap);
		                     // Exclusive on both ends, so text inserted at a span's edge is not
		                     // covered by the image.
		                     builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                 }
		             }
		         }
		         return builder;
		     }
		     return "";
	  }
}
