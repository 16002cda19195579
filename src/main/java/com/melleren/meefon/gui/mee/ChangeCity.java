/*
 * Lets the user pick a city from three grids: recent cities from getRecent, hot cities from
 * getFavorites and provinces from getHistory. loadData inflates the layout once, and refreshView
 * fills each grid with an ItemListAdapter of DrawableItems built from the same Vector that
 * onItemClick indexes. Picking a city dispatches it to the settings and finishes with its title
 * and name as result extras. Picking a province opens view 29, and a result arriving with request
 * code 1 is forwarded the same way.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.model.ItemList;
import com.melleren.meefon.model.MemberInfo2;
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

public class ChangeCity extends BaseView implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private GridView historyGrid;
	private GridView hotCityGrid;
	private GridView provinceGrid;

	private Button cancelButton;

	private Vector provinces;
	private Vector hotCities;
	private Vector historyCities;

	private ChangeCityOrAreaList cityList;
	private String currentCityName;
	private String currentCityCode;

	private ProgressDialog loadingDialog;
	private LinearLayout contentLayout;

	private ViewMarker cityCallback;
	private FastJump fastJump;

	/**
	 * All views start null and are created in loadData; currentCityCode alone starts as an empty
	 * string.
	 */
	public ChangeCity() {
	      this.provinces = null;
		   this.hotCities = null;
		   this.historyCities = null;
		   this.historyGrid = null;
		   this.hotCityGrid = null;
		   this.provinceGrid = null;
		   this.cancelButton = null;
		   this.fastJump = null;
		   this.currentCityName = null;
           this.currentCityCode = "";
		   this.cityList = null;
		   this.cityCallback = null;
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.cancelButton: {
			getSession();
			UiController.finishActivity(this);
			break;
		}
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// BACK first dismisses a visible loading dialog; only with no dialog shown does it
			// finish the view. Every key returns true.
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.dismissOnClose(getSession());
			} else { 
				getSession();
				UiController.finishActivity(this);
			}
			break;
		}

		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent motionEvent) {
		return false;
	}
	
	@Override
	protected final void handleMessage(Message message) {
		// errorType is the top byte of what: 0x01000000 gives 1 and is ignored, while any what
		// below 0x01000000 gives 0 and is then switched on arg1.
		int errorType = message.what >> 24 & 0xFF;
		if (errorType == 0) {
			switch (message.arg1) {
			case 96: {
				if (loadingDialog != null && loadingDialog.isShown()) {
					loadingDialog.hide();
				}
				break;
			}
			default:
			}
		}
	}

	@Override
	public final void buildMenu(GridMenuView gridMenuView) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {
	}

	@Override
	public final void onTextChanged(ErrorType error, int subCode, int remaining, int total, String message) {
		// Subcodes 0 and 95 hide the dialog; a non-null message is toasted whenever the view is
		// visible, whatever the subcode.
		if (subCode == 0 || subCode == 95) {
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.hide(); 
			}
		}

		if (this.isVisible() == true && message != null) {
			Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	protected final void refreshView() {
		DataManager imageManager = getSession().getBusinessLayer().getSettings();
		// A null list leaves the grid with its previous adapter; positions in a new adapter match
		// historyCities, which onItemClick indexes.
		historyCities = getBusinessLayer().getSettings().getRecent();
		if (historyCities != null) {
	        List list = new ArrayList();
	        if (historyCities != null)
	        {
	          for (int i = 0; i < historyCities.size(); i++)
	          {
	            MemberInfo2 city = (MemberInfo2)historyCities.get(i);

	            list.add(new DrawableItem(city.getTitle()));
	          }

	        }
	        ItemListAdapter adapter = new ItemListAdapter(this, -1);
	        adapter.setItems(list);
	        this.historyGrid.setAdapter(adapter);
	        this.historyGrid.setSelector(R.drawable.shoptype_select);
		}

		fillProvinces(imageManager);
		fillHotCities(imageManager);
	}

	/**
	 * Province entries are ItemList objects shown by getName, unlike the city grids, which show
	 * MemberInfo2 titles.
	 */
	private void fillProvinces(DataManager dataManager) {
		provinces = dataManager.getHistory();
		if (provinces != null) {
			List list = new ArrayList();
			if (provinces != null) {
				for (int i = 0; i < provinces.size(); i++) {
					ItemList local = (ItemList) provinces.get(i);
					list.add(new DrawableItem(local.getName()));
				}
			}
			
			ItemListAdapter adapter = new ItemListAdapter(this, -1);
			adapter.setItems(list);
			provinceGrid.setAdapter(adapter);
			provinceGrid.setSelector(R.drawable.shoptype_select);
		}
	}

	/**
	 * Fills the hot-city grid from getFavorites the same way, keeping hotCities for onItemClick.
	 */
	private void fillHotCities(DataManager dataManager) {
		hotCities = dataManager.getFavorites();
		if (hotCities != null) {
			List list = new ArrayList();
			if (hotCities != null) {
				for (int i = 0; i < hotCities.size(); i++) {
					MemberInfo2 localInfo = (MemberInfo2) hotCities.get(i);
					list.add(new DrawableItem(localInfo.getTitle()));
				}
			}
			ItemListAdapter adapter = new ItemListAdapter(this, -1);
			adapter.setItems(list);
			hotCityGrid.setAdapter(adapter);
			this.hotCityGrid.setSelector(R.drawable.shoptype_select);
		}
	}

	@Override
	protected final void loadData(Object internalData) {
		// The layout is inflated and its listeners set only once; later calls reattach the same
		// contentLayout.
		if (contentLayout == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View cityTileView = layoutInflater.inflate(R.layout.changecity, null);
			historyGrid = (GridView) cityTileView.findViewById(R.id.gvhistory);
			historyGrid.setOnItemClickListener(this);

			hotCityGrid = (GridView) cityTileView.findViewById(R.id.gvhotcity);
			hotCityGrid.setOnItemClickListener(this);

			provinceGrid =  (GridView) cityTileView.findViewById(R.id.gvprovince);
			provinceGrid.setOnItemClickListener(this);

			cancelButton = (Button) cityTileView.findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(this);

			cancelButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));

			contentLayout = new LinearLayout(this);
			contentLayout.addView(cityTileView);
		}

		getRootLayout().removeAllViews();
		getRootLayout().addView(contentLayout);
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		if (loadingDialog != null && loadingDialog.isShown())
			loadingDialog.hide(); 
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, the super call included; a result for request
		// code 1 with data is passed on as this view's own result.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
	        case 1:  
			if (data != null) {
				// The code key ends in a space; returnCityResult writes the same key, so every
				// writer and reader must keep it exactly.
				String cityCode = data.getStringExtra("Extra_MyPersonalData_CityCode ");
				String cityName = data.getStringExtra("Extra_MyPersonalData_CityName");
				returnCityResult(cityName, cityCode);
			}
			break;
			default:
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long l) {
		switch (adapterview.getId()) {
		case R.id.gvhistory: {
	        // position indexes the Vector the grid's adapter was built from, so both share one
	        // order. A city whose getName equals currentCityName only shows a toast; any other is
	        // saved and returned.
	        MemberInfo2 cityInfo = (MemberInfo2)historyCities.get(position);
	          if (cityInfo != null)
	          {
	            if (cityInfo.getName().equals(currentCityName)) {
	            	Toasts.showResourceToast(this, R.string.ignore_changing_city, Toast.LENGTH_SHORT, null);
	            }
	            else
	            {
	              saveSelectedCity(cityInfo);
	              // The title goes into the CityName extra and getName into the CityCode extra.
	              returnCityResult(cityInfo.getTitle(), cityInfo.getName());
	            }
	      }
	      break;
		}
		case R.id.gvhotcity: {
		      MemberInfo2 cityInfo = (MemberInfo2)hotCities.get(position);
		      if (cityInfo != null)
		      {
		        if (cityInfo.getName().equals(currentCityName)) {
		        	Toasts.showResourceToast(this, R.string.ignore_changing_city, Toast.LENGTH_SHORT, null);
		        }
		        else
		        {
		          saveSelectedCity(cityInfo 
		        );
		        returnCityResult(cityInfo.getTitle(), cityInfo.getName()); 
		        }
		      }
			 break;
		}
		case R.id.gvprovince: {
		      ItemList provinceInfo = (ItemList)provinces.get(position);
		 
		      if (provinceInfo != null)
		      {
		    	  getSession();
				UiController.openView(29, 1, provinceInfo.getName(), 1, this);
		      }
			break;
		}
		default:
		}
	}	
	    /**
	     * Writes the extras into the intent that started this activity, sets RESULT_OK (-1) and
	     * finishes; onActivityResult reads the same two keys.
	     */
	    private void returnCityResult(String cityTitle, String cityName)
	    {
	      Intent intent = getIntent();
	      intent.putExtra("Extra_MyPersonalData_CityName", cityTitle);
	      intent.putExtra("Extra_MyPersonalData_CityCode ", cityName);
	      setResult(-1, intent);
			getSession();
			UiController.finishActivity(this);
	    }


	/**
	 * Passes the picked city to the settings' dispatchEvent before the result is returned.
	 */
	private void saveSelectedCity(MemberInfo2 cityInfo) {
		getBusinessLayer().getSettings().dispatchEvent(cityInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 keeps a held BACK key from acting more than once. The method
			// returns false for every key.
			if (event.getRepeatCount() == 0) {
				if (loadingDialog != null && loadingDialog.isShown())
					loadingDialog.dismissOnClose(getSession());
				else {
					getSession();
					UiController.finishActivity(this);
				}
			}
			break;
		default:
		}
		return false;
	}

	/**
	 * ACTION_DOWN gives the cancel button the focus background and ACTION_UP restores the normal
	 * one; the grids get the same selector on both. Returning false leaves the event to the views'
	 * own handling, so clicks still fire.
	 */
	@Override
	public boolean onTouch(View touchedView, MotionEvent event) {
	    int id = touchedView.getId();
	      switch (event.getAction())
	      {
	      case MotionEvent.ACTION_DOWN:
	        switch (id)
	        {
	        case R.id.cancelButton:
	          touchedView.setBackgroundResource(R.drawable.buttonfocus); break;
	        case R.id.gvhistory: historyGrid.setSelector(R.drawable.shoptype_select); break;
	        case R.id.gvhotcity: hotCityGrid.setSelector(R.drawable.shoptype_select); break;
	        case R.id.gvprovince: provinceGrid.setSelector(R.drawable.shoptype_select); break;
	        default: break;
	        }
	        break;

	      case MotionEvent.ACTION_UP:
	        switch (id)
	        {
	        case R.id.cancelButton:
	          touchedView.setBackgroundResource(R.drawable.buttonnormal); break;
	        case R.id.gvhistory: historyGrid.setSelector(R.drawable.shoptype_select); break;
	        case R.id.gvhotcity: hotCityGrid.setSelector(R.drawable.shoptype_select); break;
	        case R.id.gvprovince: provinceGrid.setSelector(R.drawable.shoptype_select); break;
	        default: break;
	        }
	        break;

	      default:
	        break;
	      }
	      return false;
	    }
}
