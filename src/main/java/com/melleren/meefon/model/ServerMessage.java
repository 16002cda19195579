/*
 * Base for decoded server replies. decodeHeader reads a 16-byte header of four ints and accepts it
 * only when the first int equals expectedId. Subclasses set expectedId in their constructors and
 * override decodeBody to read their own fields. Encoding writes nothing, since both encode methods
 * return 0.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.data.MessageCodec;
import com.melleren.meefon.gui.ResultListener;

public class ServerMessage extends MessageCodec {
   private ResultListener screen = null;
   protected int    expectedId  = -1;
   /**
    * Stays -1 until a header with a matching id has been decoded.
    */
   protected int    status      = -1;
   protected int    flags       = 0;
   protected int    extra       = 0;
   
   /**
    * After this, only a header whose id is 10000 passes decodeHeader.
    */
   public final void resetExpectedId() {
      expectedId = 10000;
   }
   
   public final int getExpectedId() {
      return expectedId;
   }

   public final int getStatus() {
      return status;
   }
   
   public final int getFlags() {
      return flags;
   }

   /**
    * Keeps only the low 8 bits. For example, flags of -1 gives 255.
    */
   public final int getUnsignedFlags() {
      return flags & 0xFF;
   }
   
   public final ResultListener getScreen() {
      return screen;
   }
   

   /**
    * Four 4-byte ints: id, status, flags and extra.
    */
   @Override
   public final int size2() {
      return 16;
   }
   

   @Override
   protected final int decodeHeader(ByteReader br) {
      int id = br.readInt();
      // On a mismatch only the id has been consumed, and status, flags and extra keep their
      // earlier values.
      if (id != expectedId) {
         return -1;
      }
      status = br.readInt();
      flags  = br.readInt();
      extra  = br.readInt();
      return size2();
   }
   

   @Override
   protected final int encodeHeader(ByteWriter bw) {
      return 0;
   }
   
   public final void setScreen(ResultListener listener) {
      screen = listener;
   }

   @Override
   protected int decodeBody(ByteReader br) {
      return 0;
   }

   
   @Override
   protected final int encodeBody(ByteWriter bw) {
      return 0;
   }

   /**
    * Subclasses here do not override it, so every reply in this package reports -1.
    */
   public int getCode() {
      return -1;
   }
   
}
