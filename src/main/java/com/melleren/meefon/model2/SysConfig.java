/*
 * Holds the user's settings and counters and saves them as one binary record through the settings
 * buffer. Byte fields act as flags where 1 means on. writeTo encodes strings as an int byte count
 * followed by UTF-8 bytes. readFrom must read fields in exactly the order writeTo writes them,
 * which differs from the declaration order. A failed load leaves the current values untouched,
 * starting with the defaults below.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SysConfig extends BaseModel
{
	/**
	 * isValid() demands exactly 1, while isVisible() and isNotify() accept any nonzero value, so a
	 * stored 2 is visible but not valid.
	 */
	private byte valid = 1;
	private byte newMsgTip = 1;
    private String text = "";
	private byte loginType = 0;
	private int loginCount = 0;
	private int guideShowCount = 0;
	private int updateCount = 0;
	private byte sound = 1;
	private String avatarUrl = "";
	private String lastDate = "";
	private byte visible = 1;
	private byte notify = 1;
	private String signature = "";
	private byte locationMode = 1;
	/**
	 * Written by setLocationEnabled and read by getLocationSetting, separate from locationMode.
	 */
	private byte postcardLocation = 1;
	private byte guideShown = 0;
    private byte onlineFlag = 1;
    private byte weiboSynced = 0;
    private String updateDate = "";

 public SysConfig(SessionManager sm){
		super(sm);

		modelType = ModelType.Model_SysConfig;
	}

	public final byte getWeiboSyncState(){
		return this.weiboSynced;
	}
	
	public final void setWeiboSynced(){
		this.weiboSynced = 1;
	}
	
	public final String getUpdateDate() {
        return updateDate;
    }
	
	public final byte getOnlineFlag(){
		return this.onlineFlag;
	}
    
    /**
     * Resets only the newMsgTip flag and the text; every other field keeps its value.
     */
    @Override
    public final void clear(){
    	this.newMsgTip = 1;
    	text = "";
    }
	
	public final void setLocationMode(byte value){
		this.locationMode = value;
	}
	
	/**
	 * Stored as a byte, so values outside -128..127 wrap: setLoginType(200) makes getLoginType() return
	 * -56.
	 */
	public final void setLoginType(int value){
		this.loginType = (byte)value;
	}

	/**
	 * Stream order: valid, newMsgTip, text, loginType, loginCount, sound, guideShowCount,
	 * updateCount, avatarUrl, lastDate, visible, notify, signature, locationMode,
	 * postcardLocation, guideShown, weiboSynced, updateDate, onlineFlag. Any new field must go at
	 * the same place in both methods.
	 */
	@Override
	public final void readFrom(DataInputStream stream)
		throws IOException
	{
		application.getSettings().refreshPersonal();
		
		// On -1 nothing is read and every field keeps its current value.
		if(StreamBuffer.readInto(stream) == -1) {
			return;
		}
		
		ByteReader reader = new ByteReader();
		
		this.valid = reader.readByte();
		
		this.newMsgTip = reader.readByte();
		// Each string is preceded by its byte length.
		int length = reader.readInt();
		this.text = reader.readString(length);
		
		this.loginType = reader.readByte();
		this.loginCount = reader.readInt();
		
		this.sound = reader.readByte();
		
		this.guideShowCount = reader.readInt();
		this.updateCount =  reader.readInt();
		length = reader.readInt();
		this.avatarUrl = reader.readString(length);
		length = reader.readInt();
		this.lastDate = reader.readString(length);
		this.visible = reader.readByte();
		this.notify = reader.readByte();
		length = reader.readInt();
		this.signature = reader.readString(length);
		
		this.locationMode = reader.readByte();
		this.postcardLocation = reader.readByte();
		
		this.guideShown = reader.readByte();
		
		this.weiboSynced = reader.readByte();
		
		length = reader.readInt();
		this.updateDate = reader.readString(length);
		
		// onlineFlag comes last in the stream although it is declared earlier.
		this.onlineFlag = reader.readByte();
	}
	
	@Override
	public final void writeTo(DataOutputStream stream)
		throws IOException
	{
		// The record is built in the buffer from refreshPersonal and copied to the stream in one
		// write of getPosition() bytes.
		StreamBuffer buffer = application.getSettings().refreshPersonal();
		
		BufferedByteWriter writer = new BufferedByteWriter(buffer);
		
		this.valid = 0;
		writer.writeByte(this.valid);
		
		writer.writeByte(this.newMsgTip);
		// A null text is stored back as "", so the object matches the saved copy; the other
		// strings are written as length 0 when null, without changing the field.
		if(this.text == null) {
			this.text = "";
		}
		byte[] bb = this.text.getBytes("UTF-8");
		writer.writeInt(bb.length);
		writer.writeBytes(bb);
		
		writer.writeByte(this.loginType);
		writer.writeInt(this.loginCount);
		
		writer.writeByte(this.sound);
		
		writer.writeInt(this.guideShowCount);
		writer.writeInt(this.updateCount);
		
		if(this.avatarUrl != null){
			bb = this.avatarUrl.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else{
			writer.writeInt(0);
		}
		
		if(this.lastDate != null){
			bb = this.lastDate.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else{
			writer.writeInt(0);
		}
		
		writer.writeByte(this.visible);
		writer.writeByte(this.notify);
		
		if(this.signature != null){
			bb = this.signature.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else{
			writer.writeInt(0);
		}
		
		writer.writeByte(this.locationMode);
		writer.writeByte(this.postcardLocation);
		writer.writeByte(this.guideShown);
		writer.writeByte(this.weiboSynced);

		if(this.updateDate != null) {
			bb = this.updateDate.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else {
			writer.writeInt(0);
		}
		
		writer.writeByte(this.onlineFlag);
		
		stream.write(writer.getBuffer(), 0, writer.getPosition());
	}
	
	/**
	 * Unboxing a null Boolean throws NullPointerException.
	 */
	public final void setNotify(Boolean b){
		if(b){notify = 1;}else{notify = 0;}
	}
	
	public final void setText(String str){
		this.text = str;
	}
	
	public final void setNewMsgTip(boolean b){
		if(b) this.newMsgTip = 1; else this.newMsgTip = 0;
	}
	
	/**
	 * Sets postcardLocation, not locationMode.
	 */
	public final void setLocationEnabled(byte value){
		this.postcardLocation = value;
	}
	
	/**
	 * A null URL is ignored; setLastDate and setSignature do store null, which writeTo saves as
	 * length 0.
	 */
	public final void setAvatarUrl(String url){
		if(url != null){
			this.avatarUrl = url;
		}
	}
	
	public final void setSoundEnabled(boolean b){
		if(b) this.sound = 1; else this.sound = 0;
	}
	
	public final boolean isValid(){
		return this.valid == 1;
	}
	
	public final void invalidate(){
		this.valid = 0;
	}
	
	public final void setOnlineFlag(byte flag){
		this.onlineFlag = flag;
	}
	
	public final void setLastDate(String date){
		this.lastDate = date;
	}
	
	public final int getLoginCount(){
		return this.loginCount;
	}
	
	public final void setSignature(String s){
		this.signature = s;
	}
	
	public final void incrementLoginCount(){
		this.loginCount++;
		if (this.loginCount >= Integer.MAX_VALUE) {
			this.loginCount = Integer.MAX_VALUE;
		}
	}
	
	/**
	 * A null date is ignored and the previous value is kept.
	 */
	public final void setUpdateDate(String date){
		if(date != null) {
			this.updateDate = date;
		}
	}
	
	public final int getGuideShowCount(){
		return this.guideShowCount;
	}

	public final void incrementGuideShowCount() {
		this.guideShowCount++;
	}
	
	public final int getUpdateCount(){
		return this.updateCount;
	}
	
	public final void incrementUpdateCount(){
		this.updateCount++;
	}

	public final boolean isNewMsgTip() {
		return this.newMsgTip == 1;
	}
	
	public final boolean isSoundEnabled(){
		return this.sound == 1;
	}
    
    /**
     * Never returns null, even after setText(null).
     */
    public final String getText() {
        return this.text != null ? this.text : "";
    }
	
	public final int getLoginType() {
		return (int) this.loginType;
	}
	
	public final String getAvatarUrl(){
		return this.avatarUrl;
	}
	
	public final String getLastDate(){
		return this.lastDate;
	}
	
	public final boolean isVisible(){
		return this.visible != 0;
	}
	
	public final void hide(){
		this.visible = 0;
	}
	
	public final boolean isNotify() {
		return this.notify != 0;
	}
	
	public final String getSignature(){
		return this.signature;
	}
	
	public final byte getLocationMode() {
		return this.locationMode;
	}
	
	public final byte getLocationSetting(){
		return this.postcardLocation;
	}
	
	public final byte getGuideShown() {
		return this.guideShown;
	}
	
	public final void markGuideShown(){
		this.guideShown = 1;
	}
}
