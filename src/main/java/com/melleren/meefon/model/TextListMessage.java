/*
 * Encodes an int value and a list of strings after NamedMessage's fields. The list count is
 * written as 2 bytes and each string behind its own 2-byte UTF-8 length.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import java.util.Iterator;
import java.util.List;

public final class TextListMessage
   extends NamedMessage {
   private int value;
   private List items;

   public TextListMessage(ResultListener screen) {
      super(screen);
      srcId = 0xb9;
   }


   /**
    * items must be non-null. Adds a 4-byte value and a 2-byte count, then 2 bytes plus the
    * UTF-8 bytes of each item. For example, ["ab"] adds 4+2+2+2 = 10.
    */
   @Override
   public final int size2() {
      int ret = super.size2() + 4 + 2;
      if (items.size() > 0) {
         Iterator iter = items.iterator();
         while (iter.hasNext()) {
            ret += 2 + AppUtils.toUtf8Bytes((String)iter.next()).length;
         }
      }
      return ret;
   }


   public final void setValue(int val) {
      value = val;
   }


   public final void setItems(List items) {
      this.items = items;
   }


   @Override
   protected final int encodeBody(ByteWriter bw) {
      super.encodeBody(bw);
      int ret = 0;
      // value precedes the list. The count below is the list size cast to a short.
      bw.writeInt(value);
      bw.writeShort((short)items.size());
      Iterator iter = items.iterator();
      while (iter.hasNext()) {
         String s = (String)iter.next();
         bw.writeShort((short)AppUtils.toUtf8Bytes(s).length);
         // Each element must be a String, or the cast above throws.
         bw.writeString(s);
      }
      return ret;
   }

}
