/*
 * Tracks download records (ResourceDescriptor) in an in-memory list and persists them as a count
 * followed by one binary record per download. findRecord and removeRecord match records by exact
 * file name, and getRecords returns the live list itself. readFrom replaces the list from data
 * loaded by StreamBuffer.readInto. writeTo encodes the list into the StreamBuffer returned by the
 * settings' refreshPersonal call and copies the used bytes to the output.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;
import com.melleren.meefon.gui.download.ResourceDescriptor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class DownloadModel extends BaseModel {
  private List downloads = new LinkedList();

  public DownloadModel(SessionManager sessionManager) {
    super(sessionManager);
    this.modelType = ModelType.Model_Dowload;
  }

  public final ResourceDescriptor findRecord(String fileName) {
    // A null or empty name matches nothing and returns null. Otherwise the first record whose name
    // compares equal is returned.
    if (null != fileName && fileName.length() > 0) {
      Iterator iterator = this.downloads.iterator();
      while (iterator.hasNext()) {
        ResourceDescriptor downloadRes = (ResourceDescriptor) iterator.next();
        if (0 == downloadRes.getFileName().compareTo(fileName))
          return downloadRes;
      }
    }
    return null;
  }

  @Override
  public final void clear() {
  }

  @Override
  public final void readFrom(DataInputStream input) throws IOException {
    this.application.getSettings().refreshPersonal();
    if (StreamBuffer.readInto(input) != -1) {
      ByteReader reader = new ByteReader();

      // The list is emptied only after readInto succeeds, so a failed read keeps the current
      // records.
      this.downloads.clear();
      int resCount = reader.readInt();
      int m = 0;
      while (m < resCount) {
        ResourceDescriptor item = new ResourceDescriptor();
        String fileName = reader.readString(reader.readInt());
        item.setFileName(fileName);
        item.setDownloaded(reader.readInt());
        // The paused flag is one byte: 0 means not paused, any other value means paused.
        int isPaused = reader.readByte();
        if (0 == isPaused) {
          item.setPaused(false);
        } else {
          item.setPaused(true);
        }
        item.setRetryCount(reader.readInt());
        item.setResourceId(reader.readInt());
        this.downloads.add(item);
        m++;
      }
    }
  }

  @Override
  public final void writeTo(DataOutputStream output) throws IOException {
    StreamBuffer buffer = this.application.getSettings().refreshPersonal();

    // write data to buffer
    BufferedByteWriter writer = new BufferedByteWriter(buffer);

    int contactCount = this.downloads.size();
    writer.writeInt(contactCount);
    Iterator iterator = this.downloads.iterator();
    while (iterator.hasNext()) {
      ResourceDescriptor item = (ResourceDescriptor) iterator.next();
      if (null != item) {
        // Each record is written as the name length and its UTF-8 bytes, then the downloaded
        // amount, the paused byte, the retry count and the resource id, which is the order
        // readFrom reads.
        byte[] fileName = item.getFileName().getBytes("UTF-8");
        writer.writeInt(fileName.length);
        writer.writeBytes(fileName);
        writer.writeInt(item.getDownloaded());
        if (item.isPaused()) {
          writer.writeByte((byte) 1);
        } else {
          writer.writeByte((byte) 0);
        }
        writer.writeInt(item.getRetryCount());
        writer.writeInt(item.getResourceId());
      }
    }

    output.write(writer.getBuffer(), 0, writer.getPosition());
  }

  public final List getRecords() {
    return this.downloads;
  }

  public final void removeRecord(String fileName) {
    if (null != fileName && fileName.length() > 0) {
      Iterator iterator = this.downloads.iterator();
      while (iterator.hasNext()) {
        ResourceDescriptor downloadRes = (ResourceDescriptor) iterator.next();
        // Only the first matching record is removed. Returning right away also stops the iterator
        // from advancing after the list was changed.
        if (0 == downloadRes.getFileName().compareTo(fileName)) {
          this.downloads.remove(downloadRes);
          return;
        }
      }
    }
  }
}
