/*
 * Local message typed as SystemNotifyMsg that carries a kind byte and text; getText returns ""
 * instead of null when no text was set.
 */
package com.melleren.meefon.model;

public final class SystemNotifyPacket extends BaseMessage2 {
   private byte kind3;
   private String   text = null;

   public SystemNotifyPacket() {
      type = MessageType.SystemNotifyMsg;
   }

   public final byte getKind3() {
      return kind3;
   }

   public final void setKind3(final byte kind) {
      kind3 = kind;
   }

   public final void setText(final String text2)
   {
      text = text2;
   }
   
   public final String getText() {
      return null != text ? text : "";
   }
}
