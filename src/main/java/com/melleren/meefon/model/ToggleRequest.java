/*
 * Sends an enabled byte then an int value, with srcId 157; size2 adds 1 + 4.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class ToggleRequest extends NamedMessage {
   private byte enabled;
   private int  value;

   public ToggleRequest(final ResultListener component) {
      super(component);

      srcId = 157;
   }

   @Override
   public final int size2() {
      return super.size2() + 1 + 4;
   }

   /**
    * enabled is a raw byte sent as given, and nothing here limits it to 0 or 1.
    */
   public final void setEnabled(final byte aByte) {
      enabled = aByte;
   }

   public final void setValue(final int anInt) {
      value = anInt;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeByte(enabled);
      byteWriter.writeInt(value);

      return 0;
   }
}
