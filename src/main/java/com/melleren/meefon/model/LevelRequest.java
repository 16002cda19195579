/*
 * Sends a mode byte followed by an int level, with srcId 93; size2 adds 1 + 4.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class LevelRequest extends NamedMessage {
   private int  level;
   private byte mode;

   public LevelRequest(final ResultListener component) {
      super(component);

      srcId = 93;
   }

   @Override
   public final int size2() {
      return super.size2() + 1 + 4;
   }

   public final void setMode(final byte aByte) {
      mode = aByte;
   }

   public final void setLevel(final int anInt) {
      level = anInt;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeByte(mode);
      byteWriter.writeInt(level);

      return 0;
   }
}
