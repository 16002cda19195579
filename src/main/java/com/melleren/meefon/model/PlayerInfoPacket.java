/*
 * Decodes a response with expected id 102 into a status byte and eight strings, each preceded by a
 * two-byte length. The setters and decodeBody write the same fields, so whichever runs last
 * decides what the getters return. decodeBody replaces every field it reads.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

/** Response packet carrying a status byte and eight strings. */
public final class PlayerInfoPacket extends EmptyResponse {
    public PlayerInfoPacket() {
        expectedId = 102;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setStatus(byte status) {
        status5 = status;
    }

    /**
     * Returns the gender, which holds whatever setStatus stored or the decoded status byte.
     */
    public final byte getGender() {
        return status5;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /** Decodes all string fields in order from the response body. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        // The wire order is status, id, name, alias, guild name, guild rank, avatar, title and
        // motto. Changing it would shift every later read.
        status5 = r.readByte();
        id = r.readString(r.readShort());
        name = r.readString(r.readShort());
        alias = r.readString(r.readShort());
        guildName = r.readString(r.readShort());
        guildRank = r.readString(r.readShort());
        avatar = r.readString(r.readShort());
        title = r.readString(r.readShort());
        motto = r.readString(r.readShort());
        return 0;
    }

    public final void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public final String getName() { return name; }
    public final String getAlias() { return alias; }
    public final String getGuildName() { return guildName; }
    public final String getGuildRank() { return guildRank; }
    public final String getAvatar() { return avatar; }
    public final String getTitle() { return title; }
    public final String getMotto() { return motto; }
    public final String getId() { return id; }

    /**
     * The strings other than alias and extra4 stay null until they are decoded or set.
     */
    private byte status5;
    private String name;
    private String guildName;
    private String guildRank;
    private String avatar;
    private String title;
    private String motto;
    private String id;
    private String extra4 = "";
    private String alias = "";
}
