/*
 * Queues network requests for one connection and turns their HTTP replies into framed byte packets
 * for a data callback. Callers add requests under queueLock, and the QueueWorker thread started by
 * start() picks an idle one with nextRequest; handleGetResponse and handlePostResponse then
 * process the reply. Each reply is assembled in the shared buffer behind a 16-byte header of four
 * ints (command, index, slot, body length). It is matched back to its pending request by the index
 * at offset 4, removed from the list and passed to sendBytes. The cancel methods and handleTimeout
 * also remove requests and report the outcome to the progress listener and the controller's
 * traffic monitor.
 */
package com.melleren.meefon.http;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.melleren.meefon.data.ByteUtils;
import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.data.Compressor;
import com.melleren.meefon.data.DataCallback;
import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

/**
 * Request status 0 marks a request waiting to be sent, and status 1 marks one the worker has
 * handed to the network handler; most methods here branch on these two values.
 */
public class HttpRequestQueue implements ResponseListener, ProgressListener {

	RequestQueue context=null;
	/**
	 * Raw list of NetRequest objects, both waiting and running; every read or change happens with
	 * queueLock held, except in getPendingCount.
	 */
	List pendingRequests = new LinkedList();
	Lock queueLock = new ReentrantLock();
	/**
	 * Signalled by addRequest, requeueRequest and stop to wake the worker while it waits for an
	 * idle request.
	 */
	final Condition queueCondition = queueLock.newCondition();
	private Thread workerThread = null;
    boolean running;
	NetworkManager connection = null;
	/**
	 * Shared assembly area for one reply at a time; each handler resets bufferLength to 0 and
	 * overwrites it, so its capacity of 300000 bytes caps how much of a reply is kept.
	 */
	private byte[] buffer = new byte[300000];
	/**
	 * Number of valid bytes in buffer; the read helpers append from this position.
	 */
	private int bufferLength = 0;
	private PacketFactory parser = new PacketFactory();
	/**
	 * Runs the timeout tasks the worker schedules; it is created in start and cancelled and
	 * cleared in stop.
	 */
	Timer timer = null;
	/**
	 * Identifies this queue in traffic-monitor reports and log lines.
	 */
	int id;
	private DataCallback dataCallback;
	private ProgressListener listener;

	HttpRequestQueue(DataCallback dataCallback, ProgressListener progressListener, int id, RequestQueue context) {
		this.dataCallback= dataCallback;
		this.listener = progressListener;
		this.id = id;
		this.context = context;
		this.running = false;
		this.connection = new NetworkManager(this, context);
	}

	/**
	 * Fills buffer up to exactly 16 bytes from bufferLength onward, looping because one read may
	 * return fewer bytes; returns 0 once the header is complete and -1 if the stream ends first,
	 * with any partial bytes still counted in bufferLength.
	 */
	private int readHeader(InputStream inputStream) throws IOException {
		while (true) {
			int i = inputStream.read(buffer, bufferLength, 16 - bufferLength);
			if (i < 0) {
				return -1;
			}
			bufferLength += i;
			if (bufferLength >= 16) {
				return 0;
			}
		}
	}
	/**
	 * Appends up to length bytes after bufferLength, limited by the room left in buffer, and
	 * returns how many were read; end of stream stops early. Example: with 18 bytes already stored
	 * and length 300000, at most 299982 bytes are read, so an unknown-size reply is cut at the
	 * buffer's capacity.
	 */
	private int readBody(InputStream inputStream, int length) throws IOException {
		int total = 0;
		while (true) {
			int len = Math.min(length - total, buffer.length - bufferLength);
			if (len <= 0) {
				return total;
			}
			int i = inputStream.read(buffer, bufferLength, len);
			if (i < 0) {
				return total;
			}
			bufferLength += i;
			total += i;
		}
	}
	
	/**
	 * Reads a body that follows the 16-byte header already in buffer, reporting progress after
	 * every read as bytes held against length + 16. It stops once bufferLength reaches length +
	 * 16, with one last progress call where received equals total, or earlier when the stream ends
	 * or the buffer is full, without signalling which.
	 */
	private void readBodyChunk(InputStream inputStream, int length, NetRequest request) throws IOException {
		int total = 0;
		while (true) {
			int len = Math.min(length - total, buffer.length - bufferLength);
			if (len <= 0) {
				return;
			}
			int i = inputStream.read(buffer, bufferLength, len);
			if (i < 0) {
				return;
			}
			bufferLength += i;
			total += i;
			if (request.isProgressRequested()) {
				listener.onDetailedProgress(1, request.getCmdId(), request
						.getSlot(), request.getIndex(), bufferLength, length + 16);
			}
			if (bufferLength >= length + 16) {
				if (request.isProgressRequested()) {
					listener.onDetailedProgress(1, request.getCmdId(),
							request.getSlot(), request.getIndex(), length + 16, length + 16);
				}
				return;
			}
		}
	}

	// 判断这个应该是否json或xml
	private boolean isNotXmlResponse(byte[] pBuffer) {

		// Only WAP connections are checked: the first six bytes are decoded as UTF-8, and if they
		// contain "<?xml" the method returns false, which callers treat as a gateway page and
		// requeue. For a non-WAP connection, or null or empty input, it returns true.
		boolean ret = true;
		if (pBuffer != null && pBuffer.length > 0 && connection.isWap()) {
			String s = null;
			try {
				s = new String(pBuffer, 0, 6, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.log("stream encoding err!");
			}
			if (s != null && s.indexOf("<?xml") >= 0) {
				ret = false;
			}
		}

		return ret;
	}

	private NetRequest removePendingRequest(byte pBuffer[]) {
		NetRequest request = null;
		// The index sits at offset 4 of the reply header; only a request with that index and
		// status 1 matches, and only the first match is removed. Callers hold queueLock and get
		// null when nothing matches.
		int i = ByteUtils.readInt(pBuffer, 4);
		int size = pendingRequests.size();
		for (int j = 0; j < size; j++) {

			if (i != ((NetRequest) pendingRequests.get(j)).getIndex()
					|| 1 != ((NetRequest) pendingRequests.get(j)).getStatus()) {
				continue;
			}
			request = (NetRequest) pendingRequests.get(j);
			pendingRequests.remove(j);
			break;
		}

		return request;
	}

	private void requeueRequest(NetRequest request) {
		// Keeps the request in pendingRequests but returns it to status 0 and aborts the current
		// transfer, then wakes the worker so nextRequest can pick it again.
		if (null != request) {
			request.setStatus((byte) 0);
			request.abort();
			queueLock.lock();
			queueCondition.signal();
			queueLock.unlock();
			Logger.log("duehttpGetResponse 1");
		}
	}
	// 选出权重乘以等待时间最大的空闲请求
	final NetRequest nextRequest() {
		// Scores each status-0 request as weight times milliseconds since its send time and
		// returns the highest, or null when none is idle; running requests are skipped. Example:
		// weight 2 after 500 ms scores 1000 and beats weight 5 after 100 ms at 500; on a tie the
		// earlier entry stays. The caller holds queueLock.
		NetRequest ret = null;
		long d = -1L;
		int size = pendingRequests.size();
		int i = 0;

		while (i < size) {
			long l1 = d;
			if (((NetRequest) pendingRequests.get(i)).getStatus() == 0) {
				l1 = ((NetRequest) pendingRequests.get(i)).getWeight()
						* (new Date().getTime() - ((NetRequest) pendingRequests.get(i)).getSendTime().getTime());
				if (l1 > d) {
					ret = (NetRequest) pendingRequests.get(i);
				} else {
					l1 = d;
				}
			}
			i++;
			d = l1;

		}

		return ret;
	}
	/**
	 * 获取挂起的请求数
	 * 
	 * @return 挂起的请求数
	 */
	public final int getPendingCount() {
		// Counts running as well as waiting requests, and reads the list without taking queueLock.
		return pendingRequests.size();
	}
	
	public final int cancelByCommand(int cmd) {
		int ret = 0;
		queueLock.lock();
		int i = 0;
		// Walks from the tail: i counts the entries kept, so size - i - 1 points at the next
		// unchecked entry whether or not the last one was removed. Only status-0 requests with
		// this command are cancelled, and each one triggers a CmdCancel result and a traffic
		// report while the lock is still held.
		while (i < pendingRequests.size()) {

			NetRequest request = (NetRequest) pendingRequests.get(pendingRequests.size() - i - 1);
			if (cmd == request.getCmdId() && request.getStatus() == 0) {
				pendingRequests.remove(pendingRequests.size() - i - 1);
				ret++;
				onResult(ResultCode.CmdCancel, request.getCmdId(), request.getSlot(), request.getIndex());
				context.getController().getTrafficMonitor().report(ResultCode.CmdCancel, id, request.getCmdId(), request.getIndex(), 0);
			} else {
				i++;
			}
		}

		queueLock.unlock();
		return ret;
	}
	/**
	 * 取消指定一组的挂起请求
	 * @param gid 组号
	 * @return 取消的请求数
	 */
	public final int cancelByGroup(int gid) {
		queueLock.lock();
		NetRequest request = null;
		int ret = 0;
		int i = 0;

		while (i < pendingRequests.size()) {
			request = (NetRequest) pendingRequests.get(i);
			// The group is the upper 16 bits of the slot; for example, slot 0x00030005 belongs to
			// group 3. Running requests of the group are left alone.
			if (gid != (request.getSlot() & 0xffff0000) >> 16) {
				i++;
				continue;
			}
			if (1 == request.getStatus()) {
				i++;
				continue;
			}

			pendingRequests.remove(i);
			ret++;
			onResult(ResultCode.CmdCancel, request.getCmdId(), request.getSlot(), request.getIndex());
			context.getController().getTrafficMonitor().report(ResultCode.CmdCancel, id, request.getCmdId(), request.getIndex(), 0);
		}

		queueLock.unlock();
		return ret;
	}

	/**
	 * 取消指定的请求，可以选择是否要取消正在执行的请求
	 * @param cmdid 命令码
	 * @param slotid 插槽ID
	 * @param cancelRunning 是否需要取消正在运行的请求
	 * @return 取消的请求数
	 */
	public final int cancelRequests(int cmdid, int slotid, boolean cancelRunning) {
		queueLock.lock();
		NetRequest req = null;
		int cnt = 0;
		int i = 0;
		while (i < pendingRequests.size()) {
			req = (NetRequest) pendingRequests.get(i);
			if (cmdid != req.getCmdId() || slotid != req.getSlot()) {
				i++;
				continue;
			}
			// Matches with status 0 are always cancelled. A running match is skipped unless
			// cancelRunning is true; in that case it is removed and its transfer aborted below.
			if (1 == req.getStatus() && (1 != req.getStatus() || cancelRunning == false)) {
				i++;
				continue;
			}
			pendingRequests.remove(i);
			if (1 == req.getStatus()) {
				req.abort();
			}
			cnt++;
			onResult(ResultCode.CmdCancel, req.getCmdId(), req.getSlot(), req.getIndex());
			context.getController().getTrafficMonitor().report(ResultCode.CmdCancel, id, req.getCmdId(), req.getIndex(), 0);
		}

		queueLock.unlock();
		return cnt;
	}
	/**
	 * 取消指定URL的挂起GET请求，正在执行的请求不取消
	 * @param url 取消指定URL的请求
	 * @return 取消的请求数
	 */
	public final int cancelByUrl(String url) {
		queueLock.lock();
		NetRequest req = null;
		int cnt = 0;
		int i = 0;
		while (i < pendingRequests.size()) {
			req = (NetRequest) pendingRequests.get(i);
			// Only GET requests with sentBytes of at least 0, a positive timeout and exactly this
			// URL qualify; running ones are skipped by the next check, so only waiting requests
			// are removed.
			if (HttpMethod.Get != req.getMethod() || req.getSentBytes() < 0 || req.getTimeout() <= 0
					|| 0 != req.getUrl().compareTo(url)) {
				i++;
				continue;
			}
			if (1 == req.getStatus()) {
				if (1 == req.getStatus()) {

					i++;
					continue;
				}
			}
			pendingRequests.remove(i);
			if (1 == req.getStatus()) {
				req.abort();
			}
			cnt++;
			onResult(ResultCode.CmdCancel, req.getCmdId(), req.getSlot(), req.getIndex());
			context.getController().getTrafficMonitor().report(ResultCode.CmdCancel, id, req.getCmdId(), req.getIndex(), 0);
		}

		queueLock.unlock();
		return cnt;
	}
	/**
	 * DueThread通知当前的状态
	 * @param cmdId 消息ID命令码
	 * @param slot 
	 * @param index 序号
	 * 
	 */
	@Override
	public final void onProgress(final int cmdId, final int slot, final int index) {
		// Relays to the listener given to the constructor; the worker calls this just before
		// sending a request that asks for progress.
		listener.onProgress(cmdId, slot, index);
	}
	
	/**
	 * 除了CmdId，SLOT，序号以外还，返回已下载内容长度/总长度.
	 * @param code
	 * @param cmdId
	 * @param slot
	 * @param index
	 * @param received 已下载内容长度
	 * @param total 总长度
	 */
	@Override
	public final void onDetailedProgress(final int code, final int cmdId, final int slot, final int index, final int received, int total) {
		listener.onDetailedProgress(code, cmdId, slot, index, received, total);
	}
	/**
	 * 处理POST请求的HTTP回应包，把结果交给数据回调
	 * 
	 * @param resCode 返回码
	 * @param body 回应包的HTTP体
	 * @param request 对应的请求
	 */
	@Override
	public final void handlePostResponse(int resCode, HttpEntity body, NetRequest request) throws IOException {
		// Any status other than 200 throws IOException before the body is touched. An unknown or
		// negative content length becomes upperSize 0, which later steps treat as reading until
		// the stream ends, limited to 300000 bytes.
		if( resCode != HttpStatus.SC_OK) {
        	throw new IOException("Http::handleHttpResponse");
        } else {
	        long upperSize = body.getContentLength();
	        if (upperSize <= 0) {
	        	upperSize = 0;
	        }
	        // For command 0 the reply carries no header of its own, so one is built here: command
	        // 0, the request's index and slot, a placeholder body length and a 2-byte size field,
	        // with the raw body read in at offset 18.
	        if (request.getCmdId() == 0) {
		        InputStream is = body.getContent();
		        try {
		    		bufferLength = 0;
		        	ByteUtils.writeInt(0, buffer, bufferLength);// cmdId
					bufferLength += 4;
					ByteUtils.writeInt(request.getIndex(), buffer, bufferLength);// index
					bufferLength += 4;
					ByteUtils.writeInt(request.getSlot(), buffer, bufferLength);// slot
					bufferLength += 4;
					ByteUtils.writeInt(0, buffer, bufferLength);// body_len
					bufferLength += 4;
					ByteUtils.writeShort((short) upperSize, buffer, bufferLength);// size
					bufferLength += 2;
		        	int receiveLength = (int)upperSize;
		        	if (receiveLength <= 0) {
		        		receiveLength = 300000;
		        	}
		        	
		            receiveLength = readBody(is, receiveLength);// 读取传回来的数据
			        // Once the body is in, the size field at offset 16 gets the number of bytes
			        // actually read, and the body length at offset 12 becomes bufferLength - 16.
			        // Example: 100 body bytes give bufferLength 118, size 100 and body length 102.
			        ByteUtils.writeShort((short) receiveLength, buffer, bufferLength - receiveLength -2);//根据size值算sizeCopy int型
			        ByteUtils.writeInt(bufferLength - 16, buffer, 12);//根据size值更新body_len
		            // Only the first six body bytes, copied from right after the size field, go
		            // through the XML check.
		            if (!isNotXmlResponse(Arrays.copyOfRange(buffer, bufferLength - receiveLength, bufferLength - receiveLength + 6))) {
		            	// 收到网关返回的XML页面，重新排队
		            	requeueRequest(request);
		            } else {
			            queueLock.lock();
			            // The match uses the index just written at offset 4, so it finds this same
			            // request only while it is still pending with status 1; a request that is
			            // already gone yields null, and the reply is only logged.
			            NetRequest req = removePendingRequest(buffer);
			            queueLock.unlock();
			            if(req != null) {
			            	req.cancelTimeout();
			            }
			            int msgcmd = ByteUtils.readInt(buffer, 0);
			            if (req != null) {
			            	int lengtht = (int) upperSize;
			            	if (upperSize > 0) {
				            	lengtht = lengtht -16;
			            	} else {
			            		lengtht = 300000;
			            	}
			            	
			            	// With a known length, the reply counts as complete when bufferLength
			            	// reaches upperSize. For 100 declared bytes with 50 received,
			            	// bufferLength is 68, and HttpMsgErr is reported instead of
			            	// forwarding. With an unknown length, whatever was read is forwarded.
			            	if(bufferLength >= lengtht+16 || upperSize <= 0) {
			            		sendBytes(buffer, bufferLength);
			            	} else {
			            		onResult(ResultCode.HttpMsgErr, req.getCmdId(), req.getSlot(),req.getIndex());
			            	    context.getController().getTrafficMonitor().report(ResultCode.HttpMsgErr, id, req.getCmdId(), req.getIndex(), (int) upperSize);
			            	}
							// Offset 0 holds the command written above, which is 0 on this path,
							// so the traffic monitor gets ResError here.
							if (msgcmd == 0 || 10000 == msgcmd) {
						        context.getController().getTrafficMonitor().report(ResultCode.ResError, id, req.getCmdId(), req.getIndex(), (int) upperSize);
							} else {
						        context.getController().getTrafficMonitor().report(ResultCode.Ok, id, req.getCmdId(), req.getIndex(), (int) upperSize);
							}
							if (req.isProgressRequested())
							{
								onEvent(req.getCmdId(), req.getSlot(),req.getIndex());
							}
			            } else {
			            	
			            	Logger.log(String.format("httplib id is:%d,msg not found! cmd is :%d", id, msgcmd - 1));
			            }
		            }
		        } catch (IOException e) {
		        	throw new NetworkException("Http::duehttpGetResponse for post");
		        } finally {
		        	is.close();
		        }
	        } else {
				// Other commands receive a reply that starts with its own 16-byte header, read
				// first; if the stream ends sooner, HttpMsgErr is reported for the request, and
				// headerFailed stops all forwarding further down.
				InputStream is = body.getContent();
		        try {
			        bufferLength = 0;
			        boolean headerFailed = false;

			        if (-1 == readHeader(is)) {
						onResult(ResultCode.HttpMsgErr, request.getCmdId(), request.getSlot(), request.getIndex());
						context.getController().getTrafficMonitor().report(ResultCode.HttpMsgErr, id, request
								.getCmdId(), request.getIndex(), (int) upperSize);
						headerFailed = true;
			        }
		            if (!isNotXmlResponse(buffer)) {
		            	// 收到网关返回的XML页面，重新排队
		            	requeueRequest(request);
		            } else {
			            queueLock.lock();
			            // The request is found by the index inside the reply's own header, not
			            // from the request argument, and the command at offset 0 also comes from
			            // the reply.
			            NetRequest req = removePendingRequest(buffer);
			            queueLock.unlock();
			            if(req != null) {
			            	req.cancelTimeout();
			            }
			            int msgcmd = ByteUtils.readInt(buffer, 0);
			            
						if (!headerFailed && req != null) {
			            	// lengtht is the body length after the header: the declared length
			            	// minus 16, or 300000 when the length is unknown.
			            	int lengtht = (int) upperSize - 16;
			            	if (upperSize <= 0) {
			            		lengtht = 300000;
			            	}

							// Replies with command 92 or 162 are read by a PacketBody chosen from
							// the request's command, 91 or 161, and given the full length
							// including the header; for any other request command, no PacketBody
							// is created.
							if (92 == msgcmd || 162 == msgcmd) {// 图片消息由PacketBody读取
								lengtht += 16;
								if (req != null) {
									PacketBody packetBody = null;
									if (91 == req.getCmdId()) {
										packetBody = parser
												.obtainPacket(
														PacketType.BODY_MSG_GET_PICTURE_TYPE,
														buffer,bufferLength, req,this);
									} else if (161 == req.getCmdId()) {
										packetBody = parser
												.obtainPacket(
														PacketType.BODY_MSG_CHUNK_PICTURE_TYPE,
														buffer,bufferLength, req,this);
									} else {
										assert (false);
									}
									if (packetBody != null) {
										packetBody.readBody(is, lengtht);
									}
								}
							} else {
								readBodyChunk(is, lengtht, req);
								
								// Forwarding needs the whole declared body, meaning bufferLength
								// of at least lengtht + 16, unless the length was unknown;
								// otherwise HttpMsgErr is reported.
								if (bufferLength >= lengtht + 16
										|| upperSize <= 0) {
									// Replies with command 0 or 10000 are forwarded as received.
									if (msgcmd == 0
											|| 10000 == msgcmd) {
										sendBytes(buffer,bufferLength);
										
									} else {
										byte[] dst = null;
										if (null != req
												&& buffer.length > 16
												&& buffer.length >= bufferLength + 16) {

											// When the request's max retries is neither 0 nor 1
											// and the buffer has 16 spare bytes, the body after
											// the header is deflated and given a new header: the
											// request's command plus 1, its index and slot, and
											// the compressed length. If deflate returns null, the
											// raw buffer is forwarded instead.
											if (req
													.getMaxRetries() != 0
													&& 1 != req
															.getMaxRetries()) {
												dst = Compressor
														.deflate(buffer,
																16,
																bufferLength);
												if (null != dst) {

													byte[] chatdst = new byte[dst.length + 16];
													ByteWriter writer = new ByteWriter(
															chatdst);
													writer.writeInt(req
															.getCmdId() + 1);
													writer.writeInt(req
															.getIndex());
													writer.writeInt(req
															.getSlot());
													writer.writeInt(dst.length);
													writer.writeBytes(dst);
													dst = chatdst;

												}
											}
										}
										if (dst == null) {
											sendBytes(buffer,bufferLength);
										} else {
											sendBytes(dst, dst.length);
										}
									}
				            	} else {
				            		onResult(ResultCode.HttpMsgErr, req.getCmdId(), req.getSlot(),req.getIndex());
				            	    context.getController().getTrafficMonitor().report(ResultCode.HttpMsgErr, id, req.getCmdId(), req.getIndex(), (int) upperSize);
				            	}
				            }
							// Reached for PacketBody replies and for chunked ones, including an
							// incomplete read already reported as HttpMsgErr; commands 0 and 10000
							// count as ResError, all others as Ok.
							if (msgcmd == 0 || 10000 == msgcmd) {
						        context.getController().getTrafficMonitor().report(ResultCode.ResError, id, req.getCmdId(), req.getIndex(), (int) upperSize);
							} else {
						        context.getController().getTrafficMonitor().report(ResultCode.Ok, id, req
										.getCmdId(), req.getIndex(),
										(int) upperSize);
							}
							if (req.isProgressRequested())
							{
								onEvent(req.getCmdId(), req.getSlot(),req.getIndex());
							}
		
				        } else if (headerFailed) {
				        	Logger.log(String.format("httplib id is:%d,header read failed", id));
				        } else {
				    	
				        	Logger.log(String.format("httplib id is:%d,msg not found! cmd is :%d", id, msgcmd - 1));
				        }
		            }
				} catch (IOException e) {
					throw new NetworkException("Http::duehttpGetResponse for post");
			    } finally {
			    	is.close();
				}
			}
		}
	}

	/**
	 * 对一个GET请求的HTTP回应包进行处理
	 * 
	 * @param resCode
	 *            HTTP回应包的返回码，例如200 OK则该值为200
	 * @param body
	 *            回应包的HTTP体
	 * @param headers
	 *            回应包的HTTP头
	 * @param request
	 *            对应的请求
	 */
	@Override
	public final void handleGetResponse(int resCode, HttpEntity body, Header[] headers, NetRequest request) throws IOException {
		// Only 200 and 206 are accepted. Each header before Content-Range is logged at error
		// level, and a reply without Content-Range throws NetworkException.
		if( resCode != HttpStatus.SC_OK && resCode != HttpStatus.SC_PARTIAL_CONTENT ) {
        	throw new IOException("Http::handleHttpGetResponse 0");
        } else {
	        long upperSize = body.getContentLength();
	        if (upperSize <= 0) {
	        	upperSize = 0;
	        }
	        Header range = null;
	        for (Header header : headers) {
	        	Log.e("HttpLib -> handleHttpGetResponse", header.getName() + " = " + header.getValue());
	        	if ("Content-Range".equalsIgnoreCase(header.getName())) {
	        		range = header;
	        		break;
	        	}
	        }
	        if (range == null) {
	        	throw new NetworkException("Http::handleHttpGetResponse 1");
	        } else {
	        	String contentRange = range.getValue();
	        	
	        	int sIndex = contentRange.indexOf(" ");
	        	int mIndex = contentRange.indexOf("-");
	        	int zIndex = contentRange.indexOf("/");
	        	int length = 0;
	        	
	        	if (mIndex < 0) {
	        		if (zIndex >= 0) {
	        			length = new Integer(contentRange.substring(zIndex + 1));
	        		} else {
	        			throw new NetworkException("Http::handleHttpGetResponse 2");
	        		}
	        	} else if (zIndex >= 0 && sIndex >= 0) {
	        		// length = (Returned end - start) + 1;
	        		int start = new Integer(contentRange.substring(++sIndex,mIndex));
	        		int returnedEnd = new Integer(contentRange.substring(++mIndex,zIndex));
	        		length = (returnedEnd - start) + 1;
	        	} else {
	        		throw new NetworkException("Http::handleHttpGetResponse 3");
	        	}
	        	int totalSize = new Integer(contentRange.substring(++zIndex));

	            // The packet written here is: command 10202, index, slot, a body length
	            // placeholder, URL length, URL bytes, total size, the request's sent bytes and the
	            // range length, followed by the body.
	            InputStream is = body.getContent();// 通过这个流将下载的文件及包含的信息整合成字节流付给buffer
	            try {
		        	bufferLength = 0;
		        	ByteUtils.writeInt(10202,
		        			buffer, bufferLength);
					bufferLength += 4;
					ByteUtils.writeInt(request.getIndex(), buffer, bufferLength);// index
					bufferLength += 4;
					ByteUtils.writeInt(request.getSlot(), buffer, bufferLength);// slot
					bufferLength += 4;
					ByteUtils.writeInt(0, buffer, bufferLength);// body_len
					bufferLength += 4;
					String sUrl = request.getUrl();
					ByteUtils.writeInt(sUrl.length(), buffer, bufferLength);
					bufferLength += 4;
					
					System.arraycopy(sUrl.getBytes(), 0, buffer, bufferLength, sUrl.getBytes().length);
					bufferLength += sUrl.getBytes().length;
					
					ByteUtils.writeInt ((int) totalSize, buffer, bufferLength);
					bufferLength += 4;
					ByteUtils.writeInt(request.getSentBytes(), buffer, bufferLength);
					bufferLength += 4;
					ByteUtils.writeInt ((int) length, buffer, bufferLength);
					bufferLength += 4;

					length = readBody(is, length);
					// The range length field, 4 bytes before the body, is rewritten with the bytes
					// actually read, and the body length becomes bufferLength - 16. Example: a
					// 20-byte URL and 500 body bytes give bufferLength 552 and body length 536.
					ByteUtils.writeInt (length, buffer, bufferLength-length-4);//根据size值算sizeCopy int型
					ByteUtils.writeInt(bufferLength - 16, buffer, 12);//根据size值更新body_len
					
					if (!isNotXmlResponse(Arrays.copyOfRange(buffer, bufferLength - length, bufferLength - length + 6))) {
						Logger.log("duehttpGetResponse 0");
		            	requeueRequest(request);
		            } else {
		            
			            queueLock.lock();
			            NetRequest req = removePendingRequest(buffer);
			            queueLock.unlock();
			            if(req != null) {
			            	req.cancelTimeout();
			            }
			            int msgcmd = ByteUtils.readInt(buffer, 0);
			            // Completeness uses the same test as the POST path; since msgcmd is always
			            // 10202 here, a matched reply is reported as Ok.
			            if(req != null) {
			            	int lengtht = (int) upperSize;
			            	if (upperSize > 0) {
				            	lengtht = lengtht -16;
			            	} else {
			            		lengtht = 300000;
			            	}
			            	
			            	if(bufferLength >= lengtht+16 || upperSize <= 0) {
			            		sendBytes(buffer, bufferLength);
			            	} else {
			            		onResult(ResultCode.HttpMsgErr, req.getCmdId(), req.getSlot(),req.getIndex());
			            	    context.getController().getTrafficMonitor().report(ResultCode.HttpMsgErr, id, req.getCmdId(), req.getIndex(), (int) upperSize);
			            	}

							if (msgcmd == 0 || 10000 == msgcmd) {
						        context.getController().getTrafficMonitor().report(ResultCode.ResError, id, req.getCmdId(), req.getIndex(), (int) upperSize);
							} else {
						        context.getController().getTrafficMonitor().report(ResultCode.Ok, id, req.getCmdId(), req.getIndex(), (int) upperSize);
							}
						
							if (req.isProgressRequested())
							{
								onEvent(req.getCmdId(), req.getSlot(),req.getIndex());
							}
						} else {
				            	Logger.log(String.format("httplib id is:%d,msg not found! cmd is :%d", id, msgcmd - 1));
				        }
		            }
		        } catch (IOException e) {
		            throw new NetworkException("Http::duehttpGetResponse for get");
		        } finally {
		        	is.close();
		        }
	        }
	        	
	        }
	}
	// Network Status
	public final void sendRequest(NetworkType type,int slot) {
		// Passes a network type change for the given slot to the connection, with this queue as
		// both listeners.
		connection.onNetworkChanged(type, slot, this, this);
	}

	public final void addRequest(NetRequest request) {
		queueLock.lock();
		// The worker is signalled only while running; after start, the worker calls nextRequest
		// before it waits, so requests added earlier are still picked up.
		pendingRequests.add(request);
		if(running)
		{
			queueCondition.signal();
		}
		queueLock.unlock();
	}

	@Override
	public final void onResult(final ResultCode code, final int cmdId, final int slot, final int index) {
		listener.onResult(code, cmdId, slot, index);
	}
	
	@Override
	public final void onEvent(final int cmdId, final int slot, final int index) {
		listener.onEvent(cmdId, slot, index);
	}
	
	/**
	 * Removes the request and counts the attempt under the lock, then aborts it outside the lock.
	 * Command 9 is reset to status 0 and added back while its attempt count after the increment is
	 * at most 1; beyond that, and for every other command, ResponseTimeOut goes to the traffic
	 * monitor and the listener.
	 */
	public final void handleTimeout(NetRequest request) {
		if (request == null) {
			return;
		}

		queueLock.lock();
		pendingRequests.remove(request);
		request.incrementAttempts();
		queueLock.unlock();

		request.abort();

		int cmd = request.getCmdId();
		int index = request.getIndex();
		int slot = request.getSlot();

		if (9 == cmd) {
			request.setStatus((byte) 0);
			if (request.getAttempts() > 1) {
				this.context.getController().getTrafficMonitor().report(ResultCode.ResponseTimeOut, id, cmd, index, 0);
				listener.onResult(ResultCode.ResponseTimeOut, cmd, slot, index);
			} else {
				addRequest(request);
			}
		} else {
			this.context.getController().getTrafficMonitor().report(ResultCode.ResponseTimeOut, id, cmd, index, 0);
			listener.onResult(ResultCode.ResponseTimeOut, cmd, slot, index);
		}
	}
	
	public final void sendBytes(byte[] buffer, int encodeLen) {
		// For most replies the array passed on is the shared buffer, so a callback that keeps it
		// without copying sees it overwritten by the next reply.
		dataCallback.onData(buffer,encodeLen);
	}
	
	/**
	 * 取消所有与cmd命令码の请求
	 * 
	 * @param cmd
	 *            命令码
	 * @return 取消的请求数
	 */
	public final int cancelAllByCmd(int cmd) {
		// Unlike cancelByCommand, this removes requests in any status and aborts those already
		// running.
		queueLock.lock();
		int ret = 0;
		int i = 0;
		while (i < pendingRequests.size()) {
			NetRequest req = (NetRequest) pendingRequests.get(i);
			if (cmd != req.getCmdId()) {
				i++;
				continue;
			}

			pendingRequests.remove(i);
			if (1 == req.getStatus()) {
				req.abort();
			}
			
			ret++;
			onResult(ResultCode.CmdCancel, req.getCmdId(), req.getSlot(), req.getIndex());
			context.getController().getTrafficMonitor().report(ResultCode.CmdCancel, id, req.getCmdId(), req.getIndex(), 0);
		}

		queueLock.unlock();
		return ret;
	}
	
	public final void connect() {
		connection.resume();
	}
	
	public final void disconnect() {
		connection.pause();
	}
	
	public final void start() {
		// Each call sets running and starts a new worker thread; the timer is created only once
		// and reused until stop.
		if (timer == null) {
			timer = new Timer();
		}
		running = true;
        workerThread = new Thread(new QueueWorker(this));
        workerThread.start();
	}
	
	public final void stop() {
		// Clearing running before signalling lets a waiting worker wake, find no request or see
		// running false, and leave its loop. The thread is not joined, so it may still be
		// finishing a request when stop returns; Timer.cancel drops any timeouts still scheduled.
		running = false;
		queueLock.lock();
		queueCondition.signal();
		queueLock.unlock();
		
		workerThread = null;
		connection.release();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 获得连接状态
	 * @return true表示成功连接上了网络，否则，返回false
	 */
	public final boolean isConnected() {
		// The result is the connection's isWifi value.
		return connection.isWifi();
	}
	
	public final boolean isAvailable() {
		// The result is the connection's isDirectNet value.
		return connection.isDirectNet();
	}

	/**
	 * 获得队列上下文
	 * @return 队列上下文的引用
	 */
	
	public final RequestQueue getContext() {
		return context;
	}
	
	/**
	 * 清空HTTP队列
	 */
	public final void clearQueue() {
		queueLock.lock();
		// Drops every request without aborting running ones or sending CmdCancel results.
		pendingRequests.clear();
		queueLock.unlock();
	}
	
	public final BroadcastReceiver getReceiver() {
		return connection.getReceiver();
	}

	public final int getId() {
		return id;
	}
}
