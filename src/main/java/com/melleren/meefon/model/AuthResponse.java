/*
 * Decodes an authentication reply: a result byte and, only when that byte is 1, two
 * length-prefixed strings. For any other result, primary and secondary stay null.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class AuthResponse
extends ServerMessage {
   /**
    * Starts at -1 so a reply that was never decoded cannot be mistaken for a result of 0 or 1.
    */
   private byte   result = -1;
   private String primary;
   private String secondary;

   public AuthResponse() {
      super();
      expectedId = 0x06;
   }

   public final byte getResult() {
      return result;
   }
   

   @Override
   protected final int decodeBody(ByteReader br) {
      this.result = br.readByte();
      if (result == 1) {
         // Each string is prefixed by a 2-byte length that is passed to readString.
         short len = br.readShort();
         primary = br.readString(len);
         len = br.readShort();
         secondary = br.readString(len);
      }
      return 0;
   }
   

/**
    * @return the primary
    */
   public final String getPrimary() {
      return primary;
   }


   /**
    * @return the secondary
    */
   public final String getSecondary() {
      return secondary;
   }

}
