/*
 * Decodes a paged member listing: timestamp, revision, title, page size and index, then groupCount
 * groups of MemberInfo2 members, then a closing profile block. That block holds total, nickname,
 * motto, level, points, rank and signature. While reading members it also gathers those whose
 * admin byte is 1 into flaggedItems, so the same objects appear both in their group and in that
 * list. Each string comes after its own short length.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.Vector;

public final class ItemListReply extends ServerMessage {
   private int    timestamp;
   private int    revision;
   public String  title     = "";
   private short  pageIndex;
   private short  pageSize;
   private short  groupCount;
   private int    total;
   private String nickname;
   private String motto;
   private byte   level;
   private int    points;
   /**
    * groups and flaggedItems are created once and only appended to, so decoding twice on one
    * instance makes them accumulate.
    */
   private Vector groups    = new Vector();
   private byte   rank;
   private Vector flaggedItems = new Vector();
   private String signature;

   public ItemListReply() {
      expectedId = 12;
   }

   public final void setRank(final byte aByte) {
      rank = aByte;
   }

   public final int getTimestamp() {
      return timestamp;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      timestamp = byteReader.readInt();
      revision = byteReader.readInt();
      short nametextLen = byteReader.readShort();
      title = byteReader.readString(nametextLen);
      // pageSize is read before pageIndex; swapping these two lines would swap the values.
      pageSize = byteReader.readShort();
      pageIndex = byteReader.readShort();
      groupCount = byteReader.readShort();

      // Each group is a short-prefixed name and a short member count, followed by that many
      // members, each a name, a title, an online byte and an admin byte.
      for (int i = 0; i < groupCount; ++i) {
         ItemList recordGroup = new ItemList();
         nametextLen = byteReader.readShort();
         recordGroup.setName(byteReader.readString(nametextLen));
         short totalUserCounts = byteReader.readShort();
         recordGroup.setCount(totalUserCounts);
         Vector v = new Vector();

         for (int j = 0; j < totalUserCounts; ++j) {
            MemberInfo2 memberInfo = new MemberInfo2();
            nametextLen = byteReader.readShort();
            memberInfo.setName(byteReader.readString(nametextLen));
            short titletextLen = byteReader.readShort();
            memberInfo.setTitle(byteReader.readString(titletextLen));
            memberInfo.setOnline(byteReader.readByte());
            memberInfo.setAdmin(byteReader.readByte());
            // A member is added to flaggedItems on top of its group, not instead of it; it is
            // still added to v below.
            if(memberInfo.isAdmin())
               flaggedItems.add(memberInfo);
            v.add(memberInfo);
         }
         recordGroup.setItems(v);
         groups.add(recordGroup);
      }

      // This block is read only after every group, so a wrong group or member count shifts every
      // field below.
      total = byteReader.readInt();
      nametextLen = byteReader.readShort();
      nickname = byteReader.readString(nametextLen);
      nametextLen = byteReader.readShort();
      motto = byteReader.readString(nametextLen);
      level = byteReader.readByte();
      points = byteReader.readInt();
      // The rank read here overwrites any value set earlier through setRank.
      rank = byteReader.readByte();
      nametextLen = byteReader.readShort();
      signature = byteReader.readString(nametextLen);

      return 0;
   }

   public final int getRevision() {
      return revision;
   }

   public final short getPageIndex() {
      return pageIndex;
   }

   public final Vector getGroups() {
      return groups;
   }

   public final Vector getFlaggedItems()
   {
      return flaggedItems;
   }   
   
   public final int getTotal() {
      return total;
   }

   public final String getNickname() {
      return nickname;
   }

   public final String getMotto() {
      return motto;
   }

   public final byte getLevel() {
      return level;
   }

   public final int getPoints() {
      return points;
   }

   public final byte getRank() {
      return rank;
   }

   public final String getSignature() {
      return signature;
   }
}
