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
	 * Written as 0 by every writeTo, so a config read back reports isValid() false; only a fresh
	 * instance starts at 1.
	 */
	private byte valid = 1;
	private byte enabled = 1;
    private String text = "";
	private byte level = 0;
	private int count = 0;
	private int retries = 0;
	private int rounds = 0;
	private byte vibrate = 1;
	private String avatarUrl = "";
	private String homeUrl = "";
	private byte visible = 1;
	private byte notify = 1;
	private String title = "";
	private byte startMode = 1;
	private byte endMode = 1;
	private byte guideShown = 0;
    private byte displayStyle = 1;
    private byte tutorialDone = 0;
    private String versionInfo = "";

 /**
  * Fields begin at their defaults; readFrom overwrites all of them only when stored data exists.
  */
 public SysConfig(SessionManager sm){
		super(sm);

		modelType = ModelType.Model_SysConfig;
	}

	public final byte getTutorialDone(){
		return this.tutorialDone;
	}
	
	public final void markTutorialDone(){
		this.tutorialDone = 1;
	}
	
	public final String getVersionInfo() {
        return versionInfo;
    }
	
	public final byte getDisplayStyle(){
		return this.displayStyle;
	}
    
    /**
     * Resets only the enabled flag and the text; every other field keeps its value.
     */
    @Override
    public final void clear(){
    	this.enabled = 1;
    	text = "";
    }
	
	public final void setStartMode(byte value){
		this.startMode = value;
	}
	
	/**
	 * Stored as a byte, so values outside -128..127 wrap: setLevel(200) makes getLevel() return
	 * -56.
	 */
	public final void setLevel(int value){
		this.level = (byte)value;
	}

	@Override
	public final void readFrom(DataInputStream stream)
		throws IOException
	{
		application.getSettings().refreshPersonal();
		
		// With no stored data, every field keeps its current value.
		if(StreamBuffer.readInto(stream) == -1) {
			return;
		}
		
		ByteReader reader = new ByteReader();
		
		// Fields must be read in exactly the order writeTo writes them; a change on one side needs
		// the same change on the other.
		this.valid = reader.readByte();
		
		this.enabled = reader.readByte();
		// String lengths are UTF-8 byte counts, not character counts.
		int length = reader.readInt();
		this.text = reader.readString(length);
		
		this.level = reader.readByte();
		this.count = reader.readInt();
		
		this.vibrate = reader.readByte();
		
		this.retries = reader.readInt();
		this.rounds =  reader.readInt();
		length = reader.readInt();
		this.avatarUrl = reader.readString(length);
		length = reader.readInt();
		this.homeUrl = reader.readString(length);
		this.visible = reader.readByte();
		this.notify = reader.readByte();
		length = reader.readInt();
		this.title = reader.readString(length);
		
		this.startMode = reader.readByte();
		this.endMode = reader.readByte();
		
		this.guideShown = reader.readByte();
		
		this.tutorialDone = reader.readByte();
		
		length = reader.readInt();
		this.versionInfo = reader.readString(length);
		
		this.displayStyle = reader.readByte();
	}
	
	@Override
	public final void writeTo(DataOutputStream stream)
		throws IOException
	{
		StreamBuffer buffer = application.getSettings().refreshPersonal();
		
		BufferedByteWriter writer = new BufferedByteWriter(buffer);
		
		// The persisted validity flag is always 0, whatever this instance held.
		this.valid = 0;
		writer.writeByte(this.valid);
		
		writer.writeByte(this.enabled);
		// A null text is replaced in the field itself, not just in the output.
		if(this.text == null) {
			this.text = "";
		}
		// The length prefix counts UTF-8 bytes: "é" is written as length 2 followed by two bytes.
		byte[] bb = this.text.getBytes("UTF-8");
		writer.writeInt(bb.length);
		writer.writeBytes(bb);
		
		writer.writeByte(this.level);
		writer.writeInt(this.count);
		
		writer.writeByte(this.vibrate);
		
		writer.writeInt(this.retries);
		writer.writeInt(this.rounds);
		
		// A null string is written as length 0, the same as an empty string.
		if(this.avatarUrl != null){
			bb = this.avatarUrl.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else{
			writer.writeInt(0);
		}
		
		if(this.homeUrl != null){
			bb = this.homeUrl.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else{
			writer.writeInt(0);
		}
		
		writer.writeByte(this.visible);
		writer.writeByte(this.notify);
		
		if(this.title != null){
			bb = this.title.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else{
			writer.writeInt(0);
		}
		
		writer.writeByte(this.startMode);
		writer.writeByte(this.endMode);
		writer.writeByte(this.guideShown);
		writer.writeByte(this.tutorialDone);

		if(this.versionInfo != null) {
			bb = this.versionInfo.getBytes("UTF-8");
			writer.writeInt(bb.length);
			writer.writeBytes(bb);
		}else {
			writer.writeInt(0);
		}
		
		writer.writeByte(this.displayStyle);
		
		stream.write(writer.getBuffer(), 0, writer.getPosition());
	}
	
	/**
	 * b must not be null; unboxing null throws NullPointerException.
	 */
	public final void setNotify(Boolean b){
		if(b){notify = 1;}else{notify = 0;}
	}
	
	/**
	 * May store null; getText still returns "" and writeTo replaces it.
	 */
	public final void setText(String str){
		this.text = str;
	}
	
	public final void setEnabled(boolean b){
		if(b) this.enabled = 1; else this.enabled = 0;
	}
	
	public final void setEndMode(byte value){
		this.endMode = value;
	}
	
	/**
	 * A null url is ignored and the previous value is kept.
	 */
	public final void setAvatarUrl(String url){
		if(url != null){
			this.avatarUrl = url;
		}
	}
	
	public final void setVibrate(boolean b){
		if(b) this.vibrate = 1; else this.vibrate = 0;
	}
	
	public final boolean isValid(){
		return this.valid == 1;
	}
	
	public final void invalidate(){
		this.valid = 0;
	}
	
	public final void setDisplayStyle(byte style){
		this.displayStyle = style;
	}
	
	/**
	 * Unlike setAvatarUrl, null is stored; writeTo writes it as length 0.
	 */
	public final void setHomeUrl(String url){
		this.homeUrl = url;
	}
	
	public final int getCount(){
		return this.count;
	}
	
	public final void setTitle(String s){
		this.title = s;
	}
	
	public final void incrementCount(){
		this.count++;
		if (this.count >= Integer.MAX_VALUE) {
			this.count = Integer.MAX_VALUE;
		}
	}
	
	/**
	 * A null version is ignored and the previous value is kept.
	 */
	public final void setVersionInfo(String version){
		if(version != null) {
			this.versionInfo = version;
		}
	}
	
	public final int getRetries(){
		return this.retries;
	}

	public final void incrementRetries() {
		this.retries++;
	}
	
	public final int getRounds(){
		return this.rounds;
	}
	
	public final void incrementRounds(){
		this.rounds++;
	}

	public final boolean isEnabled() {
		return this.enabled == 1;
	}
	
	public final boolean isVibrate(){
		return this.vibrate == 1;
	}
    
    /**
     * Never returns null, even after setText(null).
     */
    public final String getText() {
        return this.text != null ? this.text : "";
    }
	
	public final int getLevel() {
		return (int) this.level;
	}
	
	public final String getAvatarUrl(){
		return this.avatarUrl;
	}
	
	public final String getHomeUrl(){
		return this.homeUrl;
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
	
	public final String getTitle(){
		return this.title;
	}
	
	public final byte getStartMode() {
		return this.startMode;
	}
	
	public final byte getEndMode(){
		return this.endMode;
	}
	
	public final byte getGuideShown() {
		return this.guideShown;
	}
	
	public final void markGuideShown(){
		this.guideShown = 1;
	}
}
