/*
 * Decodes a reply with expectedId 94: the EmptyResponse body first, then one level byte.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class LevelReply extends EmptyResponse {
   private byte level;

   public LevelReply() {
      expectedId = 94;
   }

   public final byte getLevel() {
      return level;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      super.decodeBody(byteReader);
      level = byteReader.readByte();

      return 0;
   }
}
