/*
 * Request with srcId 141 whose body is a single int id, written after the base body; size2 adds
 * its 4 bytes.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class IdRequest extends NamedMessage {
   private int id;

   public IdRequest(final ResultListener component) {
      super(component);

      srcId = 141;
   }

   @Override
   public final int size2() {
      return super.size2() + 4;
   }

   public final void setId(final int anInt) {
      id = anInt;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeInt(id);

      return 0;
   }
}
