/*
 * Holds one member as ItemListReply decodes it: name, title and two raw flag bytes.
 */
package com.melleren.meefon.model;

public final class MemberInfo2 {

   private String name;

   private String title;
   private byte online;
   private byte admin;

   public final String getName() {
      return name;
   }

   public final void setOnline(final byte aByte) {
      online = aByte;
   }

   public final void setName(final String string) {
      name = string;
   }

   public final String getTitle() {
      return title;
   }

   public final void setAdmin(final byte aByte) {
      admin = aByte;
   }

   public final void setTitle(final String string) {
      title = string;
   }

   /**
    * Both flags count only the value 1 as true, so 0, 2 or any other byte gives false.
    */
   public final boolean isOnline() {
      return 1 == online;
   }

   public final boolean isAdmin() {
      return 1 == admin;
   }
}
