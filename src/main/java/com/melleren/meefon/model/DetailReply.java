/*
 * Decodes a success flag, then a new RecordData filled in wire order: name, level, score, kind,
 * flags, and an int-prefixed payload.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class DetailReply extends ServerMessage {
   private boolean    succeeded = false;
   private RecordData record    = null;

   public DetailReply() {
      expectedId = 162;
   }

   @Override
   protected final int decodeBody(final ByteReader byteReader) {
      record = null;
      // Only a byte of exactly 1 counts as success, and the record is built whatever the flag is.
      succeeded = 1 == byteReader.readByte();
      record = new RecordData();
      short stringLen = byteReader.readShort();
      record.setName(byteReader.readString(stringLen));
      record.setLevel(byteReader.readShort());
      record.setScore(byteReader.readShort());
      record.setKind(byteReader.readByte());
      record.setFlags(byteReader.readByte());
      int dataLen = byteReader.readInt();
      // The payload is read only when its length is non-negative and fits in the remaining bytes;
      // otherwise the record's payload stays null.
      if (dataLen >= 0 && dataLen <= byteReader.remaining()) {
         record.setPayload(byteReader.readBytes(dataLen));
      }

      return 0;
   }

   public final RecordData getRecord() {
      return record;
   }

   public final boolean isSucceeded() {
      return succeeded;
   }
}
