/*
 * Decodes a single status byte for expectedId 138 without running the EmptyResponse decode first.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StatusReply extends EmptyResponse {
   private byte status10;

   public StatusReply() {
      expectedId = 138;
   }

   public final byte getStatus6() {
      return status10;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      status10 = byteReader.readByte();

      return 0;
   }
}
