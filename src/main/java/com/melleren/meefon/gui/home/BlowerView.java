/*
 * Builds and drives a screen for composing a short post of at most 140 characters. It has two
 * tabs: a text box with an optional photo, a location line, audience radios and a sync checkbox,
 * and a grid of animated chat pictures with an enlarged preview. loadData builds the view tree
 * once, guarded by rootLayout16 being null, and reattaches it and the emoji panel to rootLayout on
 * every call; refreshView reloads the tab animation, the background and the sync flags. onClick
 * dispatches on the numeric view ids given during the build. The send button packs either the
 * chosen chat picture's name or the text, photo and options into the activity's intent, sets
 * RESULT_OK and finishes. Shared fields tie the callbacks together: picBitmap, picPath and
 * picAttached track the attached photo, chatPicUrls and selectedPicIndex track the grid, and
 * locationState is toggled here and saved back to settings on send.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.LocateCallback;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.cache.FileUtils;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.EmojiAction;
import com.melleren.meefon.widget.EmojiActionListener;
import com.melleren.meefon.widget.EmojiEditText;
import com.melleren.meefon.widget.EmojiPanel;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.pl.gif.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BlowerView extends BaseView implements View.OnClickListener, LocateCallback, BitmapNameListener, EmojiActionListener {

	/**
	 * Photo delivered by onBitmapNamed. It is recycled when the preview is tapped (id 6), in
	 * onInit and in onReset. While it is non-null, fillSendIntent accepts a post with empty text.
	 */
	private Bitmap picBitmap;
	/**
	 * Name of the attached photo's file, as passed to onBitmapNamed. It is deleted from disk when
	 * the preview is tapped, and it is sent as "picPath". The empty string means no file.
	 */
	private String picPath = "";
	/**
	 * Value sent as "obj". onClick flips it between 0 and 1 for id 10, the id given to
	 * friendRadio.
	 */
	byte objType = 0;
    /**
     * Incremented by each onBitmapNamed that brings a bitmap and reset to 0 when the preview is
     * tapped away. The camera button opens the selector only while it is 0.
     */
    private int picAttached = 0;
    /**
     * 1 shows the location line and 0 hides it. It is read from settings in loadData, flipped by
     * the location button (id 8), sent as "isPublicity" and written back to settings on a
     * successful send.
     */
    private byte locationState = 1;
    /**
     * Holder sized to the location icon. It becomes visible only while a location refresh (id 20)
     * is running, and the progress view below is shown inside it.
     */
    LinearLayout locatingView;
    /**
     * Created lazily on the first refresh click and reused afterwards. Its isShown state stops a
     * second locate request while one is already displayed.
     */
    com.melleren.meefon.widget.ProgressDialog locator;
    /**
     * Integer entries 0, 1 and 2, standing for stored flags 1, 2 and 4. Rebuilt by refreshView and
     * sent both as a byte array and as an integer list.
     */
    private ArrayList syncList = new ArrayList();
	private ImagePopup imageSelector = null; 
	/**
	 * Mirrors whether the emoji panel is visible. Every rebuild of emojiButton picks its icon from
	 * this flag.
	 */
	private Boolean emojiShown = false;
	/**
	 * Length cap checked in onEmojiAction against each emoji key. It equals the 140 given to the
	 * edit's LengthFilter.
	 */
	int maxLength = 140;
	/**
	 * Last location name read from the business layer. It is sent as "location" even while
	 * locationState is 0.
	 */
	String location = "";
    
	private LinearLayout rootLayout16;
    private LinearLayout contentLayout;
    private LinearLayout inputBox;
    private RelativeLayout inputLayout;
    private RelativeLayout picPanel;
    private ImageButton tabOneButton; 
    private ImageButton tabTwoButton;
    private GifView tabGif;
    private ImageView cameraButton;
    private ImageView emojiButton;
    private ImageView picPreview;
    private EmojiPanel emojiPanel;
    private EmojiEditText contentEdit;
    TextView countText;
    TextView locationText;
    GifView previewGif;
    RelativeLayout previewLayout;
    ImageView locationButton;
    ImageView refreshLocationButton;
    private CheckBox syncCheck;
    RadioButton friendRadio;
    /**
     * Filled by loadChatPics. Each entry has the form base + name + "&" + width + "&" + height +
     * ".gif", and send and the arrow buttons index into it.
     */
    List chatPicUrls;
    /**
     * URL whose stream the preview gif is currently playing. showPreview skips reloading when
     * asked for the same URL, and clearPreview and releaseView reset it so the next request
     * reloads.
     */
    String currentPicUrl;
    
    /**
     * Index into chatPicUrls of the chosen chat picture. -1 means none, and the send button then
     * refuses the picture tab with a toast.
     */
    int selectedPicIndex = -1;
    
    /**
     * Set to true by the previous and next arrow buttons (ids 18 and 19) just before they move the
     * grid selection.
     */
    boolean picSelectionChanged = false;
    /**
     * Size for small chat pictures, taken in loadData before the grid is built. Its width becomes
     * the grid's column width.
     */
    private IntPair picSize = null;
    GridView picGrid;
    
    @Override
    protected final void handleMessage(Message msg) {
    }
    
    @Override
    public final boolean handleKeyUp(int keyCode) {
        return false;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent ev) {
        return false;
    }
    
    /**
     * Hides the keyboard and drops focus from the edit first, then stops any running locate
     * request and stops both animations. Finally it removes the tiled background from the root.
     */
    @Override
    protected final void releaseView() {
    	AppUtils.hideKeyboard(this);
    	this.contentEdit.clearFocus();
        getBusinessLayer().getNetworkManager().stopLocate();
        // previewGif is created together with previewLayout and picGrid in loadData, so this check
        // also keeps clearPreview from touching views that were never built.
        if (previewGif != null) {
        	clearPreview();
            previewGif.stop();
		}
        // Clearing the URL here too means a later showPreview reloads the stream even when
        // previewGif was never created.
        this.currentPicUrl = null;
        if (tabGif != null) {
            tabGif.stop();
        }
        AppUtils.clearBackground(rootLayout16);
    }

    @Override
    public final void updateMenu() {
    }

    @Override
    protected final void refreshView() {
        // The tab animation is read from an asset path named by the cache path manager. If
        // openAssetPath returns null, the gif keeps whatever stream it already had.
        CachePathManager cacheManager = CachePathManager.getInstance();
        String path = cacheManager.getBlowerTabIconPath();
        InputStream inputStream = getBusinessLayer().getSettings().openAssetPath(this, path);
        if (inputStream != null) {
        	this.tabGif.setGifStream(inputStream);
        }
        AppUtils.setRepeatBackground(rootLayout16, getResources(), R.drawable.ic_chunk);
        // Image results are taken once the tab gif and the repeating background are set.
        this.resultEnabled = true;
        
        syncList.clear();

        DataManager dm = getBusinessLayer().getSettings();
        // Stored flags 1, 2 and 4 map to syncList entries 0, 1 and 2, and the checkbox is ticked
        // if any flag is set. For example, with flags 1 and 4 checked, syncList becomes [0, 2] and
        // the box is checked; with none checked, the list is empty and the box is cleared.
        boolean syncAll = dm.getPlaylistStore().isChecked(1);
        boolean syncFriend = dm.getPlaylistStore().isChecked(2);
        boolean syncOther = dm.getPlaylistStore().isChecked(4);
        
        syncList.clear();
        // The checkbox is cleared before the flag checks so that a flag turned off in another view
        // also unticks it here.
        syncCheck.setChecked(false);
        if (syncAll) {
        	syncCheck.setChecked(true);
            syncList.add(0);
		}
        if (syncFriend) {
        	syncCheck.setChecked(true);
            syncList.add(1);
		}
        if (syncOther) {
        	syncCheck.setChecked(true);
            syncList.add(2);
		}
        
        // The edit takes focus on each refresh, so typing can start right away after the screen
        // returns.
        contentEdit.requestFocus();
    }
    
    @Override
    protected final void loadData(Object object) {
    	// The whole tree is built only on the first call. Later calls skip to the reattach step
    	// below and reuse the existing views and their state.
    	if (this.rootLayout16 == null) {
    		this.picSize = ImageLoader.sizeFor(ImageType.HaiPictureChatSmall);
    		// One image popup is shared for the lifetime of the view. The camera button sets its
    		// crop rect and callback before each use.
    		this.imageSelector = new ImagePopup(this, this, true, false);
    		this.imageSelector.setImageType(com.melleren.meefon.widget.ImageType.BlowerImage_Type);
        	
	        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	        rootLayout16 = new LinearLayout(this);
	        rootLayout16.setOrientation(LinearLayout.VERTICAL);
	        rootLayout16.setLayoutParams(fp);
	             
	        LinearLayout.LayoutParams lpTab = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        RelativeLayout topBar = new RelativeLayout(this);
	        // The numeric ids set in this method serve two roles. They are the anchors for the
	        // RelativeLayout rules (4 edit, 5 camera, 6 preview, 8 location button, 20 refresh, 21
	        // locating view, 22 location text, 23 identification image, 24 divider row) and they
	        // are the case labels of onClick, so renumbering one place means renumbering the
	        // other.
	        topBar.setId(1);
	        topBar.setLayoutParams(lpTab);
	        topBar.setBackgroundResource(R.drawable.ic_menu_topbg);
	        topBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
	        rootLayout16.addView(topBar);
	                
	        /* add the back button */
	        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        ImageButton btn = new ImageButton(this);
	        btn.setId(2);
	        btn.setBackgroundResource(R.drawable.ic_btn_back);
	        btn.setLayoutParams(rLayoutParams);
	        btn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
	        // Id 2 is handled in onClick by finishing the activity without setting a result.
	        btn.setOnClickListener(this);
	        topBar.addView(btn);
	        
	        RelativeLayout.LayoutParams tvFame = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        tvFame.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        TextView tvAt = new TextView(this);
	        tvAt.setText(R.string.blower_send);
	        tvAt.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        tvAt.setTextColor(getResources().getColor(R.color.tab_title_text_color));
	        tvAt.setLayoutParams(tvFame);
	        topBar.addView(tvAt);
	        
	        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	        Button btnTips = new Button(this);
	        btnTips.setLayoutParams(btnParams);
	        btnTips.setBackgroundResource(R.drawable.ic_btn_yellow);
	        btnTips.setId(3);
    		btnTips.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
	        btnTips.setText(R.string.btn_send);
	        btnTips.setTextColor(getResources().getColor(R.color.white));
	        btnTips.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        // Id 3 is the send button; onClick builds the result intent from whichever tab is
	        // showing.
	        btnTips.setOnClickListener(this);
	        topBar.addView(btnTips);
	        
	        LinearLayout.LayoutParams lpline = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        LinearLayout splinelay = new LinearLayout(this);
	        splinelay.setLayoutParams(lpline);
	        splinelay.setBackgroundResource(R.color.color_backgroud);
	        splinelay.setOrientation(LinearLayout.HORIZONTAL);
            splinelay.setPadding(ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace * 2);
	        
	        rootLayout16.addView(splinelay);
	        
	        this.contentLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // With weight 1 the content column takes all width in the row left over after the tab
            // strip.
            lp.weight = 1;

	        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
	        this.contentLayout.setLayoutParams(lp);
	        splinelay.addView(this.contentLayout);
	        
	        /* tab layout */
	        LinearLayout.LayoutParams lpLay = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.FILL_PARENT);
	        LinearLayout tabLay = new LinearLayout(this);
	        tabLay.setId(13);
	        tabLay.setOrientation(LinearLayout.VERTICAL);
	        tabLay.setGravity(Gravity.CENTER_HORIZONTAL);
	        tabLay.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
	        tabLay.setLayoutParams(lpLay);
	        splinelay.addView(tabLay);
	        
	        /* tab one button */
	        LinearLayout.LayoutParams lpbtn = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        tabOneButton = new ImageButton(this);
	        tabOneButton.setId(14);
	        tabOneButton.setLayoutParams(lpbtn);
	        tabOneButton.setBackgroundResource(R.drawable.ic_blower_tab_one_bg);
	        tabOneButton.setOnClickListener(this);
	        // The disabled tab button marks the active tab. Text starts active, and ids 14 and 15
	        // in onClick swap the enabled states.
	        tabOneButton.setEnabled(false);
	        tabLay.addView(tabOneButton);
	        
	        /* tab two button*/
	        tabTwoButton = new ImageButton(this);
	        tabTwoButton.setId(15);
	        tabTwoButton.setLayoutParams(lpbtn);
	        tabTwoButton.setBackgroundResource(R.drawable.ic_blower_tab_two_bg);
	        tabTwoButton.setOnClickListener(this);
	        tabLay.addView(tabTwoButton);
	        
	        // Measuring before layout gives the button a height to use for the gif margin just
	        // below.
	        AppUtils.measureWrapHeight(tabTwoButton);
	        
	        /* gif view */
	        LinearLayout.LayoutParams lpgif = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        // The negative top margin pulls the gif up over four fifths of tab two. For example, a
	        // measured height of 100 gives -(400)/5 = -80, and 101 gives -(404)/5 = -80 because
	        // integer division truncates.
	        lpgif.topMargin = -(tabTwoButton.getMeasuredHeight() * 4)/5;
	        
	        tabGif = new GifView(this);
	        tabGif.setLayoutParams(lpgif);
	        tabLay.addView(tabGif);
	        
	        /* add line view between the tab & edit */
	        LinearLayout.LayoutParams lptabline = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        LinearLayout linetablay = new LinearLayout(this);
	        linetablay.setLayoutParams(lptabline);
	        rootLayout16.addView(linetablay);
	        
	        LinearLayout.LayoutParams lphline = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        ImageView line = new ImageView(this);
	        line.setLayoutParams(lphline);
	        line.setBackgroundResource(R.drawable.ic_multi_split);
	        linetablay.addView(line);
	        
	        /* input box */
	        LinearLayout.LayoutParams lpboxlay = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        this.inputBox = new LinearLayout(this);
	        this.inputBox.setLayoutParams(lpboxlay);
	        this.inputBox.setBackgroundResource(R.color.color_backgroud);
	        this.inputBox.setOrientation(LinearLayout.VERTICAL);
	        this.contentLayout.addView(this.inputBox);
	        
	        LinearLayout.LayoutParams lpinputlay = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        this.inputLayout = new RelativeLayout(this);
	        this.inputLayout.setBackgroundResource(R.drawable.ic_write_box_up);
	        this.inputLayout.setLayoutParams(lpinputlay);
	        this.inputBox.addView(this.inputLayout);
	        
	        /* add the content input edit */
	        RelativeLayout.LayoutParams rlpEdit = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        rlpEdit.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        
	        this.contentEdit = new EmojiEditText(this);
	        this.contentEdit.setId(4);
	        this.contentEdit.setLayoutParams(rlpEdit);
	        this.contentEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
	        this.contentEdit.setLines(6);
	        this.contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
	        this.contentEdit.setBackgroundDrawable(null);
	        // The 140-character filter matches the initial countText of "140" and maxLength.
	        this.contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
	        this.contentEdit.setHint(R.string.blower_tips);
	        // textWatcher is a field initialised at construction, so it is already set when
	        // loadData runs.
	        this.contentEdit.addTextChangedListener(textWatcher);
	        this.inputLayout.addView(this.contentEdit);
	        
	        Bitmap locationHeader = com.melleren.meefon.gui.ImageCache.decodeResource(this, R.drawable.ic_location_set);
	        // The locating holder is sized to the location icon bitmap and sits under the edit's
	        // left edge.
	        RelativeLayout.LayoutParams rlpViewLoading = new RelativeLayout.LayoutParams(locationHeader.getWidth(), locationHeader.getHeight());
	        rlpViewLoading.addRule(RelativeLayout.BELOW, 4);
	        rlpViewLoading.addRule(RelativeLayout.ALIGN_LEFT, 4);
	        
	        this.locatingView = new LinearLayout(this);
	        this.locatingView.setLayoutParams(rlpViewLoading);
	        this.locatingView.setVisibility(View.GONE);
	        this.locatingView.setId(21);
	        this.inputLayout.addView(locatingView);
	        
	        RelativeLayout.LayoutParams rLayoutParamsTwo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rLayoutParamsTwo.addRule(RelativeLayout.BELOW, 4);
	        rLayoutParamsTwo.addRule(RelativeLayout.ALIGN_RIGHT, 4);
	        
	        this.refreshLocationButton = new ImageView(this);
            refreshLocationButton.setId(20);
            refreshLocationButton.setLayoutParams(rLayoutParamsTwo);
            refreshLocationButton.setImageResource(R.drawable.ic_refresh_address_bg);
            refreshLocationButton.setPadding(ScreenConfig.smallSpace, ScreenConfig.smallestSpace, ScreenConfig.smallSpace, ScreenConfig.smallestSpace);
            refreshLocationButton.setOnClickListener(this);
            this.inputLayout.addView(refreshLocationButton);
            
	        RelativeLayout.LayoutParams rlpTextviewLocation = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // The location text is squeezed between the locating holder (21) on the left and the
	        // refresh button (20) on the right, and ellipsized to a single line.
	        rlpTextviewLocation.addRule(RelativeLayout.RIGHT_OF, 21);
	        rlpTextviewLocation.addRule(RelativeLayout.BELOW, 4);
	        rlpTextviewLocation.addRule(RelativeLayout.LEFT_OF, 20);
	        rlpTextviewLocation.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
	        
	        this.locationText = new TextView(this);
	        this.locationText.setLayoutParams(rlpTextviewLocation);
	        this.locationText.setId(22);
	        this.locationText.setPadding(0, ScreenConfig.smallSpace, 0, 0);
	        this.locationText.setSingleLine();
	        this.locationText.setEllipsize(TextUtils.TruncateAt.END);
	        this.locationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
	        this.inputLayout.addView(locationText);
	        
	        RelativeLayout.LayoutParams rlpNameline = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rlpNameline.addRule(RelativeLayout.BELOW, 22);
	        rlpNameline.addRule(RelativeLayout.ALIGN_LEFT, 4);
            rlpNameline.setMargins(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallestSpace);
            
            LinearLayout linelay = new LinearLayout(this);
            linelay.setLayoutParams(rlpNameline);
            linelay.setId(24);
            this.inputLayout.addView(linelay);
	        
            LinearLayout.LayoutParams rLayoutParamsThree = new LinearLayout.LayoutParams(ScreenConfig.smallSpace * 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView leftLine = new ImageView(this);
            leftLine.setLayoutParams(rLayoutParamsThree);
            leftLine.setBackgroundResource(R.drawable.ic_identification_line);
            linelay.addView(leftLine);
            
            LinearLayout.LayoutParams rLayoutParamsFour = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView rightLine = new ImageView(this);
            rightLine.setLayoutParams(rLayoutParamsFour);
            rightLine.setId(23);
            rightLine.setImageResource(R.drawable.ic_identification);
            linelay.addView(rightLine);
            
            LinearLayout.LayoutParams rLayoutParamsFive = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView lineHor = new ImageView(this);
            lineHor.setLayoutParams(rLayoutParamsFive);
            lineHor.setBackgroundResource(R.drawable.ic_identification_line);
            linelay.addView(lineHor);
            
            RelativeLayout.LayoutParams rLayoutParamsSix = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rLayoutParamsSix.addRule(RelativeLayout.BELOW, 24);
	        rLayoutParamsSix.setMargins(ScreenConfig.smallSpace * 3 + ScreenConfig.smallestSpace * 2, 0, ScreenConfig.smallSpace * 3, 0);
	        this.locationButton = new ImageView(this);
            locationButton.setId(8);
            locationButton.setLayoutParams(rLayoutParamsSix);
	        locationButton.setOnClickListener(this);
	        this.inputLayout.addView(locationButton);
	        
	        // Only modes 1 and 0 change the button, text and refresh visibility here; any other
	        // stored value leaves them in their unset state.
	        locationState = this.getBusinessLayer().getSettings().getSettings().getLocationMode();
            if (locationState == 1) {
            	// In mode 1 the name comes from the business layer at build time. An empty name
            	// shows the unable-to-locate text, but the refresh button stays visible so a retry
            	// is possible.
            	location = getBusinessLayer().getLocationName();
				if (TextUtils.isEmpty(location)) {
					locationButton.setBackgroundResource(R.drawable.ic_btn_location_selector);
					locationText.setText(R.string.str_unable_to_locate);
				}else {
					locationButton.setBackgroundResource(R.drawable.ic_location_set);
					locationText.setText(location);
				}
				refreshLocationButton.setVisibility(View.VISIBLE);
			}else if (locationState == 0) {
				locationButton.setBackgroundResource(R.drawable.ic_btn_location_selector);
				locationText.setText(R.string.str_click_show_location);
				refreshLocationButton.setVisibility(View.GONE);
            }
            
            /* add the camera icon */
            RelativeLayout.LayoutParams rlpCamera = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlpCamera.addRule(RelativeLayout.BELOW, 24);
            rlpCamera.addRule(RelativeLayout.ALIGN_LEFT, 23);
            // The camera icon sits right of the location button (8), under the divider row, and
            // left-aligned with the identification image (23).
            rlpCamera.addRule(RelativeLayout.RIGHT_OF, 8);
            
            cameraButton = new ImageView(this);
            cameraButton.setLayoutParams(rlpCamera);
            cameraButton.setId(5);
            cameraButton.setBackgroundResource(R.drawable.ic_camera_choice);
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cameraButton.setOnClickListener(this);
            this.inputLayout.addView(cameraButton);
            
            /* add the camera image view */
            Bitmap thumb = this.getSession().getSessionData().camBitmap;
            // The preview is sized to the camera-button bitmap, the same bitmap whose size is used as
            // the crop rect when picking a picture.
            RelativeLayout.LayoutParams rlpget = new RelativeLayout.LayoutParams(thumb.getWidth(), thumb.getHeight());
            // The preview takes the camera icon's slot to its right (RIGHT_OF 5). While the camera
            // icon is GONE after a photo is attached, the emoji button is re-anchored to this
            // preview instead.
            rlpget.addRule(RelativeLayout.BELOW, 24);
            rlpget.addRule(RelativeLayout.RIGHT_OF, 5);
            
            this.picPreview = new ImageView(this);
            this.picPreview.setId(6);
            this.picPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.picPreview.setImageBitmap(thumb);
            this.picPreview.setLayoutParams(rlpget);
            // The preview stays hidden until onBitmapNamed delivers a photo. Tapping it (id 6)
            // removes the photo again.
            this.picPreview.setVisibility(View.GONE);
            this.picPreview.setOnClickListener(this);
            this.inputLayout.addView(this.picPreview);
            
            /* add emoji icon */
            RelativeLayout.LayoutParams rlpEmoji = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlpEmoji.addRule(RelativeLayout.BELOW, 24);
            // The initial emoji button anchors to the preview (6). Cases 6 and onBitmapNamed
            // rebuild it with anchors matching whichever of camera or preview is visible.
            rlpEmoji.addRule(RelativeLayout.RIGHT_OF, 6);
            rlpEmoji.setMargins(ScreenConfig.defaultSpace * 2, 0, 0, 0);
            
            this.emojiButton = new ImageView(this);
            this.emojiButton.setId(7);
            this.emojiButton.setLayoutParams(rlpEmoji);
            this.emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
            this.emojiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.emojiButton.setOnClickListener(this);
            this.inputLayout.addView(this.emojiButton);
            
            RelativeLayout.LayoutParams giflayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            giflayout.addRule(RelativeLayout.BELOW, 24);
            giflayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            giflayout.setMargins(0, 0, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
            
            this.countText = new TextView(this);
            this.countText.setId(16);
            this.countText.setLayoutParams(giflayout);
            this.countText.setText("140");
            this.countText.setPadding(0, ScreenConfig.smallSpace, 0, 0);
            this.countText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            this.countText.setGravity(Gravity.NO_GRAVITY);
            this.inputLayout.addView(this.countText);
            
            LinearLayout.LayoutParams lParamsSeven = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout synlayout = new LinearLayout(this);
            synlayout.setOrientation(LinearLayout.HORIZONTAL);
            synlayout.setBackgroundResource(R.drawable.ic_box_green_bottom);
            synlayout.setLayoutParams(lParamsSeven);
            this.inputBox.addView(synlayout);
            
            LinearLayout.LayoutParams lParamsEight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParamsEight.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            
            RadioGroup group = new RadioGroup(this);
            group.setLayoutParams(lParamsEight);
            group.setOrientation(LinearLayout.HORIZONTAL);
            synlayout.addView(group);
            
            RadioGroup.LayoutParams lParamsNine = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParamsNine.setMargins(0, 0, ScreenConfig.smallSpace, 0);
            
            RadioButton s_all = new RadioButton(this);
            s_all.setId(11);
            s_all.setLayoutParams(lParamsNine);
            s_all.setPadding(ScreenConfig.largeSpace * 2, 0, 0, 0);
            s_all.setCompoundDrawablePadding(ScreenConfig.smallSpace);
            s_all.setText(R.string.iv_share_all);
            s_all.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            s_all.setTextColor(getResources().getColor(R.color.green_light));
            s_all.setButtonDrawable(R.drawable.ic_radiobox_image);
            // The all option starts checked, which lines up with objType starting at 0.
            s_all.setChecked(true);
            group.addView(s_all);
            
            
            RadioGroup.LayoutParams lParamsTen = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lParamsTen.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
            
            this.friendRadio = new RadioButton(this);
            this.friendRadio.setId(10);
            this.friendRadio.setLayoutParams(lParamsTen);
            this.friendRadio.setPadding(ScreenConfig.largeSpace * 2, 0, 0, 0);
            this.friendRadio.setCompoundDrawablePadding(ScreenConfig.smallSpace);
            this.friendRadio.setText(R.string.iv_share_friend);
            this.friendRadio.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            this.friendRadio.setTextColor(getResources().getColor(R.color.green_light));
            this.friendRadio.setButtonDrawable(R.drawable.ic_radiobox_image);
            group.addView(this.friendRadio);
            
            // Changes in the audience group go to a separate listener object that is given this
            // view.
            group.setOnCheckedChangeListener(new ChannelCheckListener(this));
            
            LinearLayout.LayoutParams synParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.syncCheck = new CheckBox(this);
            this.syncCheck.setId(9);
            this.syncCheck.setLayoutParams(synParams);
            this.syncCheck.setText(R.string.str_synchronous);
            this.syncCheck.setTextColor(getResources().getColor(R.color.green_light));
            this.syncCheck.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            this.syncCheck.setButtonDrawable(R.drawable.ic_checkbox_image);
            // The checkbox's click is routed to onClick id 9, which opens another view. The
            // checked state shown here is rebuilt from stored flags in refreshView.
            this.syncCheck.setOnClickListener(this);
            synlayout.addView(this.syncCheck);
            
            /* add pic chat container */
            LinearLayout.LayoutParams lpPicPanel = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
	        this.picPanel = new RelativeLayout(this);
	        this.picPanel.setLayoutParams(lpPicPanel);
	        this.picPanel.setBackgroundResource(R.drawable.ic_pic_chat_bg);
	        this.picPanel.setVisibility(View.GONE);
	        this.contentLayout.addView(this.picPanel);
	        
	        // The grid's height comes from a fixed dimension resource, while the auto-fit column
	        // count follows picSize.first.
	        RelativeLayout.LayoutParams rlpGrid = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.blow_gif_height));
	        this.picGrid = new GridView(this);
	        this.picGrid.setLayoutParams(rlpGrid);
	        this.picGrid.setGravity(Gravity.CENTER);
	        this.picGrid.setColumnWidth(picSize.first);
	        this.picGrid.setHorizontalSpacing(ScreenConfig.defaultSpace);
	        this.picGrid.setVerticalSpacing(ScreenConfig.largeSpace);
	        this.picGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	        this.picGrid.setNumColumns(GridView.AUTO_FIT);
	        this.picGrid.setSelected(true);
	        this.picPanel.addView(this.picGrid);
	        this.picGrid.setSelector(this.getResources().getDrawable(R.drawable.ic_chat_pic_item_bg));
            
	        // chatPicUrls is filled before the adapter and the listeners are attached to the grid.
	        this.loadChatPics();
	        PictureGridAdapter picAdapter = new PictureGridAdapter(this, this);
	        this.picGrid.setAdapter(picAdapter);
	        this.picGrid.setOnItemClickListener(new ItemClickListener2(this));
	        
	        this.picGrid.setOnItemSelectedListener(new ItemSelectListener(this));
	        
	        RelativeLayout.LayoutParams rlpPreviewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rlpPreviewLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        this.previewLayout = new RelativeLayout(this);
	        this.previewLayout.setBackgroundResource(R.drawable.ic_corner_translucent);
	        this.previewLayout.setLayoutParams(rlpPreviewLayout);
	        // Setting a click listener, even a null one, makes the layout clickable, so taps on
	        // the preview box are caught by it. Touches go to the separate touch listener.
	        this.previewLayout.setOnClickListener(null);
	        this.previewLayout.setOnTouchListener(new BlowerTouchListener(this));
	        this.picPanel.addView(previewLayout);
	        
	        RelativeLayout.LayoutParams rlpClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rlpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
	        
	        ImageButton closePreviewbtn = new ImageButton(this);
	        closePreviewbtn.setId(17);
	        closePreviewbtn.setLayoutParams(rlpClose);
	        closePreviewbtn.setBackgroundResource(R.drawable.menu_close);
	        closePreviewbtn.setOnClickListener(this);
	        this.previewLayout.addView(closePreviewbtn);
	        
	        RelativeLayout.LayoutParams rlpPreview = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        rlpPreview.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        rlpPreview.setMargins(ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace);
	        
	        this.previewGif = new GifView(this);
	        this.previewGif.setLayoutParams(rlpPreview);
	        this.previewGif.setBackgroundColor(Color.WHITE);
	        this.previewLayout.addView(previewGif);
	        // The preview box starts hidden; showPreview reveals it and clearPreview hides it
	        // again.
	        this.previewLayout.setVisibility(View.GONE);
            
            RelativeLayout.LayoutParams rlpLeft = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rlpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView leftButton = new ImageView(this);
	        leftButton.setLayoutParams(rlpLeft);
	        leftButton.setId(18);
	        leftButton.setImageResource(R.drawable.ic_left_pre_bg);
	        leftButton.setOnClickListener(this);
	        this.previewLayout.addView(leftButton);
	        
	        RelativeLayout.LayoutParams rlpRight = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        rlpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlpRight.addRule(RelativeLayout.CENTER_VERTICAL);
	        ImageView rightButton = new ImageView(this);
	        rightButton.setLayoutParams(rlpRight);
	        rightButton.setId(19);
	        rightButton.setImageResource(R.drawable.ic_right_next_bg);
	        rightButton.setOnClickListener(this);
	        this.previewLayout.addView(rightButton);
	    }
    	
    	// rootLayout is emptied before reattaching, so the cached tree and the emoji panel never
    	// gain a second parent when loadData runs again.
    	this.rootLayout.removeAllViews();
        this.rootLayout.addView(rootLayout16);
        
        // The emoji panel is created once and reattached after every removeAllViews. It is added
        // last so that, anchored to the bottom of the frame, it draws over the compose tree.
        if (this.emojiPanel == null) {
        	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            lp.setMargins(0, 0, 0, 0);

            this.emojiPanel = new EmojiPanel(this);
            this.emojiPanel.setLayoutParams(lp);
            this.emojiPanel.setListener(this);
            this.emojiPanel.setVisibility(View.GONE);
        }
        this.rootLayout.addView(this.emojiPanel);
    }
    
    /**
     * Created with this view at construction and attached to the edit in loadData.
     */
    TextWatcher textWatcher = new WordCountWatcher(this);
    
    /* shows the chosen chat picture in the preview box */
    final void showPreview(String url) {
        // Opens the normal-size asset for the URL. If the asset is missing, nothing is shown and
        // the current preview state stays as it is.
        InputStream inputStream = getBusinessLayer().getSettings().openAsset(this, ImageType.HaiPictureChatNormal, url);
        if (inputStream != null) {
            // A new URL replaces the playing stream. The same URL only closes the just-opened
            // stream, so the running animation is not restarted and the stream is not left open.
            if (!url.equals(this.currentPicUrl)) {
                this.currentPicUrl = url;
                this.previewGif.setGifStream(inputStream);
            } else {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The binder returned for the URL, if any, is bound to the preview gif after the
            // stream is set, and then the gif and its box are made visible.
            ImageBinder request = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HaiPictureChatNormal, url, this);
            if (request != null) {
                request.bindTo(this.previewGif, this);
            }
            this.previewGif.setVisibility(View.VISIBLE);
            this.previewLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides and stops the preview and forgets its URL. It then puts focus back on the grid and
     * reselects selectedPicIndex, so after closing the preview the grid highlights the same
     * picture. It is called with -1 when switching back to the text tab.
     */
    final void clearPreview() {
        if (this.previewGif != null) {
            this.previewGif.setVisibility(View.GONE);
            this.previewGif.stop();
        }
        this.currentPicUrl = null;
        this.previewLayout.setVisibility(View.GONE);
        this.picGrid.requestFocusFromTouch();
        this.picGrid.setSelection(this.selectedPicIndex);
    }
    
    @Override
    public final void onImageResult(final String faceKey, final Bitmap faceImage) {
        // Images arriving through the listener are forwarded to the image popup, which owns the
        // face slots.
        this.imageSelector.loadImage(faceKey, faceImage);
    }

    @Override
    public final void onEmojiAction(String faceKey, EmojiAction action) {
        
    	// Delete removes the emoji before the cursor. Any other action inserts the key, but only
    	// when the key is no longer than maxLength, 140.
    	if (action == EmojiAction.Delete) {
        	this.contentEdit.deleteEmoji();
		}else {
			int nLength = faceKey.length();
			
			if(maxLength >= nLength) {
				this.contentEdit.insertText(faceKey);
			}
		}
    }

    
    @Override
    public final boolean handleKeyDown(int keyCode) {
        // Back closes layers in order. With the popup hidden and emojis shown, the emoji panel
        // closes; with the popup visible, the popup toggles closed and the camera icon resets;
        // otherwise the activity finishes. Every key, back or not, returns true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                // The popup check comes first, so an open popup is closed before the emoji panel
                // even when both flags are set.
                if ((!this.imageSelector.visible) && this.emojiShown) {
                    this.emojiPanel.setVisibility(View.GONE);
                    this.emojiShown = false;
                    this.emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
                } else if (this.imageSelector.visible) {
                    this.cameraButton.setBackgroundResource(R.drawable.ic_camera_choice);
                    this.imageSelector.toggleVisibility();
                } else {
                    this.getSession();
					UiController.finishActivity(this);
                }
                break;
            }
            default: break;
        }

        return true;
    }
    
    @Override
    public final void buildMenu(GridMenuView gesture) {
        
    }

    @Override
    public final void handleItemSelected(MenuItem2 gesture) {
        
    }

    @Override
    public final void onTextChanged(ErrorType changeType, int start, int before, int count, String text) {
        super.onTextChanged(changeType, start, before, count, text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2:
            	this.getSession();
        		UiController.finishActivity(this);
                break;
                
            case 3: 
            	if (AppUtils.isKeyboardActive(this)) {
            		AppUtils.hideKeyboard(this);
				}
            	/* return the bundle data */
            	boolean bFill = false;
            	// The activity's own intent is reused as the result carrier, and it is filled only
            	// on the success paths below.
            	Intent intent = this.getIntent();
            	if(this.picPanel.isShown()) {
            		// On the picture tab, a selection is required. Without one, a toast is shown,
            		// bFill stays false and the screen stays open.
            		if(this.selectedPicIndex != -1) {
            			String imagePath = (String)this.chatPicUrls.get(this.selectedPicIndex);
                		// The file name is the part before the first "&", then its last "/"
                		// segment. For example, "a/b/smile&120&90.gif" gives infos[0] =
                		// "a/b/smile" and result "smile". An empty result leaves bFill false.
                		String[] infos = imagePath.split("&");
                		String[] fName = infos[0].split("/");
                		String result = fName[fName.length - 1];
                		
                		bFill = (!TextUtils.isEmpty(result)) ? true : false;
            			/* return the bundle data */
                    	Bundle bundle = new Bundle();
                    	bundle.putBoolean("isSending", true);
                		// isPic is 0 for a chat picture and 1 for the text path in fillSendIntent.
                		// Only isSending, isPic and picPath are set here.
                		bundle.putByte("isPic", (byte) 0);
                		bundle.putString("picPath", result);
                		
                		intent.putExtras(bundle);
            		}else {
						Toasts.showResourceToast(this, R.string.please_select_pic_chat, Toast.LENGTH_SHORT, null);
					}
            	}else {
            		bFill = fillSendIntent(intent);
				}
            	
            	// Only a filled intent saves the location mode, stops locating and finishes.
            	// Making the button unclickable first stops a second tap from sending twice before
            	// the finish completes.
            	if (bFill) {
                    this.getBusinessLayer().getSettings().getSettings().setLocationMode(locationState);
                    this.getBusinessLayer().getNetworkManager().stopLocate();
                    v.setClickable(false);
                    setResult(RESULT_OK, intent);
                    this.getSession();
            		UiController.finishActivity(this);
            	}
                break;
                
            case 5:
            	// The image selector opens only while the camera icon is visible and no picture is
            	// attached yet. Its crop size is taken from the camera-button bitmap.
            	if (this.cameraButton.getVisibility() == View.VISIBLE && picAttached == 0) {
                    // The popup's callback is reset to this view each time before it opens, and
                    // the camera icon switches to its on state until back or removal resets it.
                    this.cameraButton.setBackgroundResource(R.drawable.cam_bn_on);
                    Bitmap bitmap = this.getSession().getSessionData().camBitmap;
                    this.imageSelector.setCropRect(new IntPair(bitmap.getWidth(), bitmap.getHeight()));
                    this.imageSelector.setCallback(this);
                    this.imageSelector.toggleVisibility();
                    break;
				}
            	break;
            	
            case 6: 
            	// Tapping the visible preview removes the photo. The bitmap is cleared from the
            	// view before it is recycled, and its file is deleted, so picBitmap and picPath
            	// both return to their empty values.
            	if (this.picPreview.getVisibility() == View.VISIBLE) {
            		this.picPreview.setVisibility(View.GONE);
	            	this.picPreview.setImageBitmap(null);
					if (this.picBitmap != null) {
						if (!this.picBitmap.isRecycled())
							this.picBitmap.recycle();
						this.picBitmap = null;
					}
					if (this.picPath != null && !"".equals(this.picPath)) {
						FileUtils.deleteFile(this.picPath);
						this.picPath = "";
					}
	                // add the camera icon
	                this.cameraButton.setBackgroundResource(R.drawable.ic_camera_choice);
	                this.cameraButton.setVisibility(View.VISIBLE);
	                
	                // The emoji button is rebuilt rather than moved so that it anchors RIGHT_OF
	                // the camera (5), which becomes visible again. Its icon follows emojiShown so
	                // an open panel keeps the keyboard icon.
	                this.inputLayout.removeView(this.emojiButton);
	                // add emoji icon
	                RelativeLayout.LayoutParams rlpEmoji = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		            rlpEmoji.addRule(RelativeLayout.RIGHT_OF, 5);
		            rlpEmoji.addRule(RelativeLayout.BELOW, 24);
		            rlpEmoji.addRule(RelativeLayout.CENTER_HORIZONTAL);
		            rlpEmoji.setMargins(ScreenConfig.defaultSpace * 2, 0, 0, 0);
	                
	                this.emojiButton = new ImageView(this);
		            this.emojiButton.setId(7);
		            this.emojiButton.setLayoutParams(rlpEmoji);
		            this.emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
		            this.emojiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		            this.emojiButton.setOnClickListener(this);
		            if (!this.emojiShown) {
		                this.emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
		            } else {
		                this.emojiButton.setImageResource(R.drawable.emoji_keyword);
		            }
		            
		            this.inputLayout.addView(this.emojiButton);
		            
	                // Resetting to 0 allows the camera button to open the selector again.
	                picAttached = 0;
				}
            	break;
            	
            case 7:
            	// Showing the panel hides the soft keyboard and hiding it toggles the keyboard
            	// back. The button icon swaps between the face icon and the keyboard icon to
            	// match.
            	if (!this.emojiShown) {
                    this.emojiShown = true;
                    this.emojiPanel.setVisibility(View.VISIBLE);
                    this.emojiButton.setImageResource(R.drawable.emoji_keyword);
                    AppUtils.hideKeyboard(this);
                } else {
                    this.emojiPanel.setVisibility(View.GONE);
                    this.emojiShown = false;
                    this.emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
                    AppUtils.toggleKeyboard(this);
                }
            	break;
            	
            case 8:
            	// Turning the location on (0 to 1) reads the name at click time and always shows
            	// refresh, so an empty result can be retried. Turning it off (1 to 0) shows the
            	// prompt text and hides refresh.
            	if (locationState == 0) {
            		location = getBusinessLayer().getLocationName();
            		if (TextUtils.isEmpty(location)) {
            			locationButton.setBackgroundResource(R.drawable.ic_btn_location_selector);
            			locationText.setText(R.string.str_unable_to_locate);
            			refreshLocationButton.setVisibility(View.VISIBLE);
					}else {
						locationButton.setBackgroundResource(R.drawable.ic_location_set);
						locationText.setText(location);
						
						refreshLocationButton.setVisibility(View.VISIBLE);
					}
            		locationState = 1;
            		
				}else if (locationState == 1) {
					locationButton.setBackgroundResource(R.drawable.ic_btn_location_selector);
					locationText.setText(R.string.str_click_show_location);
					refreshLocationButton.setVisibility(View.GONE);

					
					locationState = 0;
				}
                break;
                
            case 9:
            	this.getSession();
        		// Opens view 19 through the UI controller. The sync choices made there are picked
        		// up by refreshView.
        		UiController.openView(19, 1, null, this);
                break;
                
            case 10: {
            	if (this.objType == 0) {
                    this.objType = 1;
                } else {
                    this.objType = 0;
                }
            	break;
            }
            	
            case 14:
            	// Back to the text tab: the chat selection is dropped before clearPreview, so the
            	// grid reselects nothing, and the inputs are shown in place of the picture panel.
            	selectedPicIndex = -1;
            	clearPreview();
            	this.tabOneButton.setEnabled(false);
            	this.tabTwoButton.setEnabled(true);
            	this.picPanel.setVisibility(View.GONE);
            	this.inputBox.setVisibility(View.VISIBLE);
            	
            	this.inputBox.requestLayout();
            	break;
            	
            case 15:
            	// To the picture tab: tab one is re-enabled as the way back, and the input box is
            	// hidden so that the send button takes the picture path.
            	this.tabOneButton.setEnabled(true);
            	this.tabTwoButton.setEnabled(false);
            	this.inputBox.setVisibility(View.GONE);
            	this.picPanel.setVisibility(View.VISIBLE);
            	
            	this.picPanel.requestLayout();
            	break;
            	
            case 17: {
            	clearPreview();
            	break;
            }
            
            case 18: {
            	picGrid.requestFocusFromTouch();
            	// Previous wraps around. With 5 pictures, index 0 goes to 4 and index 3 goes to 2;
            	// from -1 it also goes to the last picture.
            	if(selectedPicIndex > 0) {
            		selectedPicIndex --;
            	}else {
            		selectedPicIndex = chatPicUrls.size() - 1;
        		}
            	picSelectionChanged = true;
            	picGrid.setSelection(selectedPicIndex);
            	break;
            }
            
            case 19: {
            	picGrid.requestFocusFromTouch();
            	// Next wraps around. With 5 pictures, index 4 goes to 0; from -1 it goes to 0
            	// because -1 < 4.
            	if(selectedPicIndex < chatPicUrls.size() - 1) {
            		selectedPicIndex ++;
            	}else {
            		selectedPicIndex = 0;
				}
            	picSelectionChanged = true;
            	picGrid.setSelection(selectedPicIndex);
            	break;
            }
            
            case 20: {
            	// Hides refresh and shows the progress in the locating holder while the request
            	// runs. onLocateFail and the locate callbacks take over from here.
            	this.refreshLocationButton.setVisibility(View.GONE);
            	this.locationText.setText(R.string.str_refresh_locating);
            	this.locatingView.setVisibility(View.VISIBLE);
            	this.locatingView.setGravity(Gravity.CENTER);
            	
 	           	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
 	           	lp.gravity = Gravity.CENTER;
 	           	
 	           	if (locator == null) {
 	                locator = com.melleren.meefon.widget.ProgressDialog.create(this, 3);
 	                this.locator.setLayoutParams(lp);
 	            }
 	           	// A locate request is started only when the progress is not already showing, so
 	           	// repeated taps do not queue extra requests. The case then falls into default,
 	           	// which only breaks.
 	           	if (!this.locator.isShown()) {
 	               this.locator.show(this.locatingView);
 	               getBusinessLayer().getNetworkManager().locate(this);
 	           	}
            }
            	
            default: {
            	break;
            }
        }
    }
    
    private void loadChatPics() {
    	// The list object is kept and cleared rather than replaced, so anything already holding it
    	// sees the new contents.
    	if(this.chatPicUrls == null) {
    		this.chatPicUrls = new ArrayList();
    	}
    	this.chatPicUrls.clear();
    	
    	String[] chatPicNames = this.getResources().getStringArray(R.array.chatpics);
    	ServerInfoMessage sim = this.getBusinessLayer().getServerInfo();
    	// Without server info the list stays empty, and the grid has nothing to show.
    	if(sim != null) {
			String url = sim.getInfoG();
			for (String string : chatPicNames) {
				IntPair size = ImageLoader.sizeFor(ImageType.HaiPictureChatNormal);
				StringBuffer buffer = new StringBuffer();
				// Each entry is base URL + resource name + "&width&height.gif", using the normal
				// chat size. For example, a name "n1" with size 200×150 gives base +
				// "n1&200&150.gif", and the send path strips this back to "n1" when the base ends
				// with "/".
				buffer.append(url).append(string).append("&").append(size.first)
						.append("&").append(size.second).append(".gif");
				
				this.chatPicUrls.add(buffer.toString());
			}
		}
    }

	@Override
	public final void onLocateFail() {
		// The failure is handed to the session's postRunnable as a LocationUpdater rather than
		// changing views inside this callback.
		getSession().postRunnable(new LocationUpdater(this));
	}
	
	private boolean fillSendIntent(Intent intent) {
		// Both checks run: empty trimmed text with no photo, and a photo whose file has no length.
		// Either one makes the result false, and each shows its own message.
		boolean result = true;
		String content = this.contentEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(content) && this.picBitmap == null) {
			Toasts.showResourceToast(this, R.string.str_empty, Toast.LENGTH_SHORT, null);
			this.contentEdit.requestFocus();
        	result = false;
		}
		
        if (this.picBitmap != null) {
            CachePathManager cachePathManager = CachePathManager.getInstance();
            // A photo counts only if its file on disk is longer than 0 bytes; otherwise the upload
            // error dialog is shown.
            if (cachePathManager.fileLength(this.picPath) <= 0L) {
                com.melleren.meefon.widget.DialogHelper
                    .showErrorDialog(
                        this,
                        R.string.upload_pic_error,
                        R.string.button_return);

                result = false;
            }
		}
        
        if(result) {
        	/* return the bundle data */
        	Bundle bundle = new Bundle();
        	// The text path sends the trimmed content, isPic 1, the photo path (possibly empty),
        	// the audience flag, the location mode as isPublicity and the location name.
        	bundle.putString("content", content);
    		bundle.putBoolean("isSending", true);
    		bundle.putByte("isPic", (byte) 1);
    		bundle.putString("picPath", this.picPath);
    		bundle.putByte("obj", this.objType);
    		bundle.putByte("isPublicity", this.locationState);
    		bundle.putString("location", location);
    		
    		int size = syncList.size();
    		// The Integer entries 0, 1 and 2 collected in refreshView are narrowed to bytes for the
    		// bundle.
    		byte[] synList = new byte[size];
    		for (int i = 0; i < size; i++) {
    			Integer intV = (Integer)syncList.get(i);
    			synList[i] = intV.byteValue();
			}
    		
    		bundle.putByteArray("syncList", synList);
    		// The photo, or null, is handed to the session as a snapshot before the intent is
    		// filled.
    		this.getSession().setSnapshot(picBitmap);
    		
    		intent.putExtras(bundle);
    		// The same sync entries also travel as an integer list under the same key, next to the
    		// byte array in the bundle.
    		intent.putIntegerArrayListExtra("syncList", syncList);
        }
		return result;
	}

	@Override
	public final void onBitmapNamed(Bitmap b, String name) {
		// A null bitmap is reported as a lack of storage space, and nothing else changes.
		if (b == null) {
            Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
		} else {
		    // The camera icon hides and the preview shows the photo. The emoji button is rebuilt
		    // anchored RIGHT_OF the preview (6), keeping its icon in step with emojiShown.
		    this.cameraButton.setVisibility(View.GONE);
		    this.picPreview.setVisibility(View.VISIBLE);
		    this.inputLayout.removeView(this.emojiButton);
	        RelativeLayout.LayoutParams rlpEmoji = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        rlpEmoji.addRule(RelativeLayout.RIGHT_OF, 6);
	        rlpEmoji.addRule(RelativeLayout.BELOW, 24);
	        rlpEmoji.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlpEmoji.setMargins(ScreenConfig.defaultSpace * 2, 0, 0, 0);
		        
		    this.emojiButton = new ImageView(this);
	        this.emojiButton.setId(7);
	        this.emojiButton.setLayoutParams(rlpEmoji);
	        if (!this.emojiShown) {
	            this.emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
	        } else {
	            this.emojiButton.setImageResource(R.drawable.emoji_keyword);
	        }
	        this.emojiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        this.emojiButton.setOnClickListener(this);
	        this.inputLayout.addView(this.emojiButton);
	                
	        // Each delivered photo increments the counter, which blocks the camera button until
	        // the preview is tapped away. The new bitmap and name replace the previous references
	        // without recycling them here.
	        picAttached++;
	        this.picPreview.setImageBitmap(b);
	        this.picBitmap = b;
	        this.picPath = name;
	        
	        // Closes the popup's option list once the photo is attached.
	        this.imageSelector.hideOptions();
		}
	}
	
	@Override
	public final void onInit() {
	    // The image is cleared from the view before recycling, so the view does not go on drawing
	    // a recycled bitmap.
	    this.picPreview.setImageBitmap(null);

	    if (this.picBitmap != null && !this.picBitmap.isRecycled()) {
	        this.picBitmap.recycle();
	    }
	}

	@Override
	public final void onReset() {
	    // Clears the text and the preview. The bitmap is recycled and then set to null, so
	    // fillSendIntent treats the post as having no photo.
	    this.contentEdit.setText("");
	    this.picPreview.setImageBitmap(null);

	    if (this.picBitmap != null) {
	        if (!this.picBitmap.isRecycled()) {
	            this.picBitmap.recycle();
	        }

	        this.picBitmap = null;
	    }
	}
}
