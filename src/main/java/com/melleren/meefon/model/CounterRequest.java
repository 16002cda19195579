/*
 * Sends an int counter followed by a short step; size2 adds 4 + 2 bytes to the base size for
 * exactly these two writes.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class CounterRequest extends NamedMessage {
   private int   counter;
   private short step;

   public CounterRequest(final ResultListener component) {
      super(component);

      srcId = 195;
   }

   @Override
   public final int size2() {
      return super.size2() + 4 + 2;
   }

   public final void setCounter(final int anInt) {
      counter = anInt;
   }

   public final void setStep(final short aShort) {
      step = aShort;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeInt(counter);
      byteWriter.writeShort(step);

      return 0;
   }
}
