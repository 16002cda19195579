/*
 * Text utilities: maps FontSize values to sizes, copies text to the clipboard and splits text into
 * lines that fit a pixel width. wrapText first cuts the input at each CRLF or LF. It then passes
 * each piece to addWrappedLines, which breaks it greedily by the width that Paint measures.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.ClipboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class TextHelper {
	
	public static Paint.FontMetrics fontMetrics = null;
	
	public static Vector lines = null;
	
	public static int maxLines = 0;

	/**
	 * @Title: getFontSize
	 * @Description: 根据枚举得到字体Size的值
	 * @param fontSize 字体大小枚举
	 * @return 字体Size的值
	 */
	public static float getFontSize(FontSize fontSize){
		// 14 is kept when no case matches. A null fontSize throws at the switch.
		float result = 14.0f;
		switch (fontSize) {
		case FONT_BIGGEST:
			result = 20f;
			break;
		case FONT_BIGGER:
			result = 18f;
			break;
		case FONT_BIG:
			result = 16f;
			break;
		case FONT_DEFAULT:
			result = 14f;
			break;
		case FONT_SMALL:
			result = 12f;
			break;
		case FONT_SMALLER:
			result = 10f;
			break;
		case FONT_SMALLEST:
			result = 8f;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Returns null when maxWidth is not positive or the text is null or empty; otherwise it
	 * returns a list of at least one line.
	 */
	public static List wrapText(String text, int maxWidth, Paint paint){
		if(maxWidth > 0 && text != null && text.length() > 0){
			List result = null;
			result = new ArrayList();
			
			IntHolder newlineState = new IntHolder();
			
			while(true){
				int nIndexR = text.indexOf("\r\n"),
				nIndexN = text.indexOf("\n");
			
				int nIndex;
				// Picks the earliest break, and newlineState.value holds its length so it can be
				// skipped. For "a\r\nb": the CRLF index is 1 and the LF index is 2, so the cut is
				// at 1 and two characters are skipped.
				if(nIndexR < 0){
					if(nIndexN < 0){
						newlineState.value = 0;
						nIndex = -1;
					}
					else{
						nIndex = nIndexN;
						newlineState.value = 1;
					}
				}
				else if(nIndexN < 0 || nIndexR <= nIndexN){
					nIndex = nIndexR;
					newlineState.value = 2;
				}
				else{
					nIndex = nIndexN;
					newlineState.value = 1;
				}
				
				if(nIndex == -1){
					addWrappedLines(text, maxWidth, result, paint);
					
					break;
				}
				else{
					String substr = text.substring(0, nIndex);
					addWrappedLines(substr, maxWidth, result, paint);
					
					// An empty piece between two newlines still adds an empty line, because
					// addWrappedLines adds "" for empty text.
					text = text.substring(nIndex + newlineState.value);
				}
				
				// A trailing newline ends the loop here, so "ab\n" gives only one line, "ab".
				if(text.length() <= 0){
					break;
				}
			}
			return result;
		}
		
		return null;
	}
	
	/**
	 * @Title: copyToClipboard
	 * @Description: 复制到剪切板
	 * @param context 上下文
	 * @param text 要复制的文本
	 */
	public static void copyToClipboard(Context context, String text){
		if(context != null && text!= null && text.length() > 0){
			ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Does nothing for a null context or for null or empty text.
			clipboardManager.setText(text);
		}
	}
	
	private static void addWrappedLines(String text, int maxWidth, List vec, Paint font){
		// nCount tracks how many characters are still to be placed, so the loop ends once all of
		// them are used.
		int nCount = text.length();
		
		while(true){
			int nPerfix;
			if(text != null && text.length() > 0){
				// 找出不超过最大宽度的最长前缀，全部放得下时取整段
				for(nPerfix = 1; nPerfix <= text.length(); nPerfix++){
					String str = text.substring(0, nPerfix);
					// Example: with maxWidth 100 and each character 30 px wide, prefixes of 1 to 3
					// characters fit (90 px). The 4th makes 120 px, so nPerfix ends at 3.
					if(font.measureText(str) > (float)maxWidth){
						nPerfix--;
						break;
					}
				}
				// If the whole text fits, the loop leaves nPerfix one past the length, so it is
				// clamped.
				if(nPerfix > text.length())
					nPerfix = text.length();
			}
			else{
				nPerfix = 0;
			}
			
			nCount -= nPerfix;
			vec.add(text.substring(0, nPerfix));
			
			// Ends when all characters are used, or when not even one character fit. In that
			// second case an empty string was added and nothing after it is added.
			if(nCount <= 0 || nPerfix <= 0)
				break;
			
			text = text.substring(nPerfix);
		}
	}
	
}
