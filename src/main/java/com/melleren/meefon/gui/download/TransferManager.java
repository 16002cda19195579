/*
 * Runs resource downloads and chunked file uploads through UiController's request sender, and
 * advances or ends them from the replies and errors that arrive through onMessage and
 * onTextChanged. Each download has a TaskQueue that holds its listeners, while its progress lives
 * in a ResourceDescriptor kept in the settings' download records; every chunk received is stored,
 * and the next chunk is requested until the total size is reached. Each upload pairs an
 * UploadRequest held here with an UploadTask record, and each acknowledged chunk triggers the next
 * one. Ids from 0 to 255 are ORed with 0xD0000 into outgoing requests, and replies are matched
 * back to a transfer by their unsigned flags.
 */
package com.melleren.meefon.gui.download;

import android.os.Message;

import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.DownloadFileResponse;
import com.melleren.meefon.model.LevelMsg;
import com.melleren.meefon.model.ScoreResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.DataPhase;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.gui.UiController;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TransferManager implements ResultListener {
	
	/**
	 * One TaskQueue per resource key; startDownload adds a queue only while the list holds 255 or
	 * fewer, so it holds at most 256.
	 */
	private List downloads = new LinkedList();
	
	/**
	 * Cycles through 0..255 and becomes the low byte of the request id for each new download
	 * queue.
	 */
	private int nextDownloadId = 0;
	
	/**
	 * Every holder in the queue receives the same state, with the total, downloaded and file name
	 * taken from the descriptor.
	 */
	private static void notifyDownloadListeners(DownloadState state, ResourceDescriptor descriptor, TaskQueue queue) {
		Iterator j = queue.items.iterator();
		
		while (j.hasNext()) {
			DownloadHolder holder = (DownloadHolder) j.next();
			holder.listener.onDownloadEvent(state, descriptor.getTotalSize(), descriptor.getDownloaded(), descriptor.getFileName());
		}
	}

	/**
	 * A detached request, whose callback is null, is skipped. A finished task reports its total as
	 * sent; otherwise the sent count is chunkCount*chunkSize, for example 3 chunks of 1000 give
	 * 3000.
	 */
	private static void notifyUploadListeners(TransferState success, UploadTask task, UploadRequest uploadRequest) {
		if (uploadRequest.callback != null) {
			if (task.isFinished()) {
				uploadRequest.callback.onUploadEvent(success, task.getTotalSize(), task.getTotalSize(), task.getRemoteName());
			} else {
				uploadRequest.callback.onUploadEvent(success, task.getTotalSize(), task.getChunkCount() * task.getChunkSize(), task.getRemoteName());
			}
		}
	}	

	/**
	 * Matches on the queue's count, the value echoed back in reply flags; returns null once the
	 * queue has been removed.
	 */
	private TaskQueue findDownloadById(int xxInd) {
		TaskQueue ret = null;
		Iterator i = this.downloads.iterator();
		while (i.hasNext()) {
			TaskQueue q = (TaskQueue) i.next();
			if (xxInd == q.count) {
				ret = q;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Linear search by label; a null or empty key returns null without searching.
	 */
	private TaskQueue findDownloadByKey(String photoId) {
		if (photoId != null && photoId.length() > 0) {
			Iterator i = this.downloads.iterator();
			while (i.hasNext()) {
				TaskQueue q = (TaskQueue) i.next();
				if (0 == q.label.compareTo(photoId)) {
					return q;
				}
			}
		}
		return null;
	}
	
	/**
	 * Index loops advance only when nothing was removed at that position, so removal does not skip
	 * entries. A queue left without listeners is dropped, and its descriptor's speed is reset to 0
	 * so that a later startDownload sends a fresh request.
	 */
	public final void detachDownloadView(BaseView view) {
		for (int i = 0; i < this.downloads.size();) {
			TaskQueue q = (TaskQueue) this.downloads.get(i);
			for (int j = 0; j < q.items.size();) {
				DownloadHolder dw = (DownloadHolder) q.items.get(j);
				if (view instanceof DownloadListener2 && view == dw.listener) {
					q.items.remove(j);
					dw.listener = null;
				} else {
					j++;
				}
			}
			if (q.items.size() <= 0) {
				ResourceDescriptor descriptor = UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().findRecord(q.label);
				if (descriptor != null) {
					descriptor.setSpeed(0);
				}
				this.downloads.remove(i);
			} else {
				i++;
			}
		}
	}
	
	/**
	 * The break is required: removing through the list while its iterator is live would make the
	 * next iterator step throw ConcurrentModificationException.
	 */
	private void removeDownload(String photoId) {
		if (photoId != null && photoId.length() > 0) {
			Iterator i = this.downloads.iterator();
			while (i.hasNext()) {
				TaskQueue q = (TaskQueue) i.next();
				if (0 == q.label.compareTo(photoId)) {
					this.downloads.remove(q);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true when the file is already cached or when a queue is registered; returns false
	 * for an empty key, a record already marked complete, or a full queue list.
	 */
	public final boolean startDownload(String photoId, int event, DownloadListener2 listener, ImageType type) {
		if (photoId == null || photoId.length() <= 0) {
			return false;
		}
		ResourceDescriptor descriptor;
		String filePath = CachePathManager.getInstance().getPictureDownloadPath(type, photoId);
		// The cached file's length is reported as both the total and the downloaded size, and any
		// leftover record and queue are cleared.
		if (filePath != null && CachePathManager.fileExists(filePath)) {
			int size = (int) CachePathManager.fileLength(filePath);
			listener.onDownloadEvent(DownloadState.DownLoadFinished, size, size, photoId);
			UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().removeRecord(photoId);
			this.removeDownload(photoId);
			return true;
		}
		descriptor = UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().findRecord(photoId);
		// A paused record is one that onMessage marked complete; its listener is told it finished,
		// the record and queue are cleared, and the method returns false.
		if (descriptor != null && descriptor.isPaused()) {
			listener.onDownloadEvent(DownloadState.DownLoadFinished, descriptor.getTotalSize(), descriptor.getDownloaded(), descriptor.getFileName());
			UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().removeRecord(photoId);
			this.removeDownload(photoId);
			descriptor = null;
		} else if (descriptor == null) {
			// A new record is added to the settings' download records, so later replies find it by
			// file name.
			descriptor = new ResourceDescriptor();
			descriptor.setFileName(photoId);
			descriptor.setResourceType(type);
			UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().getRecords().add(descriptor);
		}
		if (descriptor == null) {
			return false;
		}
		TaskQueue xxQue = null;
		xxQue = findDownloadByKey(photoId);
		// A listener is added only when no holder already uses the same event code; for a
		// duplicate event code the first listener is kept.
		if (xxQue != null) {
			Iterator i = xxQue.items.iterator();
			boolean exist = false;
			while (i.hasNext()) {
				DownloadHolder dw = (DownloadHolder) i.next();
				if (event == dw.state) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				DownloadHolder dw = new DownloadHolder();
				dw.state = event;
				dw.listener = listener;
				xxQue.items.add(dw);
			}
		} else {
			// Checking size <= 255 before adding caps the list at 256 queues.
			if (this.downloads.size() <= 255) {
				xxQue = new TaskQueue();
				DownloadHolder dw = new DownloadHolder();
				dw.state = event;
				dw.listener = listener;
				xxQue.items.add(dw);
				xxQue.count = this.nextDownloadId++;
				// After id 255 is handed out, the counter wraps to 0.
				if (this.nextDownloadId > 255) {
					this.nextDownloadId = 0;
				}
				xxQue.label = photoId;
				this.downloads.add(xxQue);
			}
		}
		if (xxQue == null) {
			return false;
		}
		// A speed of 0 means no request is outstanding for this resource. Sending only then avoids
		// starting a second request chain when another listener joins. The request resumes at the
		// downloaded offset and carries the queue id in its low byte.
		if (descriptor.getSpeed() == 0) {
			UiController.getInstance().getRequestSender().requestDownload(descriptor.getCategory(), photoId, descriptor.getDownloaded(), (0xD0000 | xxQue.count), this);
		}
		descriptor.setSpeed(1);
		return true;
	}

	/**
	 * Upload requests currently in progress, looked up by remoteName or requestId and capped at
	 * 256 in the same way as downloads.
	 */
	private List uploads = new LinkedList();
	
	private int nextUploadId = 0;
	
	/**
	 * Matches the reply flags against requestId; returns null once the request has been removed.
	 */
	private UploadRequest findUploadById(int xxInd) {
		UploadRequest ret = null;
		Iterator i = this.uploads.iterator();
		while (i.hasNext()) {
			UploadRequest request = (UploadRequest) i.next();
			if (xxInd == request.requestId) {
				ret = request;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * The callback is cleared so that notifyUploadListeners skips this request if a handler still
	 * holds a reference to it.
	 */
	private void removeUpload(String label) {
		if (label != null && label.length() > 0) {
			Iterator iterator = this.uploads.iterator();
			while (iterator.hasNext()) {
				UploadRequest request = (UploadRequest) iterator.next();
				if (0 == request.remoteName.compareTo(label)) {
					this.uploads.remove(request);
					request.callback = null;
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true once a request is registered and its task is marked active; returns false on
	 * empty arguments, a missing file, an already finished task, a zero-length new file or a full
	 * request list.
	 */
	public final boolean startUpload(String filePath, String label, int transId, TransferCallback callback, int type) {
		if (filePath == null || filePath.length() <= 0 || label == null || label.length() <= 0) {
			return false;
		}
		UploadTask task;
		if (!CachePathManager.getInstance().fileExists(filePath)) {
			return false;
		} else {
			int size;
			task = UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().findRecord(label);
			// A finished record is reported to the caller as complete, then cleared, and the
			// method returns false.
			if (task != null && task.isFinished()) {
				callback.onUploadEvent(TransferState.UpLoadFinished, task.getTotalSize(), task.getTotalSize(), task.getRemoteName());
				UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().removeRecord(label);
				this.removeUpload(label);
				task = null;
			} else if (task == null && (size = (int) CachePathManager.getInstance().fileLength(filePath)) > 0) {
				task = new UploadTask();
				task.setTotalSize(size);
				task.setRemoteName(label);
				task.setFilePath(filePath);
				task.setType(type);
				UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().getRecords().add(task);
			}
		}
		if (task == null) {
			return false;
		}
		UploadRequest request = null;
		// An existing request for the label is reused as it stands; the callback passed in is not
		// stored on it.
		if (label != null && label.length() > 0) {
			Iterator iterator = this.uploads.iterator();
			while (iterator.hasNext()) {
				UploadRequest holder = (UploadRequest) iterator.next();
				if (0 == holder.remoteName.compareTo(label)) {
					request = holder;
					break;
				}
			}
		}
		if (request == null && this.uploads.size() <= 255) {
			request = new UploadRequest();
			request.transferType = transId;
			request.callback = callback;
			request.filePath = filePath;
			request.remoteName = label;
			request.requestId = this.nextUploadId++;
			if (this.nextUploadId > 255) {
				this.nextUploadId = 0;
			}
			this.uploads.add(request);
		}
		if (request == null) {
			return false;
		}
		// State 0 means no handshake or chunk exchange is running. The handshake is sent only in
		// that state, and setting 1 afterwards makes repeat calls only register the request.
		if (task.getState() == 0) {
			UiController.getInstance().getRequestSender().requestUploadHandshake(task.getRemoteName(), task.getFilePath(), 
					task.getTotalSize(), (byte) type, (0xD0000 | request.requestId), this);
		}
		task.setState(1);
		return true;
	}

	/**
	 * Drops every request whose callback is this view and resets its task state to 0, so the next
	 * startUpload sends a new handshake.
	 */
	public final void detachUploadView(BaseView view) {
		for (int i = 0; i < this.uploads.size();) {
			UploadRequest request = (UploadRequest) this.uploads.get(i);
			if (view instanceof TransferCallback && view == request.callback) {
				this.uploads.remove(i);
				UploadTask task = UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().findRecord(request.remoteName);
				if (task != null) {
					task.setState(0);
				}
				request.callback = null;
			} else {
				i++;
			}
		}
	}

	@Override
	public final void onLayoutChanged(DataPhase dataPhase, int event, int priority,
			int arg1, int arg2) {
	}

	@Override
	public final void onMessage(Message message) {
		// Only messages whose top byte is zero are handled.
		int xxOpr = (message.what >> 24) & 0xFF;
		if (xxOpr != 0) {
			return;
		}
		TaskQueue queue;
		DownloadFileResponse response;
		int xxInd;
		switch (message.arg1) {
		// A download chunk reply; its flags pick the queue, and a queue with no descriptor is
		// removed.
		case 10202:
			response = (DownloadFileResponse) message.obj;
			xxInd = response.getUnsignedFlags();
			queue = this.findDownloadById(xxInd);
			if (queue != null) {
				ResourceDescriptor descriptor = UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().findRecord(queue.label);
				if (descriptor == null) {
					this.removeDownload(queue.label);
					break;
				}
				descriptor.setRetryCount(0);
				descriptor.setTotalSize(response.getFileSize());
				// Progress is the sum of chunk lengths, and reaching the total sets paused, which
				// marks completion. For example, total 5000 with 4096 already downloaded plus 904
				// received gives 5000, so the final write is flagged complete.
				descriptor.setDownloaded(descriptor.getDownloaded() + response.getData().length);
				if (descriptor.getTotalSize() <= descriptor.getDownloaded()) {
					descriptor.setPaused(true);
				}
				// the category decides where the received chunk is stored
				if (descriptor.getCategory() == 0) {
					UiController.getInstance().getBusinessLayer().getSettings().writeMediaFlag(
							descriptor.getResourceType(), queue.label, response.getData(), descriptor.isPaused());
				} else if (1 == descriptor.getCategory()) {
					UiController.getInstance().getBusinessLayer().getSettings().writeFile(
							descriptor.getAudioFileType(), queue.label, response.getData(), descriptor.isPaused());
				} else {
					UiController.getInstance().getBusinessLayer().getSettings().writeStream(
							descriptor.getFileType(), queue.label, response.getData(), descriptor.isPaused());
				}
				// While the download is incomplete, the next chunk is requested from the new
				// offset with the same queue id before listeners are told of progress.
				if (!descriptor.isPaused()) {
					UiController.getInstance().getRequestSender().requestDownload(descriptor.getCategory(), queue.label, 
							descriptor.getDownloaded(), (0xD0000 | queue.count), this);
					notifyDownloadListeners(DownloadState.DownLoading, descriptor, queue);
					break;
				}
				// The queue stays reachable through the local variable, so its listeners can still
				// be notified after it leaves the list.
				this.removeDownload(queue.label);
				UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().removeRecord(queue.label);
				notifyDownloadListeners(DownloadState.DownLoadFinished, descriptor, queue);
			}
			break;
		// A ScoreResponse reply for an upload: rank minus one gives the chunks already accepted,
		// and score gives the chunk size.
		case 14: {
			ScoreResponse xxTmp = (ScoreResponse) message.obj;
			int xxLab = xxTmp.getUnsignedFlags();
			UploadRequest request = findUploadById(xxLab);
			if (request != null) {
				UploadTask task = UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().findRecord(request.remoteName);
				if (task == null) {
					removeUpload(request.remoteName);
					break;
				}
				// For example, rank 3 and score 1000 set chunkCount to 2, so sending resumes at
				// byte 2000. A rank or score that is not positive counts as a failed handshake.
				if (xxTmp.getRank() > 0 && xxTmp.getScore() > 0) {
					task.setRetryCount(0);
					task.setChunkCount(xxTmp.getRank() - 1);
					task.setChunkSize(xxTmp.getScore());
					// If the resume offset already covers the total, the upload is reported
					// finished and cleared without sending anything.
					if (task.getChunkCount() * task.getChunkSize() < task.getTotalSize()) {
						notifyUploadListeners(TransferState.UpLoadHandShakeSuccess, task, request);
					} else {
						request.callback.onUploadEvent(
								TransferState.UpLoadFinished,
								task.getTotalSize(),
								task.getTotalSize(),
								task.getRemoteName());
						UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().removeRecord(request.remoteName);
						removeUpload(request.remoteName);
						break;
					}
					boolean over = false;
					// A read shorter than the chunk size marks this as the last chunk. The chunk
					// number sent is chunkCount+1, cast to a byte.
					byte[] xxCont = UiController.getInstance().getBusinessLayer().getSettings().readChunk(
							task.getFilePath(), 
							(task.getChunkCount() * task.getChunkSize()), 
							task.getChunkSize());
					if (xxCont != null) {
						if (xxCont.length >= task.getChunkSize()) {
							over = false;
						} else {
							over = true;
						}
						UiController.getInstance().getRequestSender().sendUploadChunk(task.getRemoteName(), task.getFilePath(), (byte) task.getType(), 
								(byte) ((over == true) ? 1 : 0), xxCont, 
								(byte) (task.getChunkCount() + 1), (0xD0000 | request.requestId), this);
					} else {
						// A failed read resets the task to idle, reports the failure and drops the
						// request.
						task.setState(0);
						notifyUploadListeners(TransferState.UpLoadFail, task, request);
						removeUpload(request.remoteName);
					}
				} else {
					task.setState(0);
					notifyUploadListeners(TransferState.UpLoadHandShakeFail, task, request);
					removeUpload(request.remoteName);
				}
			}
			break;
		}
		// A chunk acknowledgement; level 1 means accepted, and any other level fails the upload.
		case 16: 
			LevelMsg levelMsg = (LevelMsg) message.obj;
			xxInd = levelMsg.getUnsignedFlags();
			UploadRequest request = findUploadById(xxInd);
			if (request != null) {
				UploadTask task = UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().findRecord(request.remoteName);
				if (task == null) {
					removeUpload(request.remoteName);
					break;
				}
				task.setRetryCount(0);
				boolean over = false;
				if (1 == levelMsg.getLevel()) {
					task.setChunkCount(task.getChunkCount() + 1);
					// For example, a total of 2500 in 1000-byte chunks finishes after the third
					// acknowledgement, because 3*1000 >= 2500.
					if (task.getChunkCount() * task.getChunkSize() >= task.getTotalSize()) {
						over = true;
						task.setFinished(over);
						notifyUploadListeners(TransferState.UpLoadFinished, task, request);
						removeUpload(request.remoteName);
						UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().removeRecord(request.remoteName);
						break;
					}
					// The next chunk starts at chunkCount*chunkSize, which was just advanced by
					// the acknowledgement.
					notifyUploadListeners(TransferState.UpLoading, task, request);
					byte[] xxCont = UiController.getInstance().getBusinessLayer().getSettings().readChunk(
							task.getFilePath(), (int) (task.getChunkCount() * task.getChunkSize()), task.getChunkSize());
					if (xxCont != null) {
						if (xxCont.length >= task.getChunkSize()) {
							over = false;
						} else {
							over = true;
						}
						UiController.getInstance().getRequestSender().sendUploadChunk(task.getRemoteName(), task.getFilePath(), (byte) task.getType(), (byte) ((over == true ) ? 1 : 0), xxCont, 
								(byte) (task.getChunkCount() + 1), (0xD0000 | request.requestId), this);
					} else {
						task.setState(0);
						notifyUploadListeners(TransferState.UpLoadFail, task, request);
						removeUpload(request.remoteName);
					}
				} else {
					task.setState(0);
					notifyUploadListeners(TransferState.UpLoadFail, task, request);
					removeUpload(request.remoteName);
				}
			}
			break;
		default:
			break;		
		}
	}

	@Override
	public final void onTextChanged(ErrorType errrorType, int arg1, int arg2,
			int arg3, String arg4) {
		// A download error; a queue with no descriptor is dropped.
		if (10201 == arg1) {
			int xxInd = arg2;
			TaskQueue q = this.findDownloadById(xxInd);
			if (q != null) {
				ResourceDescriptor descriptor = UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().findRecord(q.label);
				if (descriptor == null) {
					this.removeDownload(q.label);
					return;
				}
				if (ErrorType.Err_ResponseTimeOut == errrorType) {
					// Resends once per chunk: the resend raises the retry count to one, and each
					// chunk received sets it back to zero.
					if (descriptor.getRetryCount() < 1) {
						descriptor.setRetryCount(descriptor.getRetryCount() + 1);
						notifyDownloadListeners(DownloadState.DownLoadTimeOut, descriptor, q);
						UiController.getInstance().getRequestSender().requestDownload(descriptor.getCategory(), descriptor.getFileName(), 
								descriptor.getDownloaded(), (0xD0000 | q.count), this);
					} else {
						this.removeDownload(q.label);
						descriptor.setSpeed(0);
						notifyDownloadListeners(DownloadState.DownLoadFail, descriptor, q);
					}
				} else {
					// Any error other than a timeout fails the download at once, and its speed is
					// reset to 0 so that startDownload can restart it.
					this.removeDownload(q.label);
					descriptor.setSpeed(0);
					notifyDownloadListeners(DownloadState.DownLoadFail, descriptor, q);
				}
			}
		} else if (13 == arg1) {
			int xxInd = arg2;
			UploadRequest request = findUploadById(xxInd);
			if (request != null) {
				UploadTask task = UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().findRecord(request.remoteName);
				if (task == null) {
					removeUpload(request.remoteName);
					return;
				}
				if (ErrorType.Err_ResponseTimeOut == errrorType) {
					if (task.getRetryCount() < 1) {
						task.setRetryCount(task.getRetryCount() + 1);
						notifyUploadListeners(TransferState.UpLoadHandShakeTimeOut, task, request);
						
						UiController.getInstance().getRequestSender().requestUploadHandshake(task.getRemoteName(), task.getFilePath(), 
								task.getTotalSize(), (byte) task.getType(), (0xD0000 | request.requestId), this);
					} else {
						removeUpload(request.remoteName);
						task.setState(0);
						notifyUploadListeners(TransferState.UpLoadHandShakeFail, task, request);
					}
				} else {
					removeUpload(request.remoteName);
					task.setState(0);
					notifyUploadListeners(TransferState.UpLoadHandShakeFail, task, request);
				}
			}
		} else if (15 == arg1) {
			int xxInd = arg2;
			UploadRequest request = findUploadById(xxInd);
			boolean over = false;
			if (request != null) {
				UploadTask task = UiController.getInstance().getBusinessLayer().getSettings().getUploadRecords().findRecord(request.remoteName);
				if (task == null) {
					removeUpload(request.remoteName);
					return;
				}
				if (ErrorType.Err_ResponseTimeOut == errrorType) {
					if (task.getRetryCount() < 1) {
						task.setRetryCount(task.getRetryCount() + 1);
						notifyUploadListeners(TransferState.UpLoadTimeOut, task, request);
						byte[] xxCont = UiController.getInstance().getBusinessLayer().getSettings().readChunk(
								task.getFilePath(), (task.getChunkCount() * task.getChunkSize()), task.getChunkSize());
						if (xxCont != null) {
							if (xxCont.length >= task.getChunkSize()) {
								over = false;
							} else {
								over = true;
							}
							UiController.getInstance().getRequestSender().sendUploadChunk(task.getRemoteName(), task.getFilePath(), (byte) task.getType(), (byte) ((over == true) ? 1 : 0), xxCont, 
									(byte) (task.getChunkCount() + 1), (0xD0000 | request.requestId), this);
						} else {
							task.setState(0);
							notifyUploadListeners(TransferState.UpLoadFail, task, request);
						}
					} else {
						removeUpload(request.remoteName);
						task.setState(0);
						notifyUploadListeners(TransferState.UpLoadFail, task, request);
					}
				} else {
					removeUpload(request.remoteName);
					task.setState(0);
					notifyUploadListeners(TransferState.UpLoadFail, task, request);
				}
			}
		}
	}

	/**
	 * Removes the first holder with this event code. When the queue ends up empty, or was already
	 * empty, it is dropped, its speed is reset and the business layer cancels the download.
	 */
	public final void removeDownloadListener(String photoId, int event) {
		TaskQueue q = findDownloadByKey(photoId);
		int size = (q != null) ? q.items.size() : 0;
		if (q != null) {
			Iterator i = q.items.iterator();
			while (i.hasNext()) {
				DownloadHolder w = (DownloadHolder) i.next();
				if (event == w.state) {
					q.items.remove(w);
					size = q.items.size();
					break;
				}
			}
			if (size <= 0) {
				this.removeDownload(q.label);
				ResourceDescriptor descriptor = UiController.getInstance().getBusinessLayer().getSettings().getDownloadRecords().findRecord(photoId);
				if (descriptor != null) {
					descriptor.setSpeed(0);
					UiController.getInstance().getBusinessLayer().cancelDownload(descriptor.getCategory(), q.label);
				}
			}
		}
	}
	
}
