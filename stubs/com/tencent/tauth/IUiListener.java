// Stand-in for the Tencent Open SDK (com.tencent.tauth.IUiListener), which cannot be had here.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
