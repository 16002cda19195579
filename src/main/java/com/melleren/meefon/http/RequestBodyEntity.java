/*
 * Writes a POST body held in memory and reports upload progress to the owning transport's progress
 * listener as it goes. Bodies up to 4096 bytes are written in one go. Larger ones are written in
 * 4096-byte chunks, with a progress report and a 1 ms pause after each. sentBytes remembers how
 * far progress has been reported, so if the body is written again, counts already reported are not
 * repeated.
 */
package com.melleren.meefon.http;

import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

final class RequestBodyEntity extends ByteArrayEntity {
    private NetRequest request = null;
    private int sentBytes = 0;

    final HttpTransport owner;

    public RequestBodyEntity(HttpTransport owner, final byte[] b,
                             NetRequest request) {
        super(b);
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void writeTo(final OutputStream outstream) throws IOException {
        // content is the byte array passed to the constructor.
        int sendTotalBytes = content.length;
        int offset = 0;
        int once_trans_size = 4096;
        if (sendTotalBytes <= once_trans_size) {
            super.writeTo(outstream);
            if (sendTotalBytes > sentBytes) {
                if (request.isProgressRequested()) {
                    owner.config.onDetailedProgress(0, request.getCmdId(), request
                                    .getSlot(), request.getIndex(), sendTotalBytes,
                            sendTotalBytes);
                }
            }
            sentBytes = sendTotalBytes;

        } else {
            // 分块写出，每块之后上报进度
            while (true) {
                // For 10000 bytes, two full chunks go out, reporting 4095 and 8191; the last 1808
                // bytes then report 9999.
                if (sendTotalBytes - offset < once_trans_size) {
                    break;
                }
                outstream.write(content, offset, once_trans_size);

                offset += once_trans_size;
                if (offset > sentBytes) {
                    if (request.isProgressRequested()) {
                        owner.config.onDetailedProgress(0, request.getCmdId(), request
                                        .getSlot(), request.getIndex(), offset - 1,
                                sendTotalBytes);
                    }
                }
                sentBytes = offset;

                try {
                    // An interruption is only logged, and writing continues with the next chunk.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Logger.log(e.getMessage());
                }
            }
            outstream.write(content, offset, sendTotalBytes - offset);
            // When the size is an exact multiple of 4096, such as 8192, the last write is empty.
            // No extra report is made, because sentBytes already equals the total.
            if (sendTotalBytes > sentBytes) {
                if (request.isProgressRequested()) {
                    owner.config.onDetailedProgress(0, request.getCmdId(), request
                                    .getSlot(), request.getIndex(), sendTotalBytes - 1,
                            sendTotalBytes);
                }
            }
            sentBytes = sendTotalBytes;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Logger.log(e.getMessage());
            }
            outstream.flush();
        }

    }

}
