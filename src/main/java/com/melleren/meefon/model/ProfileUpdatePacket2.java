/*
 * Encodes a profile update: roomId, userId, kind, title and note behind short lengths, then five
 * shorts: score, rank, wins, losses and streak. title and note start as "", so one left unset is
 * sent as a zero length.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class ProfileUpdatePacket2 extends NamedMessage {
   private byte   kind   = 0;
   private int    userId;
   private int    roomId;
   public String  title  = "";
   private short  score;
   public String  note   = "";
   private short  rank;
   private short  wins;
   private short  losses;
   private short  streak;

   public ProfileUpdatePacket2(final ResultListener component) {
      super(component);

      srcId = 11;
   }

   @Override
   public final int size2() {
      return super.size2() + 8 + 1 + (title.getBytes().length + 2)
            + (note.getBytes().length + 2) + 2 + 2 + 2 + 2 + 2;
   }

   public final void setKind(final byte anInt) {
      kind = anInt;
   }

   /**
    * setIds takes userId first, but encodeBody writes roomId first, so the wire order is the
    * reverse of the argument order.
    */
   public final void setIds(final int anInt0, final int anInt1) {
      userId = anInt0;
      roomId = anInt1;
   }

   public final void setTitle(final String string) {
      title = string;
   }

   public final void setScore(final short aShort) {
      score = aShort;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeInt(roomId);
      byteWriter.writeInt(userId);
      byteWriter.writeByte(kind);
      byteWriter.writeShort((short) title.getBytes().length);
      byteWriter.writeBytes(AppUtils.toUtf8Bytes(title));
      byteWriter.writeShort((short) note.getBytes().length);
      byteWriter.writeBytes(AppUtils.toUtf8Bytes(note));
      byteWriter.writeShort(score);
      byteWriter.writeShort(rank);
      byteWriter.writeShort(wins);
      byteWriter.writeShort(losses);
      byteWriter.writeShort(streak);

      return 0;
   }

   public final void setLosses(final short aShort) {
      losses = aShort;
   }

   public final void setNote(final String string) {
      note = string;
   }

   public final void setStreak(final short aShort) {
      streak = aShort;
   }
}
