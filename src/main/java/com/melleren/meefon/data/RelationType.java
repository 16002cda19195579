package com.melleren.meefon.data;

public enum RelationType
{
	FriendOfRelation,				//朋友关系
	HoneyOfMeRelation,				//我的蜜友
	HoneyToMeRelation,				//对方亲密事人
	NoRelation;						//无关系
}
