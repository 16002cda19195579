/*
 * Plain holder for one record decoded by DetailReply: name, kind, level, score, flags and an
 * optional payload. Every field starts as null or zero, so a record whose payload length failed
 * DetailReply's check keeps a null payload.
 */
package com.melleren.meefon.model;

public final class RecordData {
   private String name  = null;
   private byte kind7 = 0;
   private short  level = 0;
   private short  score = 0;
   private byte   flags = 0;
   private byte[] payload = null;

   public final String getName() {
      return name;
   }

   public final void setKind(final byte aByte) {
      kind7 = aByte;
   }

   public final void setName(final String string) {
      name = string;
   }

   public final void setLevel(final short aShort) {
      level = aShort;
   }

   public final void setPayload(final byte[] aByteArray) {
      payload = aByteArray;
   }

   public final short getLevel() {
      return level;
   }

   public final void setFlags(final byte aByte) {
      flags = aByte;
   }

   public final void setScore(final short aShort) {
      score = aShort;
   }

   public final short getScore() {
      return score;
   }

   public final byte getKind() {
      return kind7;
   }

   public final byte getFlags() {
      return flags;
   }

   /**
    * Returns the stored array itself, so a caller that changes its contents changes the record.
    */
   public final byte[] getPayload() {
      return payload;
   }
}
