/*
 * Decodes two short-prefixed strings, name then alias; alias is read off the wire but has no
 * getter here.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class NameReply extends ServerMessage {
   private String name;
   private String alias;

   public NameReply() {
      expectedId = 204;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      short stringLen = byteReader.readShort();
      name = byteReader.readString(stringLen);
      stringLen = byteReader.readShort();
      alias = byteReader.readString(stringLen);

      return 0;
   }

   public final String getName() {
      return name;
   }
}
