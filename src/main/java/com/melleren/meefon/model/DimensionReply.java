/*
 * Decodes a reply with expectedId 26 that holds two shorts, read as width and then height and
 * returned unchanged by the getters.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class DimensionReply extends ServerMessage {
   private short width;
   private short height;

   public DimensionReply() {
      expectedId = 26;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      width = byteReader.readShort();
      height = byteReader.readShort();

      return 0;
   }

   public final short getWidth() {
      return width;
   }

   public final short getHeight() {
      return height;
   }
}
