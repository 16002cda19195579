package com.melleren.meefon.data;

public enum MediaKind
{
	AudioFile_Unkown,		//未知格式
	ESweetWordsType,		//甜言音频
	EHairType;				//毛发录音
}
