/*
 * Selects how ImagePopup scales, crops and delivers a picture, and to which listener.
 */
package com.melleren.meefon.widget;

public enum ImageType{
    AvatarImage_Type,    // 头像选择
    BlowerImage_Type,
    HoneyWordImage_Type, // 蜜语
    PostCardImage_Type,
    Sys_AvatarImage_Type,
    CoverImage_Type,
    ArchiveBgImage_Type,
    ActionImage_Type
};
