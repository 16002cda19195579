/*
 * Holds the selected city (its name, code, index, version and a GroupResponse of rooms) and
 * persists it as a length-prefixed binary record. writeTo fills the StreamBuffer returned by the
 * settings' refreshPersonal call and copies its used bytes to the output. readFrom calls
 * refreshPersonal, loads the stream with StreamBuffer.readInto and decodes the same field order,
 * passing the member section to GroupResponse.readMembers. isChanged compares a given name and
 * rank with the stored ones.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;
import com.melleren.meefon.model.GroupResponse;
import com.melleren.meefon.model.IndexedEntry;
import com.melleren.meefon.model.RoomInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class CityData extends BaseModel {
  private String cityName = "";
  private String cityCode = "";
  private int index = 0;
  private int version = 0;
  private GroupResponse city = null;

  public CityData(SessionManager sessionManager) {
    super(sessionManager);
    this.modelType = ModelType.Model_CityData;
  }

  @Override
  public final void clear() {
    // cityCode is not reset here, so it keeps its value through a clear.
    this.cityName = "";
    this.index = 0;
    this.version = 0;
    this.city = null;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  public final void setCityInfo(GroupResponse cityInfo) {
    this.city = cityInfo;
    // Only the name is copied out of the GroupResponse. cityCode, index and version keep their
    // earlier values.
    this.cityName = cityInfo.getName();
  }

  @Override
  public final void readFrom(DataInputStream input) throws IOException {
    this.application.getSettings().refreshPersonal();
    // Decoding happens only when readInto does not return -1. Otherwise every field keeps its
    // current value.
    if (StreamBuffer.readInto(input) != -1) {
      ByteReader reader = new ByteReader();
      this.cityName = reader.readString(reader.readInt());
      this.cityCode = reader.readString(reader.readInt());
      this.index = reader.readInt();
      this.version = reader.readInt();
      // An existing GroupResponse is reused, and its name and title are overwritten with the
      // decoded city name and code.
      if (this.city == null) {
        this.city = new GroupResponse();
      }
      this.city.setName(this.cityName);
      this.city.setTitle(this.cityCode);
      this.city.readMembers(reader);
    }
  }

  @Override
  public final void writeTo(DataOutputStream output) throws IOException {
    StreamBuffer buffer = this.application.getSettings().refreshPersonal();

    // write data to buffer
    BufferedByteWriter writer = new BufferedByteWriter(buffer);

    // Each string is written as its UTF-8 byte count followed by the bytes, which is what
    // readString(readInt()) consumes. For example, "Paris" becomes 5 and then its 5 bytes.
    byte[] bytes = this.cityName.getBytes("UTF-8");
    writer.writeInt(bytes.length);
    writer.writeBytes(bytes);
    bytes = this.cityCode.getBytes("UTF-8");
    writer.writeInt(bytes.length);
    writer.writeBytes(bytes);
    writer.writeInt(this.index);
    writer.writeInt(this.version);

    // write response rooms
    if (this.city != null) {
      GroupResponse response = this.city;

      // After the rank (as a short) comes the room count. Each room is its id, name and entry
      // count, and each entry is its index, name, first and second.
      writer.writeShort(response.getRank());
      Vector members = response.getMembers();
      int memberCount = members.size();
      writer.writeInt(memberCount);
      int m = 0;
      while (m < memberCount) {
        RoomInfo room = (RoomInfo) members.get(m);
        writer.writeInt(room.getId());
        bytes = room.getName().getBytes("UTF-8");
        writer.writeInt(bytes.length);
        writer.writeBytes(bytes);
        Vector roomMembers = room.getMembers();
        int rmCount = roomMembers.size();
        writer.writeInt(rmCount);
        int g = 0;
        while (g < rmCount) {
          IndexedEntry entry = (IndexedEntry) roomMembers.get(g);
          writer.writeInt(entry.getIndex());
          bytes = entry.getName().getBytes("UTF-8");
          writer.writeInt(bytes.length);
          writer.writeBytes(bytes);
          writer.writeInt(entry.getFirst());
          writer.writeInt(entry.getSecond());
          g++;
        }
        m++;
      }
    } else {
      // With no city set, nothing reaches the output, although the header fields are already in
      // the buffer.
      return;
    }

    output.write(writer.getBuffer(), 0, writer.getPosition());
  }

  public final void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public final boolean isChanged(String cityName, int rankMode) {
    // compare rank
    int currRank = 0;
    if (this.city != null) {
      currRank = this.city.getRank();
    }
    // With no city, the stored rank counts as 0. So for an unchanged name, isChanged(name, 0) is
    // false and isChanged(name, 1) is true.
    if ((currRank != rankMode) || 0 != this.cityName.compareTo(cityName)) {
      return true;
    }
    return false;
  }

  public final String getCityName() {
    return this.cityName;
  }

  public final void setVersion(int version) {
    this.version = version;
  }

  public final void setCityCode(String value) {
    this.cityCode = value;
  }

  public final GroupResponse getCityInfo() {
    return this.city;
  }

  public final int getIndex() {
    return this.index;
  }

  public final int getVersion() {
    return this.version;
  }

  public final String getCityCode() {
    return this.cityCode;
  }
}
