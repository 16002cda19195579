package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class NamedValueMessage extends NamedMessage {
   private int    count;
   private String label;
   

   public NamedValueMessage(ResultListener screen) {
      super(screen);
      srcId = 0xab;
   }
   

   /**
    * Adds a 4-byte count and a 2-byte length with the label's UTF-8 bytes. label must be set before
    * sizing or encoding.
    */
   @Override
   public final int size2() {
      return super.size2() + 4 + 2 + AppUtils.toUtf8Bytes(label).length;
   }
   

   public final void setCount(int i) {
      count = i;
   }
   

   public final void setLabel(String lbl) {
      label = lbl;
   }
   

   @Override
   protected final int encodeBody(ByteWriter bw) {
      super.encodeBody(bw);
      int ret = 0;
      bw.writeInt(count);
      bw.writeShort((short)AppUtils.toUtf8Bytes(label).length);
      bw.writeString(label);
      return ret;
   }
   
}
