package com.melleren.meefon.widget;

/**
 * Listed largest to smallest. TextHelper.getFontSize maps each constant to its size.
 */
public enum FontSize {
	/**
	 * 定义 字 体 大 小
	 *  8,10,12,14,16,18,20
	 * */
	FONT_BIGGEST,    //20
	FONT_BIGGER,     //18
	FONT_BIG,        //16
	FONT_DEFAULT,    //14
	FONT_SMALL,      //12
	FONT_SMALLER,	 //10
	FONT_SMALLEST,	 //8
}
