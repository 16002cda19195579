/*
 * Encodes code, then name7 and label, each behind a short length taken from String.getBytes(),
 * with srcId 137. Both strings must be set before size2 or encodeBody, because each method calls
 * getBytes on them.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class NameChangeRequest extends NamedMessage {
   private int    code;

   private String name7;
   private String label;

   public NameChangeRequest(final ResultListener component) {
      super(component);

      srcId = 137;
   }

   @Override
   public final int size2() {
      return super.size2() + 4 + 2 + name7.getBytes().length + 2 + label.getBytes().length;
   }

   public final void setCode(final int anInt) {
      code = anInt;
   }

   public final void setName7(final String name7) {
      this.name7 = name7;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);
      byteWriter.writeInt(code);
      byteWriter.writeShort((short) name7.getBytes().length);
      byteWriter.writeString(name7);
      byteWriter.writeShort((short) label.getBytes().length);
      byteWriter.writeString(label);

      return 0;
   }

   public final void setLabel(final String label) {
      this.label = label;
   }
}
