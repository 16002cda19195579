/*
 * Holds a room's id, name, capacity and member vector. members starts as an empty Vector, and
 * setMembers replaces it with the caller's vector rather than a copy.
 */
package com.melleren.meefon.model;

import java.util.Vector;

public final class RoomInfo {
   private int    id;
   private String name;
   private short  capacity;
   private Vector members = new Vector();

   public final int getId() {
      return id;
   }

   public final void setId(final int anInt) {
      id = anInt;
   }

   public final void setName(final String string) {
      name = string;
   }

   public final void setMembers(final Vector aVector) {
      members = aVector;
   }

   public final void setCapacity(final short aShort) {
      capacity = aShort;
   }

   public final String getName() {
      return name;
   }

   public final Vector getMembers() {
      return members;
   }
}
