/*
 * Holds one message's fields as a TextItem. The text that TextItem works with through getText and
 * setText is kept in content. Every other field is a plain value with its own getter and setter,
 * and no field depends on another. A new instance starts unread.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class ExtendedMessage extends TextItem {

    private byte type ;

    /**
     * Backing store for the getText and setText overrides, so any caller using the TextItem text
     * sees this field.
     */
    private String content ;

    private String url ;

    private String ref ;

    private byte priority ;

    private byte flag ;

    private byte status ;

    private byte level ;

    /**
     * id, count and page are plain ints; the setters check no range, so negative values are stored
     * as given.
     */
    private int id ;

    private String sender ;

    private int count ;

    private String thumb ;

    private String extra ;

    /**
     * code is a 2-byte short, while type, priority, flag, status and level are single bytes;
     * narrow values passed by callers must already fit.
     */
    private short code ;

    /**
     * The constructor sets this to false, and only setRead changes it after that.
     */
    private boolean read ;

    private int page ;

    private String title ;

    private String avatar ;

    private String nickname ;

    public ExtendedMessage() {
        read = false ;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * The override sends the text into content, so getText returns exactly what was last passed
     * here, including null.
     */
    @Override
    public final void setText(String text) {
        content = text ;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setCode(short code) {
        this.code = code;
    }

    @Override
    public final String getText() {
        return content ;
    }

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final byte getType() {
        return type;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final int getId() {
        return id;
    }

    public final void setStatus(byte status) {
        this.status = status;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getSender() {
        return sender;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final int getPage() {
        return page;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final int getCount() {
        return count;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public final String getUrl() {
        return url;
    }

    public final void setRef(String ref) {
        this.ref = ref;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getThumb() {
        return thumb;
    }

    public final String getRef() {
        return ref;
    }

    public final byte getPriority() {
        return priority;
    }

    public final byte getFlag() {
        return flag;
    }

    public final byte getStatus() {
        return status;
    }

    public final byte getLevel() {
        return level;
    }

    public final short getCode() {
        return code;
    }

    public final String getExtra() {
        return extra;
    }

    public final boolean isRead() {
        return read;
    }


}
