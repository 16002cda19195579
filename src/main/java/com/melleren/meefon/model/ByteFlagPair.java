/*
 * Holds two bytes that are set once in the constructor and only read afterwards; GroupListRequest
 * writes first and then second for each item.
 */
package com.melleren.meefon.model;

public final class ByteFlagPair {
   private byte first  = 0;
   private byte second = 0;

   public ByteFlagPair(final byte i, final byte j) {
      first = i;
      second = j;
   }

   public final byte getFirst() {
      return first;
   }

   public final byte getSecond() {
      return second;
   }
}
