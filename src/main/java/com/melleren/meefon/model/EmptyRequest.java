/*
 * Request with srcId 201 that has no body of its own, so its size and encoding come entirely from
 * NamedMessage.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class EmptyRequest extends NamedMessage {

   public EmptyRequest(final ResultListener component) {
      super(component);
        srcId = 201;
   }

   @Override
   public final int size2() {
      return super.size2();
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      return 0;
   }
}
