/*
 * Encodes a list of names after NamedMessage's fields: a one-byte count, then each name as a
 * 2-byte UTF-8 length and its string.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import java.util.List;

public final class StringListMessage
extends NamedMessage {
   private List names;

   public StringListMessage(ResultListener screen) {
      super(screen);
      srcId = 0xa7;
   }
   

   /**
    * A null list costs only the count byte, matching the 0 that encodeBody writes. Each name adds
    * a 2-byte length and its UTF-8 bytes.
    */
   @Override
   public final int size2() {
      int len = super.size2() + 1;
      if (names != null) {
         int nb = names.size();
         for (int i=0; i<nb; i++) {
            len += 2 + AppUtils.toUtf8Bytes((String)names.get(i)).length;
         }
      }
      return len;
   }
   

   public final void setNames(List names) {
      this.names = names;
   }
   

   @Override
   protected final int encodeBody(ByteWriter bw) {
      super.encodeBody(bw);
      int ret = 0;
      if (names != null) {
         int nb = names.size();
         // The count is cast to one byte. For example, 256 names would write 0 while all 256 names
         // still follow.
         bw.writeByte((byte)nb);
         for (int i=0; i<nb; i++) {
            // Each element is cast to String, so the list must hold only Strings.
            bw.writeShort((short)AppUtils.toUtf8Bytes((String)names.get(i)).length);
            bw.writeString((String)names.get(i));
         }
      }
      else {
         bw.writeByte((byte)0);
      }
      return ret;
   }
   
}
