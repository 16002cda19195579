/*
 * Decodes server messages 0 and 10000 into an ErrorResponse and forwards them to the UI when the
 * service is bound; otherwise it may stop the service.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.ErrorResponse;

public class ControlHandler extends MessageHandler {

	public ControlHandler(SessionManager manager) {
		super(manager);
	}

	@Override
	public final void reset() {

	}

	/**
	 * 处理从服务器传过来的数据。
	 * 
	 * @param srcId
	 *            消息id
	 * @param data
	 *            数据
	 * @param totalSize
	 *            总长度
	 */
	@Override
	public final void handle(int srcId, byte[] data, int totalSize) {
		switch (srcId) {
		case 0:
			ErrorResponse m = new ErrorResponse();
			decodeMessage(m, data, totalSize);
			if (app.getService().isBound()) {
				dispatchToUi(m);
			} else {
				// When unbound, message 0 stops the service only for code 100, while message 10000
				// always stops it.
				if (100 == m.getCode2()) {
					app.getService().stopSelf();
				}
			}
			break;
		case 10000:
			m = new ErrorResponse();
			m.resetExpectedId();
			decodeMessage(m, data, totalSize);
			if (app.getService().isBound()) {
				dispatchToUi(m);
			} else {
				app.getService().stopSelf();
			}
			break;
		default:
			assert false;
		}
	}
}
