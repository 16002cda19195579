/*
 * Saves and restores the traffic monitor's entry list and its current transfer record as one
 * binary block. Each entry starts with an int header whose top byte gives its type. Type 0 adds a
 * request id, a timestamp and a count; types 1 and 2 add a timestamp; other types carry nothing
 * more. A trailing byte of 1 introduces the record's id, ack count, retry count, start and end
 * times, and 0 means no record.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;
import com.melleren.meefon.data.stats.EventEntry;
import com.melleren.meefon.data.stats.LogEntry;
import com.melleren.meefon.data.stats.MessageHeader;
import com.melleren.meefon.data.stats.TransferStats;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class TAMessage extends BaseModel {

	public TAMessage(SessionManager context) {
		super(context);
		
		modelType = ModelType.Model_TAMsg;
	}

	/**
	 * All state lives in the traffic monitor, so there is nothing here to reset.
	 */
	@Override
	public final void clear(){
	}
	
	@Override
	public final void readFrom(DataInputStream stream) 
		throws IOException {
		application.getSettings().refreshPersonal();
		
		if(StreamBuffer.readInto(stream) == -1) {
			return;
		}

		ByteReader reader = new ByteReader();
		
		int count = reader.readInt();
		
		// Restored entries are appended to the monitor's current list, which is not cleared first.
		Vector messages = application.getTrafficMonitor().getEntries();
		
	    for (int i=0; i < count; i++) {
	    	int value = reader.readInt();
			// the entry type sits in the top byte of the header value
			int type = (0xFF000000 & value) >> 24;
			// Headers of any type other than 0, 1 or 2 are read and dropped, since no further
			// bytes follow them.
			if (type == 0) {
				int requestId = reader.readInt();
				long latestTime = reader.readLong();
				int count2 = reader.readInt();
				LogEntry logEntry = new LogEntry(value, requestId, count2);
				logEntry.setTimestamp(latestTime);
				messages.add(logEntry);
			}else if (1 == type || 2 == type) {
				long time = reader.readLong();
				EventEntry event = new EventEntry(value);
				event.setTimestamp(time);
				messages.add(event);
			}
		}
	    byte hasTransmit = reader.readByte();
	    if (1 == hasTransmit) {
	    	int id = reader.readInt();
	    	// The record is started with the stored id, then fetched from the monitor to receive
	    	// the saved counts and times.
	    	this.application.getTrafficMonitor().startRecord(id);
	    	TransferStats stats = this.application.getTrafficMonitor().getCurrentRecord();
	    	int ackCount = reader.readInt();
	    	stats.addAck(ackCount);
	    	int retryCount = reader.readInt();
	    	stats.addRetry(retryCount);
	    	long startTime = reader.readLong();
	    	stats.setStartTime(startTime);
	    	long endTime = reader.readLong();
	    	stats.setEndTime(endTime);
	    }
	    
	}
	
	@Override
	public final void writeTo(DataOutputStream stream) 
		throws IOException{
		StreamBuffer buffer = this.application.getSettings().refreshPersonal();
		
		BufferedByteWriter writer = new BufferedByteWriter(buffer);
		
		Vector messages = application.getTrafficMonitor().getEntries();
    	int count = messages.size();
    	writer.writeInt(count);
    	for ( int i=0, c = messages.size(); i < c; i++) {
    		MessageHeader entry = (MessageHeader) messages.elementAt(i);
    		if (entry != null) {
    			writer.writeInt(entry.getValue());
    			int type = entry.getType();
    			// Per-type fields must match what readFrom expects after each header.
    			if (type == 0) {
    				writer.writeInt(((LogEntry)entry).getRequestId());
    				writer.writeLong(((LogEntry)entry).getTimestamp());
    				writer.writeInt(((LogEntry)entry).getCount());
    			}else if (1 == type || 2 == type) {
    				writer.writeLong(((EventEntry)entry).getTimestamp());
    			}
    		}
    	}
    	TransferStats stats = application.getTrafficMonitor().getCurrentRecord();
    	// The flag byte tells readFrom whether transfer fields follow.
    	if (stats != null) {
    		byte value = 1;
    		writer.writeByte(value);
    		int transferId = stats.getValue();
    		writer.writeInt(transferId);
    		int ackCount = stats.getAckCount();
    		writer.writeInt(ackCount);
    		int retryCount = stats.getRetryCount();
    		writer.writeInt(retryCount);
    		long startTime = stats.getStartTime();
    		writer.writeLong(startTime);
    		long endTime = stats.getEndTime();
    		writer.writeLong(endTime);
    	}else {
    		byte value = 0;
    		writer.writeByte(value);
    	}
    	stream.write(writer.getBuffer(), 0, writer.getPosition());
	}
}
