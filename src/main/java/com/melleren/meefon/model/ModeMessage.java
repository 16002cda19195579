/*
 * Decodes a server message with id 0xa6 whose body is EmptyResponse's fields followed by one mode
 * byte.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ModeMessage
extends EmptyResponse {
   private byte mode;

   public ModeMessage() {
      super();
      expectedId = 0xa6;
   }

   /**
    * @return the mode
    */
   public final byte getMode() {
      return mode;
   }

   @Override
   protected final int decodeBody(ByteReader reader) {
      // The parent's fields are read first, so mode comes after them.
      super.decodeBody(reader);
      this.mode = reader.readByte();
      return 0;
   }
}
