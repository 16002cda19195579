/*
 * Decodes a server message whose body holds the fields read by EmptyResponse followed by one byte,
 * exposed through getKind.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ActionMessage
extends EmptyResponse {
   private byte kind;

   public ActionMessage() {
      super();
      // Sets the identifier the header must carry for this message to be accepted.
      expectedId = 0xa8;
   }

   /**
    * @return the kind
    */
   public final byte getKind() {
      return kind;
   }

   @Override
   protected final int decodeBody(ByteReader reader) {
      // The parent's fields come first on the wire, so kind is read only after them.
      super.decodeBody(reader);
      this.kind = reader.readByte();
      return 0;
   }
   
}
