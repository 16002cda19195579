/*
 * Decodes a server message with id 0xba whose body is EmptyResponse's fields followed by a
 * length-prefixed name and a 2-byte count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class NameMessage
extends EmptyResponse {
   private String name;
   private short count;

   public NameMessage() {
      super();
      expectedId = 0xba;
   }

   @Override
   protected final int decodeBody(ByteReader reader) {
      // The parent reads its fields before name. The 2-byte length read next gives the name's byte
      // length.
      super.decodeBody(reader);
      this.name = reader.readString(reader.readShort());
      this.count = reader.readShort();
      return 0;
   }

   /**
    * @return the name
    */
   public final String getName() {
      return name;
   }

   /**
    * @return the count
    */
   public final short getCount() {
      return count;
   }
}
