/*
 * Shows a grid of either the cities listed under a name or the areas of the current city info,
 * depending on the mode set in loadData. loadData inflates the layout once into a cached
 * ScrollView and re-attaches it to the root layout on every call. refreshView then fills the grid
 * from DataManager according to the mode. Tapping a city that differs from currentCityCode
 * dispatches it to the settings, returns its title and name as result extras and finishes the
 * screen, while taps in area mode do nothing. The back key and the cancel button finish the
 * screen, but a visible progress dialog takes the back key first.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.model.GroupResponse;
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
 * Grid for choosing a city or an area. The mode comes from the loadData param. Only a city pick is
 * returned to the caller, as an activity result.
 */
public class ChangeCityOrAreaList extends BaseView implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * True shows cities and false shows areas. Only a Boolean parameter to loadData changes it, so
     * a String parameter keeps the previous mode.
     */
    private boolean cityMode = true;
    /**
     * Cities shown in city mode, in grid order, so a grid position indexes this vector directly in
     * onItemClick.
     */
    private Vector cityList = null;
    /**
     * Area RoomInfo entries from the current city info, in the same order as the grid items built
     * from them.
     */
    private Vector areaList = null;
    private TextView nameText = null;
    private TextView titleText = null;
    private Button cancelButton = null;
    private GridView gridView = null;
    private ScrollView scrollView;
    private ProgressDialog progressDialog;
    private String parentName = null;
    /**
     * Set by a String loadData parameter; refreshView uses it both as the caption and as the key
     * passed to DataManager.getListFor.
     */
    private String cityName = null;
    private FastJump fastJump = null;

    /**
     * Compared with the tapped city's name; a match shows a toast instead of returning a result.
     */
    private String currentCityCode = null;
    private ViewMarker dialogHandler = null;

    @Override
    protected final void loadData(Object param) {
        // Boolean and String parameters are both accepted, and each sets one field; any other
        // type, or null, leaves both fields as they were.
        if (param != null && param instanceof Boolean) {
            cityMode = ((Boolean) param).booleanValue();
        }

        if (param != null && param instanceof String) {
            cityName = (String) param;
        }

        // Inflation and wiring happen only on the first call and later calls reuse the cached
        // views, so the title reflects the mode in force at that first call.
        if (scrollView == null) {
            View content = LayoutInflater.from(this).inflate(
                    R.layout.changecity0rarealist, null);
            titleText = (TextView) content.findViewById(R.id.msgdlgTitletext);
            if (cityMode) {
                titleText.setText(R.string.chage_city);
            } else {
                titleText.setText(R.string.chage_area);
            }
            nameText = (TextView) content.findViewById(R.id.cityorareaname);
            gridView = (GridView) content.findViewById(R.id.gvchanggecityorarea);

            gridView.setOnItemClickListener(this);
            cancelButton = (Button) content
                    .findViewById(R.id.changecityorareacancelButton);

            cancelButton.setOnClickListener(this);
            cancelButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));

            // The content is wrapped in a fill-viewport ScrollView so it stretches to the full
            // root size and still scrolls when it is taller.
            scrollView = new ScrollView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            scrollView.setLayoutParams(lp);
            scrollView.setFillViewport(true);
            scrollView.addView(content);
        }

        // Clearing the root first also detaches the cached scroll view, which Android would refuse
        // to add again while it still had a parent.
        getRootLayout().removeAllViews();
        getRootLayout().addView(scrollView);
    }

    @Override
    public final void onTextChanged(ErrorType errorType, int requestid, int what, int operation,
            String message) {
        // Request id 0 or 95 ends the wait by hiding a visible dialog. A message is toasted
        // whenever the screen is visible, whatever the id.
        if (requestid == 0 || requestid == 95) {
            if (progressDialog != null && progressDialog.isShown()) {
                progressDialog.hide();
            }
        }
        if (isVisible() && message != null) {
            Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
        }
    }

    @Override
    protected final void refreshView() {
        DataManager sp = getSession().getBusinessLayer().getSettings();
        if (cityMode) {
            // Load the cities of the current province
            String cityname = cityName;
            nameText.setText(cityname);
            // When getListFor returns null the grid keeps whatever adapter it had before.
            cityList = sp.getListFor(cityname);
            if (cityList != null) {
                List gridKeys = new ArrayList();
                if (cityList != null) {
                    for (int i = 0; i < cityList.size(); ++i) {
                        MemberInfo2 mi = (MemberInfo2) cityList.get(i);
                        gridKeys.add(new DrawableItem(mi.getTitle()));
                    }
                }

                // Each DrawableItem carries only the city title; -1 is passed where FastJump
                // passes its selected index.
                ItemListAdapter items = new ItemListAdapter(ChangeCityOrAreaList.this, -1);
                items.setItems(gridKeys);

                gridView.setAdapter(items);
            }
        } else {
            loadAreas(sp);
        }
    }

    /**
     * Lists the members of the current city info by RoomInfo name, captioned with parentName. When
     * the member list is null the grid is left unchanged.
     */
    private void loadAreas(DataManager sp) {

        GroupResponse groupRes = sp.getCounterStore().getCityInfo();
        String cityname = parentName;
        nameText.setText(parentName);
        areaList = groupRes.getMembers();
        if (areaList != null) {
            List gridKeys = new ArrayList();
            if (areaList != null) {
                for (int i = 0, n = areaList.size(); i < n; ++i) {
                    RoomInfo ri = (RoomInfo) areaList.get(i);
                    gridKeys.add(new DrawableItem(ri.getName()));
                }
            }

            ItemListAdapter items = new ItemListAdapter(ChangeCityOrAreaList.this, -1);
            items.setItems(gridKeys);
            gridView.setAdapter(items);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // The request type sits in the top byte of what: for what = 0x01000060, (what >> 24) &
        // 0xFF gives 1. So only messages whose top byte is 0 reach the switch, and arg1 carries
        // the request id.
        int reqType = (msg.what >> 24) & 0xFF;
        int reqID = msg.arg1;

        if (reqType == 0) {
            switch (reqID) {
                // Here request id 96 only hides a visible progress dialog.
                case 96: {
                    if (progressDialog != null && progressDialog.isShown()) {
                        progressDialog.hide();
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    @Override
    public final boolean handleKeyDown(int code) {
        // Every key is reported as handled by returning true, but only back acts. With a dialog
        // showing, back closes the dialog and the screen stays; otherwise the screen finishes.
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
    public final boolean handleTouchEvent(MotionEvent event) {
        // Touch events are not consumed, so normal view dispatch continues.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changecityorareacancelButton: {
                getSession(); UiController.finishActivity(this);
            }
                break;


            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapteView, View arg1, int position, long arg3) {
        // Only city mode reacts; in area mode a tap has no effect. The position indexes cityList
        // because the grid items were built from it in the same order.
        if (cityMode) {
            MemberInfo2 mi = (MemberInfo2) cityList.get(position);

            if (mi != null) {
                if (mi.getName().equals(currentCityCode)) {
                    Toasts.showResourceToast(this, R.string.ignore_changing_city, Toast.LENGTH_SHORT, null);
                } else {
                    // The settings are notified of the new city before the result is set and the
                    // screen finishes.
                    getBusinessLayer().getSettings().dispatchEvent(mi);

                    // Return the chosen city to the calling activity
                    Intent i = getIntent();
                    i.putExtra("Extra_MyPersonalData_CityName", mi.getTitle());
                    i.putExtra("Extra_MyPersonalData_CityCode ", mi.getName());
                    // setResult runs before finishActivity so that the caller receives RESULT_OK
                    // with these extras.
                    setResult(RESULT_OK, i);
                    getSession(); UiController.finishActivity(this);
                }
            }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event (repeat count 0), so holding back does not finish
        // screens one after another. It returns false, leaving the event unconsumed.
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
                if (id == R.id.changecityorareacancelButton) {
                    view.setBackgroundResource(R.drawable.buttonfocus);
                } else if (id == R.id.gvchanggecityorarea) {
                    gridView.setSelector(R.drawable.shoptype_select);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (id == R.id.changecityorareacancelButton) {
                    view.setBackgroundResource(R.drawable.buttonnormal);
                } else if (id == R.id.gvchanggecityorarea) {
                    gridView.setSelector(R.drawable.shoptype_select);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
