/*
 * Decodes a server message with id 0x80 whose body is one result byte, read after the 16-byte
 * header.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StatusResponse3
extends ServerMessage {
   private byte result;

   public StatusResponse3() {
      super();
      expectedId = 0x80;
   }
   

   @Override
   protected final int decodeBody(ByteReader reader) {
      this.result = reader.readByte();
      return 0;
   }
}
