package com.melleren.meefon.gui.home;

import java.io.Serializable;

/**
 * 表情道具信息
 *
 */
public final class PropInfo implements Serializable{
	//道具编号
	public int propId;
	//道具名称
	public String name;
	//道具描述
	public String description;
	//道具等级
	public byte level;
	//道具数量
	public short count;
	//道具类型
	public byte type;
    //图片名称
	public String icon;
	//扩展信息
	public String extra = "";
	//图片url
	public String imageUrl;
	
	/**空的构造方法*/
	public PropInfo(){
		// New instances start with propId -1, empty name, description and extra, and a null icon;
		// type and imageUrl keep the field defaults 0 and null.
		propId = -1;
		name = "";
		description = "";
		level = 0;
		count = 0;
		icon = null;
		extra = "";
	}
	
	/**
	 * 构造方法
	 * @param propId 道具编号
	 * @param name 道具名称
	 * @param description 道具描述
	 * @param type 道具类型
	 * @param level 等级
	 * @param count 道具数量
	 * @param icon 道具图片名称
	 */
	public PropInfo(int propId, String name, String description, byte type, byte level, short count, String icon){
		// Values are stored as passed, without checks; extra keeps its empty-string default and
		// imageUrl stays null.
		this.propId = propId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.level = level;
		this.count = count;
		this.icon = icon;
	}
	/**
	 * @return 道具编号
	 */
	public final int getPropId() {
		return propId;
	}
	/**
	 * @param propId 设置道具编号
	 */
	public final void setPropId(int propId) {
		this.propId = propId;
	}
	
	/**
	 * @param name 道具名称
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return 道具名称
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * @param description 道具描述
	 */
	public final void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return 道具描述
	 */
	public final String getDescription() {
		return description;
	}
	
	/**
	 * @param imageUrl 图片url
	 */
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * @return 图片url
	 */
	public final String getImageUrl() {
		return imageUrl;
	}
}
