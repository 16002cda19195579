/*
 * Keeps the list of upload tasks and saves it as a count followed by one record per task. Each
 * record holds the remote name and file path as length-prefixed UTF-8, then the total size, a
 * finished byte, the chunk count and the chunk size. Lookup and removal go by remote name and stop
 * at the first match. getRecords hands out the live list, so changes callers make are what the
 * next writeTo saves.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;
import com.melleren.meefon.gui.download.UploadTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class Upload extends BaseModel
{
	private List items;

	public Upload(SessionManager sm)
	{
		super(sm);
		this.items = new LinkedList();

		this.modelType = ModelType.Model_Upload;
	}

	/**
	 * Null or empty names return null; compareTo equal to 0 means an exact string match.
	 */
	public final UploadTask findRecord(String url)
	{
		if ((url == null) || (url.length() <= 0)) {
			return null;
		}
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext())
		{
			UploadTask task = (UploadTask)iterator.next();
			if (task.getRemoteName().compareTo(url) == 0) {
				return task;
			}
		}
		return null;
	}

	@Override
	public final void clear()
	{
	}

	@Override
	public final void readFrom(DataInputStream stream)
	  throws IOException
	{
		application.getSettings().refreshPersonal();

		UploadTask task;
		// Only a successful load replaces the list; on -1 the existing tasks stay.
		if (StreamBuffer.readInto(stream) != -1)
		{
			ByteReader byteReader = new ByteReader();
			this.items.clear();
			int i = byteReader.readInt();
			for (int j = 0; j < i; j++)
			{
				task = new UploadTask();

				int k = byteReader.readInt();
				task.setRemoteName(byteReader.readString(k));

				k = byteReader.readInt();
				task.setFilePath(byteReader.readString(k));

				task.setTotalSize(byteReader.readInt());

				byte finished = byteReader.readByte();
				// Any nonzero byte counts as finished.
				if (finished == 0)
					task.setFinished(false);
				else {
					task.setFinished(true);
				}
				task.setChunkCount(byteReader.readInt());
				task.setChunkSize(byteReader.readInt());
				this.items.add(task);
			}
		}
	}

  @Override
  public final void writeTo(DataOutputStream stream)
    throws IOException
  {
	  StreamBuffer buffer = application.getSettings().refreshPersonal();

    BufferedByteWriter writer = new BufferedByteWriter(buffer);
    writer.writeInt(this.items.size());
    Iterator iterator = this.items.iterator();
    UploadTask task;
    while (iterator.hasNext())
    {
      task = (UploadTask)iterator.next();
      if (task != null)
      {
        byte[] bytes = task.getRemoteName().getBytes("UTF-8");
        writer.writeInt(bytes.length);
        writer.writeBytes(bytes);
        bytes = task.getFilePath().getBytes("UTF-8");
        writer.writeInt(bytes.length);
        writer.writeBytes(bytes);
        writer.writeInt(task.getTotalSize());
        if (task.isFinished()) {
          writer.writeByte((byte)1);
        } else {
          writer.writeByte((byte)0);
        }
        writer.writeInt(task.getChunkCount());
        writer.writeInt(task.getChunkSize());
      }
    }
    stream.write(writer.getBuffer(), 0, writer.getPosition());
  }

  public final List getRecords()
  {
    return this.items;
  }

  public final void removeRecord(String remoteName)
  {
    if ((remoteName == null) || (remoteName.length() <= 0)) {
      return;
    }
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      UploadTask task = (UploadTask)iterator.next();
      if (task.getRemoteName().compareTo(remoteName) == 0)
      {
        // Leaving the loop right after List.remove is required, because advancing the iterator
        // after the list changed would throw ConcurrentModificationException.
        this.items.remove(task);
        break;
      }
    }
  }
}
