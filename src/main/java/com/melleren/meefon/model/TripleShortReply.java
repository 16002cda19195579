/*
 * Decodes three shorts for expectedId 170. getFirst returns the first and getThird the third, and
 * the middle one must still be read so the third comes from the right position.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class TripleShortReply extends ServerMessage {
   private short rank;
   private short points;
   private short second;

   public TripleShortReply() {
      expectedId = 170;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      rank = byteReader.readShort();
      points = byteReader.readShort();
      second = byteReader.readShort();

      return 0;
   }

   public final short getFirst() {
      return rank;
   }

   public final short getThird() {
      return second;
   }
}
