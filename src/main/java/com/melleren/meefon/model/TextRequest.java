/*
 * Encodes groupId and index, then title and body, each behind a short length, with srcId 169.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class TextRequest extends NamedMessage {
   private int    groupId;
   private int    index;
   private String title;
   private String body;

   public TextRequest(final ResultListener component) {
      super(component);

      srcId = 169;
   }

   @Override
   public final int size2() {
      return super.size2() + 4 + 4 + 2 + AppUtils.toUtf8Bytes(title).length + 2 + body.getBytes().length;
   }

   public final void setGroupId(final int anInt) {
      groupId = anInt;
   }

   public final void setTitle(final String string) {
      title = string;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      // The order is groupId, index, title, body; the setters can be called in any order.
      byteWriter.writeInt(groupId);
      byteWriter.writeInt(index);
      // Both prefixes are byte counts, as size2 counts them.
      byteWriter.writeShort((short) AppUtils.toUtf8Bytes(title).length);
      byteWriter.writeString(title);
      byteWriter.writeShort((short) body.getBytes().length);
      byteWriter.writeBytes(AppUtils.toUtf8Bytes(body));

      return 0;
   }

   public final void setIndex(final int anInt) {
      index = anInt;
   }

   public final void setBody(final String string) {
      body = string;
   }
}
