/*
 * Bundles one of each record type that a sync response carries, a SystemNotifyPacket, a UserInfo,
 * a HoneyWordMessage and a PostcardInfo, together with a nickname and avatar URL on top of
 * TextItem. Every field starts null and is filled only through the setters. The getters return the
 * stored reference unchanged, with no empty-string default, unlike BaseMessage2.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class BundleData extends TextItem {
    private SystemNotifyPacket place;
    private UserInfo honey;
    private HoneyWordMessage picInfo;
    private PostcardInfo group;
    private String nickname;
    private String avatarUrl;
    
    public final SystemNotifyPacket getPlace() {
        return place;
    }
    public final void setHoney(UserInfo honey) 
    {
        this.honey = honey;
    }

    public final void setGroup(PostcardInfo group) {
        this.group = group;
    }

    public final void setPicInfo(HoneyWordMessage picInfo) {
        this.picInfo = picInfo;
    }
    public final void setPlace(SystemNotifyPacket place) {
        this.place = place;
    }
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public final UserInfo getHoney() {
        return honey;
    }
    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    public final HoneyWordMessage getPicInfo() {
        return picInfo;
    }
    public final PostcardInfo getGroup() {
        return group;
    }
    public final String getNickname() {
        return nickname;
    }
    public final String getAvatarUrl() {
        return avatarUrl;
    }
    
}
