/*
 * Encodes a form submission on top of NamedMessage's fields. A type byte selects a first section:
 * a 4-byte code for type 0, or level, mode, a length-prefixed payload, order and priority for type
 * 1. A kind byte then selects a second section: an int array for kind 0, or a list of UTF-8
 * strings plus altText for kind 1. The message ends with label and hint. size2 predicts the length
 * of the body that encodeBody writes, so both must follow the same branches.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import java.util.Iterator;
import java.util.List;

public final class FormMessage extends NamedMessage {
   private byte    type;
   private int     code;
   private byte    level;
   private byte    mode;
   private byte[]  payload;
   private short   order;
   private short   priority2;
   private byte    kind;
   private short   valueCount;
   private int[]   values;
   private short   optionCount;
   private List    options;
   private String  label;
   private String  altText;
   private String  hint;

   public FormMessage(ResultListener screen) {
      super(screen);
      srcId = 0x97;
   }

   /**
    * The first 1 is the type byte. The later added 1 is the kind byte. The branches mirror
    * encodeBody.
    */
   @Override
   public final int size2() {
      int ret = super.size2() + 1;
      if (type == 0) {
         ret += 4;
      }
      else if (1 == type) {
         // For example, type 1 with a 3-byte payload adds 1+1+4+3+2+2 = 13 bytes after the type
         // byte. A null payload still costs its 4-byte length field.
         ret += 1 + 1;
         if (payload == null) {
            ret += 4;
         }
         else {
            ret += 4 + payload.length;
         }
         ret += 2;
         ret += 2;
      }
      ret += 1;
      // The kind-0 section is a 2-byte count plus 4 bytes per value. For example, three values add
      // 2+12 = 14.
      if (kind == 0) {
         ret += 2;
         if (valueCount > 0) {
            ret += valueCount * 4;
         }
      }
      else {
         // The option form adds a 2-byte length and the bytes of altText, the 2-byte option count,
         // and 2 bytes plus the UTF-8 bytes of each option. It dereferences altText and options,
         // so both must be set first.
         ret += 2 + altText.getBytes().length + 2;
         if (optionCount > 0) {
            Iterator iter = options.iterator();
            while (iter.hasNext()) {
               ret += 2 + AppUtils.toUtf8Bytes((String) iter.next()).length;
            }
         }
      }
      // label and hint are dereferenced here, so size2 requires both to be non-null even though
      // encodeBody accepts null for them.
      ret += 2 + label.getBytes().length;
      ret += 2 + hint.getBytes().length;
      return ret;
   }

   public final void setType(byte b) {
      type = b;
   }

   public final void setCode(int i) {
      code = i;
   }

   public final void setLabel(String s) {
      label = s;
   }

   /**
    * optionCount is updated only for a non-null list, so passing null leaves the previous count in
    * place.
    */
   public final void setOptions(List options) {
      this.options = options;
      if (options != null) {
         optionCount = (short) options.size();
      }
   }

   public final void setOrder(short s) {
      order = s;
   }

   /**
    * The same applies to valueCount. encodeBody loops over values for kind 0, so values must be
    * set before encoding.
    */
   public final void setValues(int[] values) {
      this.values = values;
      if (values != null) {
         valueCount = (short) values.length;
      }
   }

   @Override
   protected final int encodeBody(ByteWriter bw) {
      // NamedMessage's fields precede the type byte.
      super.encodeBody(bw);
      int ret = 0;
      bw.writeByte(type);
      // A type other than 0 or 1 writes only the type byte and no first section.
      if (type == 0) {
         bw.writeInt(code);
      }
      else if (1 == type) {
         bw.writeByte(level);
         bw.writeByte(mode);
         if (payload == null) {
            bw.writeInt(0);
         }
         else {
            bw.writeInt(payload.length);
            bw.writeBytes(payload);
         }
         bw.writeShort(order);
         bw.writeShort(priority2);
      }
      bw.writeByte(kind);
      // Kind 0 writes the count and then each value as a 4-byte int, in array order.
      if (kind == 0) {
         bw.writeShort(valueCount);
         int[] arr = this.values;
         for (int i = 0; i < arr.length; i++) {
            bw.writeInt(arr[i]);
         }
      }
      else if (1 == kind) {
         bw.writeShort(optionCount);
         Iterator iter = options.iterator();
         while (iter.hasNext()) {
            String s = (String) iter.next();
            bw.writeShort((short) AppUtils.toUtf8Bytes(s).length);
            bw.writeString(s);
         }
         bw.writeShort((short) altText.getBytes().length);
         bw.writeBytes(AppUtils.toUtf8Bytes(altText));
      }
      // A null or empty label or hint is written as a zero length with no bytes, so the reader
      // always finds both length fields.
      if (label != null && label.length() > 0) {
         bw.writeShort((short) label.getBytes().length);
         bw.writeBytes(AppUtils.toUtf8Bytes(label));
      }
      else {
         bw.writeShort((short)0);
      }
      if (hint != null && hint.length() > 0) {
         bw.writeShort((short) hint.getBytes().length);
         bw.writeBytes(AppUtils.toUtf8Bytes(hint));
      }
      else {
         bw.writeShort((short)0);
      }
      return ret;
   }

   /**
    * @param level
    *                the level to set
    */
   public final void setLevel(byte level) {
      this.level = level;
   }

   /**
    * @param priority
    *                the priority to set
    */
   public final void setPriority(short priority) {
      this.priority2 = priority;
   }

   /**
    * @param mode
    *                the mode to set
    */
   public final void setMode(byte mode) {
      this.mode = mode;
   }

   /**
    * @param hint
    *                the hint to set
    */
   public final void setHint(String hint) {
      this.hint = hint;
   }

   /**
    * @param payload
    *                the payload to set
    */
   public final void setPayload(byte[] payload) {
      this.payload = payload;
   }

   /**
    * @param kind
    *                the kind to set
    */
   public final void setKind(byte kind) {
      this.kind = kind;
   }

   /**
    * @param altText
    *                the altText to set
    */
   public final void setAltText(String altText) {
      this.altText = altText;
   }
}
