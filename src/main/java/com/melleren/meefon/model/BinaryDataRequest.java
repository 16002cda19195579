/*
 * Builds an outgoing request whose body is a mode byte. Only when mode is 0 does it add a sub-mode
 * byte and an int-prefixed payload. size2 and encodeBody branch on the same test, so a change to
 * one must be made in the other.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class BinaryDataRequest extends NamedMessage {
   private byte mode;
   private byte subMode;
   private byte[] payload;

   public BinaryDataRequest(final ResultListener component) {
      super(component);

      srcId = 203;
   }

   @Override
   public final int size2() {
      int ret = super.size2() + 1;
      if (mode == 0) {
         ret +=1;
         if (null!=payload)
         {
            ret+=payload.length + 4;
         } else {
            ret+=4;
         }
      }

      return ret;
   }

   public final void setMode(final byte aByte) {
      mode = aByte;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeByte(mode);

      if (mode == 0) {
         byteWriter.writeByte(subMode);
         // A null payload is sent as a zero int length with no bytes after it, which matches the 4
         // that size2 counts.
         if (null!=payload)
         {
            byteWriter.writeInt(payload.length);
            byteWriter.writeBytes(payload);
         } else {
            byteWriter.writeInt(0);
         }
      }

      return 0;
   }

   public final void setSubMode(final byte aByte) {
      subMode = aByte;
   }

   public final void setPayload(final byte[] bytes) {
      payload = bytes;
   }
}
