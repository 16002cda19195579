/*
 * Shows the current city and one of its areas, with that area's sub-areas in a grid, and moves the
 * map location to a tapped sub-area. refreshView shows a cancelable wait dialog and requests
 * account data. The page is filled by refreshPage either at once or when handleMessage receives
 * request id 96. refreshPage reads the city info and counters from DataManager to pick the area
 * and the highlighted position. onItemClick writes the tapped position back into those counters
 * before updating the location. The city and area rows open other views to change them.
 */
package com.melleren.meefon.gui.mee;

import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ActiveMode;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.GeoPoint;
import com.melleren.meefon.model.GroupResponse;
import com.melleren.meefon.model.IndexedEntry;
import com.melleren.meefon.model.MemberInfo2;
import com.melleren.meefon.model.RoomInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DrawableItem;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ItemListAdapter;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * map area list.
 */
public class FastJump extends BaseView implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {
    private TextView cityText = null;
    private TextView areaText = null;
    private ImageButton cityChangeButton = null;
    private ImageButton areaChangeButton = null;
    private FrameLayout cityFrame = null;
    private FrameLayout areaFrame = null;
    private GridView gridView = null;
    private Button cancelButton = null;
    /**
     * Sub-area entries of the chosen area, in grid order. onItemClick indexes this vector by grid
     * position, so it must come from the same refreshPage that built the adapter.
     */
    private Vector subAreas = null;
    private String cityName = null;
    private String areaName = null;
    /**
     * Area shown last time, compared without regard to case to tell whether the area has changed
     * since.
     */
    private String lastAreaName = null;
    /**
     * When set, the next refreshPage that finds areas dispatches the city once as a MemberInfo2
     * and then clears the flag.
     */
    private boolean pendingRefresh = false;
    /**
     * When set, a change of area starts the highlight at 0, and the next tap restores the counter
     * to savedPosition.
     */
    private boolean resetPosition = false;
    private int savedPosition = 0;

    /**
     * Highlighted grid index. It comes from the counter max, becomes 0 on a reset, or takes the
     * last tapped position.
     */
    private int selectedPosition;
    /**
     * Id of the area chosen in refreshPage.
     */
    private int selectedId;

    private ChangeCity changeCityView = null;
    private ScrollView scrollView;
    private ProgressDialog progressDialog;
    private ViewMarker callbackHandler = null;

    @Override
    protected final void loadData(Object param) {
        // All views are found and wired only once; later loadData calls just re-attach the cached
        // scroll view.
        if (scrollView == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.fastjump, null);
            cityText = (TextView) content.findViewById(R.id.citytext);
            areaText = (TextView) content.findViewById(R.id.areatext);
            cityText.setOnClickListener(this);
            areaText.setOnClickListener(this);

            cityChangeButton = (ImageButton) content.findViewById(R.id.cityChangeBut);
            cityChangeButton.setOnClickListener(this);
            areaChangeButton = (ImageButton) content.findViewById(R.id.areaChangeBut);
            areaChangeButton.setOnClickListener(this);

            cityFrame = (FrameLayout) content.findViewById(R.id.framechangecity);
            cityFrame.setOnClickListener(this);
            areaFrame = (FrameLayout) content.findViewById(R.id.framechangearea);
            areaFrame.setOnClickListener(this);

            gridView = (GridView) content.findViewById(R.id.gridview);
            gridView.setOnItemClickListener(this);
            cancelButton = (Button) content.findViewById(R.id.cancelButton);

            cancelButton.setOnClickListener(this);
            cancelButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));

            scrollView = new ScrollView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            scrollView.setLayoutParams(lp);
            scrollView.setFillViewport(true);
            scrollView.addView(content);
        }
        getRootLayout().removeAllViews();
        getRootLayout().addView(scrollView);
    }

    @Override
    public final void onTextChanged(ErrorType errorType, int requestid, int what, int operation,
            String message) {
        // Ids 0 and 95 end the wait; 95 is the dismiss code set in refreshView.
        if (requestid == 0 || requestid == 95) {
            if (progressDialog != null && progressDialog.isShown()) {
                progressDialog.hide();
            }
        }
        if (isVisible() && message != null) {
            Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
        }
    }

    private void refreshPage() {
        // Load datas for our current location page
        DataManager sp = getSession().getBusinessLayer().getSettings();

        // A DataManager that reports itself enabled is reset before its counters are read.
        if (sp.isEnabled()) {
            sp.reset();
        }

        String cityname = getSession().getBusinessLayer().getSettings().getCounterStore().getCityName();
        cityText.setText(cityname);

        // The counter is the index of the area within the city's members. An index outside
        // 0..size-1 leaves the area, the grid and the caption unchanged.
        int cursorIndex = sp.getCounter();

        GroupResponse groupRes = sp.getCounterStore().getCityInfo();

        if (groupRes != null) {
            Vector areas = groupRes.getMembers();
            if (areas != null && areas.size() > 0) {
                // The city is announced with the group's own name and title, and only when the
                // city has at least one area.
                if (pendingRefresh) {
                    MemberInfo2 mi = new MemberInfo2();
                    mi.setName(groupRes.getName());
                    mi.setTitle(groupRes.getTitle());
                    getSession().getBusinessLayer().getSettings().dispatchEvent(mi);
                    pendingRefresh = false;
                }

                if (areas.size() > cursorIndex && cursorIndex >= 0) {
                    RoomInfo ri = (RoomInfo) areas.get(cursorIndex);
                    if (ri != null) {
                        areaName = ri.getName();
                        selectedId = ri.getId();

                        // Example: with lastAreaName "North" and the area now "NORTH",
                        // equalsIgnoreCase is true, so the area counts as unchanged and the
                        // highlight comes from getCounterMax even when resetPosition is set. Only
                        // a real change with resetPosition set starts at 0. The else branch also
                        // records the new area name.
                        if (resetPosition && !areaName.equalsIgnoreCase(lastAreaName)) {
                            selectedPosition = 0;
                        } else {
                            selectedPosition = sp.getCounterMax();
                            if (!areaName.equalsIgnoreCase(lastAreaName)) {
                                lastAreaName = areaName;
                            }
                        }

                        subAreas = ri.getMembers();

                        // A null sub-area list leaves the area caption and the grid as they were.
                        if (subAreas != null) {
                            areaText.setText(areaName);

                            List gridKeys = new ArrayList();
                            if (subAreas != null) {
                                for (int i = 0, n = subAreas.size(); i < n; ++i) {
                                    IndexedEntry entry = (IndexedEntry) subAreas.get(i);
                                    gridKeys.add(new DrawableItem(entry.getName()));
                                }
                            }

                            // The adapter receives the highlighted index, and setSelection scrolls
                            // the grid to it.
                            ItemListAdapter items = new ItemListAdapter(this, selectedPosition);
                            items.setItems(gridKeys);

                            gridView.setAdapter(items);

                            gridView.setSelection(selectedPosition);
                        }
                    }
                }
            }
        }

        // Runs on every path, even when nothing was found. This relies on refreshView having created
        // the dialog.
        progressDialog.reset();
    }

    @Override
    protected final void handleMessage(Message msg) {
        // The top byte of what must be 0 for the switch to run; arg1 carries the request id.
        int reqType = (msg.what >> 24) & 0xFF;
        int reqID = msg.arg1;

        if (reqType == 0) {
            switch (reqID) {

                // Request id 96 fills the page, doing the same work refreshView does when
                // requestAccountData returns 1.
                case 96: {
                    refreshPage();
                }
                break;

                default:
                    break;
            }

        }
    }

    @Override
    protected final void refreshView() {
        // The dialog is created once and reused. Cancelling it reports code 95, which
        // onTextChanged treats as the end of the wait.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createWithProgress(this, R.string.please_wait,
                    0);
        } else {
            progressDialog.setMessageId(R.string.please_wait);
        }

        progressDialog.setCancelable(true);
        progressDialog.setDismissCode(95);
        progressDialog.show(getRootLayout());

        // A return of 1 fills the page at once. On any other value this method does not fill it,
        // and refreshPage runs only when handleMessage receives request id 96.
        if (getSession().requestAccountData(composeId(0), this) == 1) {
            refreshPage();
        }
    }

    @Override
    public final boolean handleKeyDown(int code) {
        // Every key is reported as handled. With the dialog showing, back closes the dialog and
        // the screen stays; otherwise back finishes the screen.
        switch (code) {
            case KeyEvent.KEYCODE_BACK:
                // A visible progress dialog is cancelled by the back key
                if (progressDialog != null && progressDialog.isShown()) {
                    progressDialog.dismissOnClose(getSession());
                    break;
                }
                getSession(); UiController.finishActivity(this);
                break;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelButton: {
                getSession(); UiController.finishActivity(this);
            }
                break;

            // The city caption, its frame and its button all open view 28 with no parameter. The
            // area caption, frame and button open view 29 with Boolean false as the parameter.
            case R.id.framechangecity:
            case R.id.citytext:
            case R.id.cityChangeBut: {
                getSession(); UiController.openView(28, 1, null, this);
            }
                break;
            case R.id.framechangearea:
            case R.id.areatext:
            case R.id.areaChangeBut: {
                getSession(); UiController.openView(29, 1, false, this);
            }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.buttonfocus);
        } else {
            view.setBackgroundResource(R.drawable.buttonnormal);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapteView, View arg1, int position, long arg3) {
        DataManager sp = getSession().getBusinessLayer().getSettings();

        // A tap on a new position stores it as the counter value; a tap on the already highlighted
        // position leaves the counter alone.
        if (selectedPosition != position) {
            selectedPosition = position;
            sp.setCounterValue(selectedPosition);
        }
        // After a reset, the first tap restores the counter to savedPosition and clears the flag,
        // so later taps skip this step.
        if (resetPosition) {
            sp.setCounter(savedPosition);
            resetPosition = false;
        }

        // The entry's first and second values become the GeoPoint, and the location update is
        // marked as an automatic jump.
        IndexedEntry entry = (IndexedEntry) subAreas.get(position);

        GeoPoint cgp = new GeoPoint(entry.getFirst(), entry.getSecond());
        getBusinessLayer().updateLocation(cgp, ActiveMode.ACTIVE_AUTO_JUMP);
        // The cancel button is made visible once a jump has happened.
        if (cancelButton.getVisibility() == View.INVISIBLE) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // With a callback handler set, view 25 is opened after the jump.
        if (callbackHandler != null) {
            getSession(); UiController.openView(25, 1, null, this);
            // these values are computed but not used
            ViewMarker callback = callbackHandler;
            Integer.valueOf(selectedId);
            new StringBuilder(String.valueOf(sp.getCounterStore().getCityName())).append("-")
                    .append(areaName).toString();
        }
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
    protected final void releaseView() {
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.hide();
        }

    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event and always returns false, leaving the event
        // unconsumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    // A visible progress dialog is cancelled by the back key
                    if (progressDialog != null && progressDialog.isShown()) {
                        progressDialog.dismissOnClose(getSession());
                        break;
                    }
                    getSession(); UiController.finishActivity(this);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        // Down and up both set the same grid selector; only the cancel button swaps between focus
        // and normal backgrounds.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (id == R.id.cancelButton) {
                    view.setBackgroundResource(R.drawable.buttonfocus);
                } else if (id == R.id.gridview) {
                    gridView.setSelector(R.drawable.shoptype_select);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (id == R.id.cancelButton) {
                    view.setBackgroundResource(R.drawable.buttonnormal);
                } else if (id == R.id.gridview) {
                    gridView.setSelector(R.drawable.shoptype_select);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
