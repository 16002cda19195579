/*
 * Runs the dispatch loop for one HttpRequestQueue on its own thread until the queue's running flag
 * is cleared. Each pass takes the queue lock to pick an idle request, waiting on the queue
 * condition when none is idle, and releases the lock before network I/O so cancels and replies can
 * take it. A picked request gets a timeout, status 1 and a call to the connection's handler; a
 * failure while its attempt count is at most 1 either returns it to status 0 for another pass or
 * removes and reports it.
 */
package com.melleren.meefon.http;

import android.net.NetworkInfo;

public final class QueueWorker implements Runnable {
	final HttpRequestQueue owner;
	
	public QueueWorker(HttpRequestQueue queue) {
		this.owner = queue;
	}
	
	@Override
	public final void run() {
		while (owner.running) {
			boolean locked = false;
			try {
				// While the connection state is UNKNOWN, the loop only polls every 100 ms.
				if (NetworkInfo.State.UNKNOWN == owner.connection.getState()) {
					
					Thread.sleep(100);
				} else {
					owner.queueLock.lock();
					locked = true;
					NetRequest request = owner.nextRequest();

					if (request == null) {
						// Waits for addRequest, requeueRequest or stop to signal, then tries once
						// more; a null result falls through to the sleep and the running check.
						owner.queueCondition.await();
						request = owner.nextRequest();
					}
					owner.queueLock.unlock();
					locked = false;
					ResultCode errorCode = ResultCode.Ok;
					if (request != null) {
						if (!owner.running) {
							return;
						}
						if (request.isProgressRequested()) {
							owner.onProgress(request.getCmdId(), request.getSlot(),request.getIndex());
						}
						// 120000 ms gives a two-minute timeout, scheduled before status 1 is set
						// and before the handler runs.
						owner.timer.schedule(request.createTimeoutTask(), 120000L);
						request.setStatus((byte) 1);
						NetworkHandler handler = owner.connection.getHandler();// 通过它才能真正的下载文件

						if (null != handler && owner.connection.isConnected()) {
							if (request.getMethod() == HttpMethod.Get) {
								owner.context.getController().getTrafficMonitor()
										.report(ResultCode.CmdPending, owner.id, request.getCmdId(), request.getIndex(), 0);
								errorCode = handler.handle(HttpMethod.Get, request);
								
							} else if (request.getMethod() == HttpMethod.Post) {
								owner.context.getController().getTrafficMonitor().report(ResultCode.CmdPending, owner.id, request.getCmdId(),
										request.getIndex(), request.getBody().length);
								// A POST with an empty body fails as PostDataErr without touching
								// the network.
								if (request.getBody().length > 0) {
									errorCode = handler.handle(HttpMethod.Post, request);
								} else {
									errorCode = ResultCode.PostDataErr;
								}
							}
						} else {
							errorCode = ResultCode.ConnectFail;
						}

						// Failures are handled here only while attempts is at most 1; otherwise
						// the request keeps status 1 and its scheduled timeout.
						if (ResultCode.Ok != errorCode && request.getAttempts() <= 1) {
							request.cancelTimeout();

							// NeedRequest becomes HttpException once the request's state is above
							// 0. Conversely, HttpException becomes NeedRequest for commands other
							// than 49, 127 and 143 whose state is at most 0, so such a request
							// gets one more pass.
							if (ResultCode.NeedRequest == errorCode) {
								if (request.getState() > 0) {
									errorCode = ResultCode.HttpException;
								} else {
									request.markCompleted();
								}
							}

							if (ResultCode.HttpException == errorCode && 49 != request.getCmdId()
									&& 127 !=  request.getCmdId()
									&& 143 != request.getCmdId()
									&& request.getState() <= 0) {
								request.markCompleted();
								errorCode = ResultCode.NeedRequest;
							}

							// NeedRequest leaves the request in the list at status 0 for
							// nextRequest to pick again; any other error removes it and reports it
							// to the traffic monitor and the listener.
							if (ResultCode.NeedRequest != errorCode) {
								owner.queueLock.lock();
								owner.pendingRequests.remove(request);
								owner.queueLock.unlock();

								if (request.getMethod() == HttpMethod.Get) {
									owner.context.getController().getTrafficMonitor().report(errorCode, owner.id, request.getCmdId(),
											request.getIndex(), 0);
								} else if (request.getMethod() == HttpMethod.Post) {
									owner.context.getController().getTrafficMonitor().report(errorCode, owner.id, request.getCmdId(),
											request.getIndex(), request.getBody().length);
								}
								owner.onResult(errorCode, request.getCmdId(), request.getSlot(), request.getIndex());
							} else {
								request.setStatus((byte) 0);
							}
						}
					}

					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				// An interrupt during await or sleep releases the lock if it is held, and the loop
				// goes on while running stays set.
				if (locked) {
					owner.queueLock.unlock();
				}

			}
		}
	}
}
