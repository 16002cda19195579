/*
 * Encodes a profile request with NamedMessage's fields followed by a flag, a length-prefixed text,
 * width, height, mode and limit. text must be set before size2 or encodeBody, since both read it.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class ProfileMessage
   extends NamedMessage {
   private byte flag;
   private String text;
   private short width;
   private short height;
   private byte mode;
   private short limit;

   public ProfileMessage(ResultListener screen) {
      super(screen);
      srcId = 0xaf;
   }


   /**
    * Adds flag 1, text length 2 plus text bytes, width 2, height 2, mode 1 and limit 2. For
    * example, text "hi" adds 1+2+2+2+2+1+2 = 12.
    */
   @Override
   public final int size2() {
      return super.size2() + 1 + 2 + text.getBytes().length + 2 + 2 + 1 + 2;
   }


   public final void setFlag(byte b) {
      flag = b;
   }


   public final void setText(String s) {
      text = s;
   }


   public final void setWidth(short w) {
      width = w;
   }


   public final void setHeight(short h) {
      height = h;
   }


   @Override
   protected final int encodeBody(ByteWriter bw) {
      super.encodeBody(bw);
      int ret = 0;
      bw.writeByte(flag);
      bw.writeShort((short) text.getBytes().length);
      // Only the length prefix uses getBytes, while the bytes themselves are UTF-8. The two agree
      // when the platform charset gives the same byte count.
      bw.writeBytes(AppUtils.toUtf8Bytes(text));
      bw.writeShort(width);
      bw.writeShort(height);
      bw.writeByte(mode);
      bw.writeShort(limit);
      return ret;
   }

   /**
    * @param limit
    *                the limit to set
    */
   public final void setLimit(short limit) {
      this.limit = limit;
   }

   /**
    * mode has no other setter. It stays 0 unless this sets it to 10.
    */
   public final void resetMode() {
      this.mode = (byte) 10;
   }
}
