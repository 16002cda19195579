/*
 * Decodes a server message with id 0xac whose body is a single state byte.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class FlagResponse2 extends ServerMessage {
   private byte state;

   public FlagResponse2() {
      super();
      expectedId = 0xac;
   }
   
   
   public final byte getState() {
      return state;
   }

   
   @Override
   protected final int decodeBody(ByteReader reader) {
      // The only body field; it is read after ServerMessage's 16-byte header.
      this.state = reader.readByte();
      return 0;
   }
}
