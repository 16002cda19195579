/*
 * Decodes a version byte and an entry count, then that many NamedValue entries, each made of a
 * short type and a short-prefixed title.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

public final class EntryListReply extends ServerMessage {
   /**
    * The list is created once with the object and only appended to, so a second decode on the same
    * instance adds to the first result.
    */
   private List entries = new ArrayList();
   private byte entryCount;
   private byte version;

   public EntryListReply() {
      expectedId = 196;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      version = byteReader.readByte();
      entryCount = byteReader.readByte();

      // entryCount is a signed byte, so a wire value above 127 reads as negative and the loop runs
      // zero times.
      for (int i = 0; i < entryCount; ++i) {
         NamedValue title = new NamedValue();
         title.setType(byteReader.readShort());
         short stringLen = byteReader.readShort();
         title.setTitle(byteReader.readString(stringLen));
         entries.add(title);
      }

      return 0;
   }

   public final List getEntries() {
      return entries;
   }
}
