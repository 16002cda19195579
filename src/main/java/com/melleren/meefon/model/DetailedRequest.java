/*
 * Encodes a large request in this order: kind, an optional label, id, mask, two flag bytes,
 * optional data, an extra byte, text, a zero byte, entryCount, then five bytes per entry. size2
 * walks the same layout and must stay in step with encodeBody. Each entry carries only the low
 * byte of its Integer, followed by two zero shorts.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import java.util.List;

public final class DetailedRequest extends NamedMessage {
   private byte   kind;
   private int    id;
   private String label;
   private byte   entryCount;
   private List   entries;
   private int    mask;
   private byte   flagA;
   private byte   flagB;
   private byte[] data;
   private byte   extra7;

   private String text;

   public DetailedRequest(final ResultListener component) {
      super(component);

      srcId = 61;
   }

   @Override
   public final int size2() {
      int ret = super.size2() + 1 + 2;
      if (null != label) {
         ret += AppUtils.toUtf8Bytes(label).length;
      }
      ret += 4 + 4 + 1 + 1;
      if (null != data) {
         ret += data.length + 4;
      } else {
         ret += 4;
      }
      // The entry term uses entryCount, not entries.size(), so the two must agree for the computed
      // size to match the bytes written.
      ret += 1 + (2+AppUtils.toUtf8Bytes(text).length) + 1 + 1 + entryCount*5;

      return ret;
   }

   public final void setKind(final byte aByte) {
      kind = aByte;
   }

   public final void setId(final int anInt) {
      id = anInt;
   }

   public final void setLabel(final String string) {
      label = string;
   }

   @SuppressWarnings("rawtypes")
   public final void setEntries(final List aList) {
      entries = aList;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeByte(kind);
      // A null label is sent as a zero short length with no bytes after it.
      if (null!=label)
      {
         byteWriter.writeShort((short)AppUtils.toUtf8Bytes(label).length);
         byteWriter.writeBytes(AppUtils.toUtf8Bytes(label));
      } else {
         byteWriter.writeShort((short)0);
      }

      byteWriter.writeInt(id);
      byteWriter.writeInt(mask);
      byteWriter.writeByte(flagA);
      byteWriter.writeByte(flagB);
      if (null != data) {
         byteWriter.writeInt(data.length);
         byteWriter.writeBytes(data);
      } else {
         byteWriter.writeInt(0);
      }
      byteWriter.writeByte(extra7);
      byte[] bytes = AppUtils.toUtf8Bytes(text);
      byteWriter.writeShort((short)bytes.length);
      byteWriter.writeBytes(bytes);
      // A constant zero byte sits between the text and entryCount; size2 counts it as one of its
      // single-byte terms.
      byteWriter.writeByte((byte)0);
      byteWriter.writeByte(entryCount);

      // The loop runs only when entryCount is positive, and then it walks every element of
      // entries, casting each one to Integer.
      if (entryCount > 0) {
         for (Integer record : (List<Integer>) entries) {
            byteWriter.writeByte(record.byteValue());
            byteWriter.writeShort((short) 0);
            byteWriter.writeShort((short) 0);
         }
      }

      return 0;
   }

   public final void setFlagA(final byte aByte) {
      flagA = aByte;
   }

   public final void setMask(final int anInt) {
      mask = anInt;
   }

   public final void setFlagB(final byte aByte) {
      flagB = aByte;
   }

   public final void setText(final String str) {
      text = str;
   }

   public final void setData(final byte[] aByteArray) {
      data = aByteArray;
   }

   public final void setExtra(final byte aByte) {
      extra7 = aByte;
   }

   public final void setEntryCount(final byte aByte) {
      entryCount = aByte;
   }
}
