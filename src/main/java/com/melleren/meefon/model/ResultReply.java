/*
 * Decodes a reply with expectedId 158: the EmptyResponse body followed by one result byte,
 * returned by getResult.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ResultReply extends EmptyResponse {
   private byte result;

   public ResultReply() {
      expectedId = 158;
   }

   public final byte getResult() {
      return result;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      super.decodeBody(byteReader);
      result = byteReader.readByte();

      return 0;
   }
}
