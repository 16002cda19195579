/*
 * Encodes a short count of Profile objects. Each profile follows as a short-prefixed name, a level
 * byte, a status byte and a short count of ByteFlagPair items of two bytes each. size2 computes
 * the same total before encoding. groups must be set before either method is called, because both
 * call groups.size().
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import java.util.List;

public final class GroupListRequest extends NamedMessage {
   private List groups = null;

   public GroupListRequest(final ResultListener component) {
      super(component);

      srcId = 161;
   }

   @Override
   public final int size2() {
      int ret = super.size2() + 2;
      short size = (short) groups.size();
      int base_size;

      for (int i = 0; i < size; ++i){
         Profile recordGroup = (Profile) groups.get(i);
         base_size = 2;
         base_size += AppUtils.toUtf8Bytes(recordGroup.getName()).length + 1 + 1;
         short size2 = (short) recordGroup.getItems().size();
         base_size += 2;
         for (int j = 0; j < size2; ++j) {
            base_size += 1;
            base_size += 1;
         }
         ret += base_size;
      }

      return ret;
   }

   public final void setGroups(final List aList) {
      groups = aList;
   }

   @Override
   protected final int encodeBody(final ByteWriter byteWriter) {
      super.encodeBody(byteWriter);

      short size = (short) groups.size();
      byteWriter.writeShort(size);

      for (int i = 0; i < size; ++i) {
         Profile recordGroup = (Profile) groups.get(i);
         // The length prefix is the UTF-8 byte count from AppUtils, the same figure size2 adds for
         // the name.
         byteWriter.writeShort((short) AppUtils.toUtf8Bytes(recordGroup.getName()).length);
         byteWriter.writeString(recordGroup.getName());
         byteWriter.writeByte(recordGroup.getLevel());
         byteWriter.writeByte(recordGroup.getStatus());
         List v = recordGroup.getItems();
         // Counts are cast to short, and the loop uses the same cast value as the prefix, so the
         // count written always equals the number of items that follow.
         short size2 = (short) v.size();
         byteWriter.writeShort(size2);

         for (int j = 0; j < size2; ++j) {
            ByteFlagPair byteFlagPair = (ByteFlagPair) v.get(j);
            byteWriter.writeByte(byteFlagPair.getFirst());
            byteWriter.writeByte(byteFlagPair.getSecond());
         }
      }

      return 0;
   }
}
