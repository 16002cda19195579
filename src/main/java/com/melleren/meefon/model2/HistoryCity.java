/*
 * Keeps a most-recent-first history of cities as MemberInfo2 name and title pairs. push moves a
 * repeated name to the front instead of adding a copy, and caps the list at five. The list is
 * saved and restored through the shared StreamBuffer as a count followed by length-prefixed UTF-8
 * strings.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;
import com.melleren.meefon.model.MemberInfo2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class HistoryCity extends BaseModel {
  Vector history = null;

  public HistoryCity(SessionManager sessionManager) {
    super(sessionManager);
    this.modelType = ModelType.Model_HistoryCity;
  }

  @Override
  public final void clear() {
    this.history = null;
  }

  public final void push(MemberInfo2 info) {
    if (this.history == null) {
      this.history = new Vector();
    }

    int itemIndex;

    // find same item in the history
    int count = this.history.size();
    // Names match by exact comparison, and only the first match is removed.
    itemIndex = 0;
    while (itemIndex < count) {
      MemberInfo2 item = (MemberInfo2) this.history.get(itemIndex);
      if (0 == item.getName().compareTo(info.getName())) {
        this.history.remove(itemIndex);
        break;
      }
      itemIndex++;
    }
    count = this.history.size();

    // keep at most 4 items before inserting the new one
    if (count >= 5) {
      itemIndex = 4;
      for (; itemIndex < count; itemIndex++)
        this.history.remove(4);
    }

    // move to firstElement
    this.history.add(0, info);
  }

  @Override
  public final void readFrom(DataInputStream input) throws IOException {
    this.application.getSettings().refreshPersonal();
    if (StreamBuffer.readInto(input) != -1) {
      ByteReader reader = new ByteReader();

      // Decoded entries are appended after any entries already held.
      if (this.history == null) {
        this.history = new Vector();
      }
      int resCount = reader.readInt();
      int m = 0;
      while (m < resCount) {
        MemberInfo2 item = new MemberInfo2();
        String name = reader.readString(reader.readInt());
        item.setName(name);
        String title = reader.readString(reader.readInt());
        item.setTitle(title);
        this.history.add(item);
        m++;
      }
    }
  }

  @Override
  public final void writeTo(DataOutputStream output) throws IOException {
    StreamBuffer buffer = this.application.getSettings().refreshPersonal();

    // write data to buffer
    BufferedByteWriter writer = new BufferedByteWriter(buffer);

    if (this.history != null) {
      int contactCount = this.history.size();
      writer.writeInt(contactCount);
      int g = 0;
      while (g < contactCount) {
        MemberInfo2 item = (MemberInfo2) this.history.get(g);
        byte[] bytes = item.getName().getBytes("UTF-8");
        writer.writeInt(bytes.length);
        writer.writeBytes(bytes);
        bytes = item.getTitle().getBytes("UTF-8");
        writer.writeInt(bytes.length);
        writer.writeBytes(bytes);
        g++;
      }
    } else {
      // A history that was never created writes nothing, not even a zero count.
      return;
    }

    output.write(writer.getBuffer(), 0, writer.getPosition());
  }

  public final Vector getHistory() {
    return this.history;
  }
}
