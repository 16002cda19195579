/*
 * Encodes an outgoing chat request: channel, the message as UTF-8 behind a short length, a type
 * byte, targetId and timestamp2, in that order. size2 counts the same fields as 4 + (bytes + 2) +
 * 1 + 4 + 4 beyond the base size.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class ChatRequest2 extends NamedMessage {
   private int    channel;
   private byte   type;
   private String message;
   private int    targetId;
   private int   timestamp2;

   public ChatRequest2(final ResultListener component) {
      super(component);

      srcId = 25;
   }

   @Override
   public final int size2() {
      return super.size2() + 4 + (AppUtils.toUtf8Bytes(message).length + 2) + 1 + 4 + 4;
   }

   public final void setType(final byte aByte) {
      type = aByte;
   }

   public final void setChannel(final int anInt) {
      channel = anInt;
   }

   public final void setMessage(final String string) {
      message = string;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeInt(channel);
      // The length prefix is the UTF-8 byte count, not the character count, so multibyte text
      // still agrees with size2.
      final byte[] messageBytes = AppUtils.toUtf8Bytes(message);
      byteWriter.writeShort((short) messageBytes.length);
      byteWriter.writeBytes(messageBytes);
      byteWriter.writeByte(type);
      byteWriter.writeInt(targetId);
      byteWriter.writeInt(timestamp2);

      return 0;
   }

   public final void setTargetId(final int anInt) {
      targetId = anInt;
   }

   public final void setTimestamp2(final int anInt) {
      timestamp2 = anInt;
   }
}
