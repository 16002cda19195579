/*
 * Describes one downloadable resource with a packed 32-bit id, a file name and progress values
 * (total size, downloaded amount, speed, pause flag, retry count). The id's top byte is the
 * category (0 image, 1 audio, 2 file) and its low 24 bits are a type code. setResourceType packs
 * an ImageType into a category-0 id. getResourceType, getAudioFileType and getFileType unpack the
 * id, and each returns an unknown kind when the category does not match its own.
 */
package com.melleren.meefon.gui.download;

import com.melleren.meefon.data.MediaKind;
import com.melleren.meefon.data.FileKind;
import com.melleren.meefon.data.ImageType;

public final class ResourceDescriptor
{
	/**
	 * 资源id由四个字节表示，最高位字节目前为类别。
	 * 类别：
	 * 	0 --- 图片；
	 * 	1 --- 音频
	 *  2 --- 可安装文件.apk
	 * 低三字节定义资源具体类型，图片类型可通过getResourceType()得到。
	 */
	private int resourceId;
	
	/**
	 * Stays 0 until setTotalSize is called.
	 */
	private int totalSize;
	
	/**
	 * Stays null until setFileName is called, so getFileName may return null.
	 */
	private String fileName = null;
	
	/**
	 * These progress values are stored as given; nothing here keeps downloaded within totalSize or
	 * rejects negative numbers.
	 */
	private int downloaded = 0;
	
	private int speed = 0;
		
	private boolean paused = false;;
	
	private int retryCount = 0;
	
	public int getTotalSize() {
		return totalSize;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public void setResourceId(int resourceId)
	{
		this.resourceId = resourceId;
	}
	
	/**
	 * Replaces the whole id, so any value set through setResourceId is lost and the category
	 * becomes 0. The codes mirror getResourceType, e.g. AvatarOri gives id 18, which decodes back
	 * to AvatarOri.
	 */
	public void setResourceType(ImageType resourceType)
	{
		int types = 0;
		
		switch(resourceType)
		{
			case AvatarSmall:  types = 1; break;   	// 骑士头像小图
			case AvatarNormal: types = 2; break;		// 骑士头像中图
			case AvatarBig:    types = 3; break; 		// 骑士头像大图
			case AvatarOri:    types = 18; break;     // 原始骑士头像
			case HairSmall:    types = 4; break;  	// 发型图小图
			case HairNormal:   types = 5; break; 		// 发型图中图
			case HairBig:      types = 6; break; 		// 发型图大图
			case HairOri:      types = 7; break; 		// 原始发型图
			case ChatSmall:    types = 8; break; 		// 聊天背景小图
			case ChatNormal:   types = 9; break; 		// 聊天背景中图
			case ChatOri:      types = 10; break;		// 原始聊天背景图
			case PropsSmall:   types = 11; break;
			case PropsNormal:  types = 12; break;
			case PresentSmall: types = 13; break;
			case PresentNormal:types = 14; break;
			case PostcardSmall:types = 15; break; 	// 贺卡小图
			case PostcardNormal:types = 16; break; 	// 贺卡中图
			case PostcardOri:    types =17; break; 	// 贺卡原图
			case HaiPictureChatSmall: types = 19; break;
			case HaiPictureChatNormal:types = 20; break;
			case ScratchTASmall:types = 21; break;
			case ScratchTANormal:types = 22; break;
			case ActivityThemeSmall:types = 23; break;
			case ActivityThemeNormal:types = 24; break;
			case ActivityThemeOri:types = 25;break;
			case ActivityProductNormal:types = 26;break;
			case MeeBlessingNormal:types = 27;break;
			case MeeBlessingOri:types = 28;break;
			case LoadPageOri:types = 29;break;
			case ArchiveBgBig:types = 31;break;
			case ArchiveBgOri:types = 32;break;
			// Unlisted types give id 0, which getResourceType decodes as Unkown_Type.
			default: types = 0; break;
		}
		
		// 图片类别为0，高字节保持为0
		resourceId = types | 0;
	}
	
	public MediaKind getAudioFileType()
	{		
		// The shift is signed, so a top byte of 0x80 or higher gives a negative category and falls
		// through to unknown. Example: id 0x010001F5 has category 1 and code 501, giving
		// ESweetWordsType.
		if(1 != (resourceId >> 24))
		{
			return MediaKind.AudioFile_Unkown;
		}
		
		switch(resourceId & 0x00FFFFFF)
		{			
			case 501:	return MediaKind.ESweetWordsType;
			case 502:	return MediaKind.EHairType;
			default:	return MediaKind.AudioFile_Unkown;
		}
	}
	
	public FileKind getFileType()
	{		
		int category = resourceId >> 24;
		
		if(2 != category)
		{
			return FileKind.File_Unkown;
		}
		
		// Example: id 0x020003E9 has category 2 and low bits 1001, so it maps to File_Install_Apk.
		switch (resourceId & 0x00FFFFFF) {
		case 1001:
			return FileKind.File_Install_Apk;

		default:return FileKind.File_Unkown;
		}
	}
	
	public int getCategory()
	{
		// Signed shift: ids with the top bit set yield negative categories, e.g. 0x80000000 gives
		// -128.
		return resourceId >> 24;
	}
	public ImageType getResourceType()
	{
		//mask out category
		int cat = resourceId >> 24;
		if(cat != 0)
		{
			return ImageType.Unkown_Type;
		}
		
		//mask category; categoy: 0 equal picture (resourceId is a int 32 type)
		int type = resourceId & 0x00FFFFFF;
		// Only category-0 ids reach here; code 0 and unlisted codes fall to Unkown_Type.
		switch(type)
		{
			case 1: 		return ImageType.AvatarSmall;
			case 2: 		return ImageType.AvatarNormal;
			case 3: 		return ImageType.AvatarBig;
			case 18:		return ImageType.AvatarOri;
			case 4: 		return ImageType.HairSmall;
			case 5: 		return ImageType.HairNormal;
			case 6: 		return ImageType.HairBig;
			case 7: 		return ImageType.HairOri;
			case 8: 		return ImageType.ChatSmall;
			case 9: 		return ImageType.ChatNormal;
			case 10:		return ImageType.ChatOri;
			case 11:		return ImageType.PropsSmall;
			case 12: 		return ImageType.PropsNormal;
			case 13: 		return ImageType.PresentSmall;
			case 14: 		return ImageType.PresentNormal;
			case 15: 		return ImageType.PostcardSmall;
			case 16: 		return ImageType.PostcardNormal;
			case 17: 		return ImageType.PostcardOri;
			case 19:		return ImageType.HaiPictureChatSmall;
			case 20:		return ImageType.HaiPictureChatNormal;
			case 21:		return ImageType.ScratchTASmall;
			case 22:		return ImageType.ScratchTANormal;	
			case 23:		return ImageType.ActivityThemeSmall;	
			case 24:		return ImageType.ActivityThemeNormal;	
			case 25:		return ImageType.ActivityThemeOri;
			case 26: 		return ImageType.ActivityProductNormal;	
			case 27:		return ImageType.MeeBlessingNormal;	
			case 28:		return ImageType.MeeBlessingOri;
			case 29:		return ImageType.LoadPageOri;
			case 31:		return ImageType.ArchiveBgBig;
			case 32:		return ImageType.ArchiveBgOri;
			default: 		return ImageType.Unkown_Type;
		}
	}
	
	/**
	 * Returns the packed value, category byte included.
	 */
	public int getResourceId()
	{
		return this.resourceId;
	}
	
	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public void setFileName(String filename)
	{
		this.fileName = filename;
	}
}
