/*
 * Decodes a reply with expectedId 142 whose body is one byte, returned by getCode4.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class CodeReply extends EmptyResponse {
   private byte code;

   public CodeReply() {
      expectedId = 142;
   }

   public final byte getCode4() {
      return code;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      code = byteReader.readByte();

      return 0;
   }
}
