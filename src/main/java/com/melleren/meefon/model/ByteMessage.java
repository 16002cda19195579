/*
 * Encodes an outgoing message that appends one value byte to the body written by NamedMessage.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class ByteMessage
extends NamedMessage {
   private byte value;

   public ByteMessage(ResultListener screen) {
      super(screen);
      srcId = 0xa5;
   }


   /**
    * The added 1 counts the single value byte written in encodeBody.
    */
   @Override
   public final int size2() {
      return super.size2() + 1;
   }


   public final void setValue(byte val) {
      value = val;
   }


   @Override
   protected final int encodeBody(ByteWriter bw) {
      // Writes the parent's fields first, so value lands after them.
      super.encodeBody(bw);
      bw.writeByte(value);
      return 0;
   }

}
