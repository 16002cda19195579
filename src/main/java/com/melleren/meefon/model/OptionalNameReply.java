/*
 * Decodes the EmptyResponse body and a flag byte, then a short-prefixed name only when the flag is
 * exactly 1.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class OptionalNameReply extends EmptyResponse {
   private byte   flag;
   private String name = "";

   public OptionalNameReply() {
      expectedId = 202;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      super.decodeBody(byteReader);
      flag = byteReader.readByte();
      if (1 == flag) {
         short stringLen = byteReader.readShort();
         name = byteReader.readString(stringLen);
      }

      return 0;
   }

   /**
    * Reports any nonzero flag, so a flag of 2 gives true while name keeps its default "".
    */
   public final boolean isSet() {
      return flag != 0;
   }

   public final String getName() {
      return name;
   }
}
