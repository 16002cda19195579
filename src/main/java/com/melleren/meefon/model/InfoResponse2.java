/*
 * Decodes a server message with id 0x98 carrying two length-prefixed strings and a 2-byte count,
 * in that order.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class InfoResponse2
extends ServerMessage {
   private String name;
   private String title;
   private short count;

   public InfoResponse2() {
      super();
      expectedId = 0x98;
   }

   @Override
   protected final int decodeBody(ByteReader reader) {
      // Each readShort supplies the byte length of the string read right after it.
      this.name = reader.readString(reader.readShort());
      this.title = reader.readString(reader.readShort());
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
    * @return the title
    */
   public final String getTitle() {
      return title;
   }

   /**
    * @return the count
    */
   public final short getCount() {
      return count;
   }

}
