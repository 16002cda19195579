package com.melleren.meefon.data;

public enum ImageType
{
	Unkown_Type,
	AvatarSmall,		//头像小图样式	
	AvatarNormal,		//头像常态样式
	AvatarBig,			//头像大图样式
	AvatarOri,			//头像原始图片
	AvatarMeeShow,		//头像m show图片样式
	HairSmall,			//毛发小图样式
	HairNormal,			//毛发常态样式
	HairBig,			//毛发大图样式
	HairOri,			//毛发源图样式
	ChatSmall,			//对话聊天小图样式
	ChatNormal,			//对话聊天常态样式
	ChatOri,			//对话聊天原始图片
	PropsSmall,
	PropsNormal,
	PresentSmall,		//礼物图标样式（小）
	PresentNormal,		//礼物图标样式（中）
	PostcardSmall,			//明信片图标样式（小）
	PostcardNormal,			//明信片图标样式（中）
	PostcardOri,		//明信片原始大图
	HaiPictureChatSmall,	
	HaiPictureChatNormal,
	ScratchTASmall,
	ScratchTANormal,
	ActivityThemeSmall,		//活动页
	ActivityThemeNormal,
	ActivityThemeOri,
	ActivityProductNormal,
	MeeBlessingNormal,		//祝福
	MeeBlessingOri,
	LoadPageOri,
	CoverOri,				//封面背景
	ArchiveBgBig,			//用户资料背景大图
	ArchiveBgOri,
	EmotionIconSmall,		//表情图标样式（小）
	EmotionIconNormal,		//表情图标样式（大）
	EmotionThumbnail;		//表情缩略图
}
