/*
 * Builds an outgoing record that packs log and event entries, an optional transfer-stats block and
 * several text fields into one body. Callers fill it through addItems and the setters, and then
 * size2 predicts the body length and encodeBody writes it. Both methods walk the three entry lists
 * and the trailing fields in the same order, so a field added to one must also be added to the
 * other. addItems sorts entries into the three lists by MessageHeader type, and each list is
 * written behind a one-byte count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.data.stats.EventEntry;
import com.melleren.meefon.data.stats.LogEntry;
import com.melleren.meefon.data.stats.MessageHeader;
import com.melleren.meefon.data.stats.TransferStats;
import com.melleren.meefon.widget.AppUtils;
import java.util.Vector;

public final class DataMessage
extends HeaderPacket {
   private TransferStats target;
   private Vector    zeroItems  = new Vector();
   private Vector    oneItems   = new Vector();
   private Vector    twoItems   = new Vector();
   private byte      flag;
   private String    title;
   private String    name;
   private int       code;
   private String    note;
   
   public DataMessage() {
      super(null);
      srcId = 0x7f;
   }
   

   /**
    * Sums a fixed cost per entry and per field instead of encoding. The four single bytes are the
    * three list counts plus the byte that marks whether target is present.
    */
   @Override
   public final int size2() {
      int len = super.size2() + 1;
      int nb = zeroItems.size();
      for (int i=0; i<nb; i++) {
         MessageHeader header = (MessageHeader)zeroItems.elementAt(i);
         if (header != null) {
            // A type-0 entry costs 20 bytes (value, request id, timestamp, count). Each type-1 or
            // type-2 entry below costs 12 bytes (value, timestamp).
            len += 4 + 4 + 8 + 4;
         }
      }
      len ++;
      nb = oneItems.size();
      for (int i=0; i<nb; i++) {
         MessageHeader header = (MessageHeader)oneItems.elementAt(i);
         if (header != null) {
            len += 4 + 8;
         }
      }
      len ++;
      nb = twoItems.size();
      for (int i=0; i<nb; i++) {
         MessageHeader header = (MessageHeader)twoItems.elementAt(i);
         if (header != null) {
            len += 4 + 8;
         }
      }
      len ++;
      // A present target adds 28 bytes: three ints and two longs, matching the block in
      // encodeBody.
      if (target != null) {
         len += 4;
         len += 4;
         len += 4;
         len += 8;
         len += 8;
      }

      // Each string costs a 2-byte length plus its UTF-8 bytes. The extra 4 after name is the int
      // code, which encodeBody writes right after name.
      len += 2;
      len += AppUtils.toUtf8Bytes(title).length;
      len ++;   // flag byte
      len += 2 + AppUtils.toUtf8Bytes(name).length + 4;
      len += 2 + AppUtils.toUtf8Bytes(note).length;
      return len;
   }
   
   
   /**
    * Looks at no more than the first 100 elements and returns that number, counting null elements
    * and types other than 0, 1 and 2, which are skipped. For example, a vector of 150 headers
    * returns 100 and files only those first 100 headers.
    */
   public final int addItems(Vector vector) {
      int num = vector.size();
      int size = num;
      if (size > 100) {
         size = 100;
      }
      for (int i=0; i<size; i++) {
         MessageHeader header = (MessageHeader)vector.elementAt(i);
         if (header != null) {
            int type = header.getType();
            if (type == 0) {
               zeroItems.add(header);
            }
            else if (1 == type) {
               oneItems.add(header);
            }
            else if (2 == type) {
               twoItems.add(header);
            }
         }
      }
      return size;
   }
   

   public final void setTitle(String s) {
      title = s;
   }
   
   
   public final void setCode(int i) {
      code = i;
   }
   
   
   public final void setTarget(TransferStats stats) {
      target = stats;
   }
   

   public final void setName(String s) {
      name = s;
   }

   
   public final void setNote(String s) {
      note = s;
   }

   
   @Override
   protected final int encodeBody(ByteWriter bw) {
      int nb = zeroItems.size();
      // The count is cast to one byte, so it is exact only up to 255 entries; 256 would be written
      // as 0.
      bw.writeByte((byte)nb);
      for (int i=0; i<nb; i++) {
         MessageHeader header = (MessageHeader)zeroItems.elementAt(i);
         if (header != null) {
            bw.writeInt(header.getValue());
            // Type-0 entries must be LogEntry instances and types 1 and 2 must be EventEntry
            // instances, or these casts throw ClassCastException.
            bw.writeInt(((LogEntry)header).getRequestId());
            bw.writeLong(((LogEntry)header).getTimestamp());
            bw.writeInt(((LogEntry)header).getCount());
         }
      }
      nb = oneItems.size();
      bw.writeByte((byte)nb);
      for (int i=0; i<nb; i++) {
         MessageHeader header = (MessageHeader)oneItems.elementAt(i);
         if (header != null) {
            bw.writeInt(header.getValue());
            bw.writeLong(((EventEntry)header).getTimestamp());
         }
      }
      nb = twoItems.size();
      bw.writeByte((byte)nb);
      for (int i=0; i<nb; i++) {
         MessageHeader header = (MessageHeader)twoItems.elementAt(i);
         if (header != null) {
            bw.writeInt(header.getValue());
            bw.writeLong(((EventEntry)header).getTimestamp());
         }
      }
      // A leading 1 or 0 tells the reader whether the 28-byte stats block follows.
      if (target != null) {
         bw.writeByte((byte)1);
         bw.writeInt(target.getValue());
         bw.writeInt(target.getAckCount());
         bw.writeInt(target.getRetryCount());
         bw.writeLong(target.getStartTime());
         bw.writeLong(target.getEndTime());
      }
      else {
         bw.writeByte((byte)0);
      }
      // The length prefix counts UTF-8 bytes rather than characters, so a multi-byte character
      // raises the prefix above the string's length.
      bw.writeShort((short)AppUtils.toUtf8Bytes(title).length);
      bw.writeString(title);
      bw.writeByte(flag);
      bw.writeShort((short)AppUtils.toUtf8Bytes(name).length);
      bw.writeString(name);
      bw.writeInt(code);
      bw.writeShort((short)AppUtils.toUtf8Bytes(note).length);
      bw.writeString(note);
      return 0;
   }
   
   
   public final void enableFlag() {
      this.flag = (byte)1;
   }
}
