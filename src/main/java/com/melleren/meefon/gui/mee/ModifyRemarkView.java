/*
 * Lets the user edit the remark for one contact, identified by an id taken from an AccountInfo
 * parameter. The finish button sends the text through the request sender while a wait dialog is
 * shown. handleMessage receives the reply as request id 208. On flag 1 it saves the remark in the
 * resource store, updates the matching FriendInfo in both relation lists and returns the text to
 * the caller before finishing. The dialog is reset after every message, on a notice with id 0 or
 * 207, and when the view is released.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FlagResponse;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.Toasts;

import java.util.Iterator;
import java.util.List;

public class ModifyRemarkView extends BaseView implements View.OnClickListener {

    private RelativeLayout rootView;
    private LinearLayout bottomLayout;
    private EditText remarkEdit;

    private ProgressDialog progressDialog;

    /**
     * Contact id taken from AccountInfo.getLevel; it stays 0 unless loadData receives an
     * AccountInfo.
     */
    private int remarkId;
    /**
     * Text captured at the last finish tap. handleMessage stores this value, not whatever the
     * field holds by then.
     */
    private String remark;


    public ModifyRemarkView() {

    }

    @Override
    protected final void refreshView() {
        // The bottom bar gets a repeated tile background on each refresh and loses it again in
        // releaseView.
        AppUtils.setRepeatBackground(bottomLayout, getResources(), R.drawable.ic_chunk);
    }

    @Override
    protected final void releaseView() {
        AppUtils.clearBackground(bottomLayout);

        dismissProgress();
    }

    /**
     * Resets a visible dialog rather than hiding it; a missing or hidden dialog is left alone.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.reset();
        }
    }

    @Override
    protected final void loadData(Object param) {
        // Only an AccountInfo parameter sets the id, so a later loadData with another type keeps
        // the previous id.
        if (null != param && param instanceof AccountInfo) {
            remarkId = ((AccountInfo) param).getLevel();
        }

        // The layout is inflated once, and the cached root is re-attached on every call.
        if (null == rootView) {
            rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.modify_remark_layout, null);
            bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
            remarkEdit = (EditText) rootView.findViewById(R.id.et_remark);
        }

        getRootLayout().removeAllViews();
        getRootLayout().addView(rootView);
    }

    @Override
    public final void onTextChanged(ErrorType errorType, int requestid, int what, int operation,
            String message) {
        // Id 207 matches the dismiss code given to the dialog in onClick, so a cancel and a notice
        // with id 0 both end the wait.
        if (requestid == 0 || requestid == 207) {
            dismissProgress();
        }
        if (isVisible() && message != null) {
            Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
        }
    }

    /**
     * Sets the remark on the first FriendInfo whose id equals remarkId, passing its current text
     * and the new remark to chooseNonEmpty. A null list or no match changes nothing, and any later
     * entry with the same id keeps its text.
     */
    private void applyRemark(List list) {
        if (null != list) {
            FriendInfo fi;
            for (Iterator i = list.iterator(); i.hasNext();) {
                fi = (FriendInfo) i.next();
                if (fi.getId() == remarkId) {
                    fi.setText(AppUtils.chooseNonEmpty(fi.getText(), remark));
                    break;
                }
            }
        }
    }

    @Override
    protected final void handleMessage(Message message) {
        int reqType = (message.what >> 24) & 0xFF;
        int reqID = message.arg1;

        if (reqType == 0) {
            switch (reqID) {
                case 208:
                    // A null reply shows no toast and keeps the screen open; a flag other than 1
                    // shows the failure toast.
                    FlagResponse flagresp = (FlagResponse) message.obj;
                    if (null != flagresp) {
                        if (1 == flagresp.getFlag()) {
                            Toasts.showResourceToast(this, R.string.modify_remark_succes, Toast.LENGTH_SHORT, null);
                            DataManager dm = getBusinessLayer().getSettings();
                            // The resource store is updated first, then both relation lists (kinds
                            // 0 and 1), so the lists held by the home process also show the new
                            // remark.
                            dm.getResourceStore().setRemark(remarkId, remark);
                            applyRemark(getSession().getBusinessLayer().getHomeProcess().getRelationList((byte) 0));
                            applyRemark(getSession().getBusinessLayer().getHomeProcess().getRelationList((byte) 1));
                            // The remark goes back in the extra Extra_ModifyRemark_Remark.
                            // setResult comes before finishActivity so that the caller receives
                            // it.
                            Intent intent = getIntent();
                            intent.putExtra("Extra_ModifyRemark_Remark", remark);
                            setResult(RESULT_OK, intent);
                            getSession(); UiController.finishActivity(this);

                        } else {
                            Toasts.showResourceToast(this, R.string.modify_remark_fail, Toast.LENGTH_SHORT, null);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // Runs after every message, whatever its type or id.
        dismissProgress();
    }

    @Override
    public final boolean handleKeyDown(int code) {

        // Back finishes the screen at once, even while the dialog is showing, and every key is
        // reported as handled.
        switch (code) {
            case KeyEvent.KEYCODE_BACK:// 退出
                getSession(); UiController.finishActivity(this);
                break;
        }

        return true;
    }

    @Override
    public final boolean handleKeyUp(int keyCode) {
        return false;
    }

    @Override
    public final void handleItemSelected(MenuItem2 item) {

    }

    @Override
    public final void buildMenu(GridMenuView menu) {

    }

    @Override
    public final void updateMenu() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back_id:
                getSession(); UiController.finishActivity(this);
                break;

            case R.id.btn_finish_id:
                // An empty field is sent as an empty string, so remark is never null when the
                // request goes out.
                remark = remarkEdit.getText().toString();
                if (TextUtils.isEmpty(remark)) {
                    remark = "";
                }

                if (progressDialog == null) {
                    progressDialog = ProgressDialog.createWithProgress(this,
                            R.string.modify_remark_loading, 0);
                } else {
                    progressDialog.setMessageId(R.string.modify_remark_loading);
                }
                progressDialog.setCancelable(true);
                progressDialog.setDismissCode(207);
                progressDialog.show(getRootLayout());

                // Sends remarkId and the text. The outcome arrives later through handleMessage,
                // not from this call.
                getBusinessLayer().getRequestSender().modifyRemark(composeId(0), remarkId, remark, this);
                break;

            default:
                break;
        }

    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
}
