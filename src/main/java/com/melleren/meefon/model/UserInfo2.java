/*
 * Carries a user's profile on top of TextItem: id, nickname, avatar URL, level, signature,
 * location, gender, birthday and an online flag. Values enter only through the setters, and
 * nothing here derives or checks them.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class UserInfo2 extends TextItem {
    private int userId;
    private String nickname;
    private String avatarUrl;
    private int level;
    private String signature;
    private String location;
    /**
     * This is a boxed Boolean that starts as false. setOnline can store null, which isOnline
     * returns as is, and unboxing that null in a caller throws NullPointerException.
     */
    private Boolean online = false;

    public final int getUserId() {
        return userId;
    }

    /**
     * gender and birthday are declared among the methods but are ordinary fields, 0 and null until
     * set.
     */
    private byte gender;
    private String birthday;
    public final void setGender(byte gender) {
        this.gender = gender;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setOnline(Boolean online) {
        this.online = online;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final int getLevel() {
        return level;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final byte getGender() 
    {
        return gender;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getNickname() 
    {
        return nickname;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getAvatarUrl() 
    {
        return avatarUrl;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final String getSignature() 
    {
        return signature;
    }

    public final String getLocation() {
        return location;
    }

    public final String getBirthday() {
        return birthday;
    }

    /**
     * Returns the Boolean object itself, not a primitive, so a caller may receive null.
     */
    public final Boolean isOnline() {
        return online;
    }
    
    
}
