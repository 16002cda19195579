/*
 * Holds a user's nickname, avatar url, type and level as a TextItem, along with a state byte that
 * starts at -1.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class UserCard extends TextItem {

    private String nickname ;

    private String avatarUrl ;

    private int type, level;

    /**
     * Only the constructor and markRead write this byte, so it is -1 or 1; no getter reads it
     * here.
     */
    private byte state ;

    public UserCard() {
        state = -1 ;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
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

    public final String getNickname() {
        return nickname;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final void markRead() {
        state = 1 ;
    }

}
