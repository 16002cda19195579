/*
 * Shows a blessing image with a receiver picker and a send button, and hands the chosen receivers
 * on with the session. loadData takes the SessionInfo from its extra and builds the widget tree
 * once. refreshView then loads the image from the cache or, when it is absent, starts a download
 * whose progress and completion come back through onDownloadEvent. currentId and imageRequest are
 * shared by refreshView, onDownloadEvent and shareToWeixin to track which image is on screen and
 * which bitmap to share. Receivers live in selectedFriends and selectedContacts, which
 * onActivityResult fills and addReceiverButtons draws; the send button copies them into the
 * session before opening the next view.
 */
package com.melleren.meefon.gui.garden;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.KeyValueEntry;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.CustomViewGroup;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.FriendChoicePopup;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.pl.gif.GifView;
import com.melleren.meefon.share.WeChatShare;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the click listener for the top bar and add buttons (ids 1 to 3) and as the download
 * listener for its own image.
 */
public class MeeBlessDetailsView extends BaseView implements OnClickListener, DownloadListener2
{

    /**
     * Full-width strip added under the image frame; its repeating background is set in refreshView
     * and cleared in releaseView.
     */
    private View splitImage;   
    /**
     * Holds the scroll view and gets the tiled background in refreshView.
     */
    private LinearLayout scrollLayout;
    
    /**
     * Root of the built tree; when it is non-null, loadData skips building and only reattaches it.
     */
    private LinearLayout contentLayout;    
    private LinearLayout blessingLayout;
    
    /**
     * Container that addReceiverButtons appends into; callers empty it first when redrawing.
     */
    LinearLayout receiverLayout;
    
    private RelativeLayout imageContainer;
    private GifView gifView;

    /**
     * Session passed to loadData; its session key names the image, its cache file and its
     * download, and the send button stores the receivers in it.
     */
    private SessionInfo postcard;
    
    /**
     * Obtained lazily in refreshView, so releaseView only unregisters once a download could have
     * been started.
     */
    private TransferManager downloader;
    
    /**
     * Chosen friends as KeyValueEntry items: the text labels the button and the value is what gets
     * sent as a receiver.
     */
    List selectedFriends = new ArrayList();
    /**
     * Chosen contacts as plain strings, shown and sent unchanged.
     */
    List selectedContacts = new ArrayList();

    /**
     * Created on the first tap of the add button (id 3) and null until then.
     */
    FriendChoicePopup friendPicker;
    
    /**
     * Created by the first refreshView that shows a GIF and reused after that.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Binder for the current image from the settings; shareToWeixin needs it for the bitmap.
     */
    private ImageBinder imageRequest;
    
    /**
     * Session key of the image in gifView; it starts empty, so the first image with a non-empty
     * key never matches it.
     */
    private String currentId = "";
    /**
     * Target size for this image type; only its first value, the width, is used, for the receiver
     * box and the image frame.
     */
    private IntPair itemSize = ImageLoader.sizeFor(ImageType.MeeBlessingOri); 

    /**
     * Resets the dialog only when it exists and is on screen, so every path can call it whether or
     * not loading was ever shown.
     */
    private void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShown())
        {
            progressDialog.reset();
        }
    }
    
    /**
     * Appends receiver widgets to receiverLayout without removing old ones, so a redraw must clear
     * it first, as onActivityResult does. With any friend or contact, one wrapping CustomViewGroup
     * gets one button per entry, friends first; with neither, a read-only hint field stands in.
     */
    void addReceiverButtons(List selectedFriends, List selectedContacts)
    {
        List selectedFriends_arrange = new ArrayList();
        List selectedContacts_arrange = new ArrayList();
        
        if(null != selectedFriends)
            selectedFriends_arrange.addAll(selectedFriends);
        if(null != selectedContacts)
            selectedContacts_arrange.addAll(selectedContacts);
        
        // Null lists count as empty here, so two null lists also lead to the placeholder field.
        if(selectedFriends_arrange.size() > 0 || selectedContacts_arrange.size() > 0)
        {   
            LayoutParams advParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            CustomViewGroup receiverButtons = new CustomViewGroup(this);
            receiverButtons.setLayoutParams(advParam);
            receiverLayout.addView(receiverButtons);

            if(null != selectedFriends && selectedFriends.size() > 0)
            {
                for(Iterator i = selectedFriends.iterator(); i.hasNext();)
                {
                    KeyValueEntry value = (KeyValueEntry)i.next();
                    selectedFriends_arrange.remove(value);

                    ViewGroup.LayoutParams inputParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    Button addAdvButton = new Button(this);
                    addAdvButton.setGravity(Gravity.CENTER);
                    addAdvButton.setText(value.getText());
                    // Friend buttons are tagged with their whole entry and get
                    // BlessDetailRemoveListener, while contact buttons below get
                    // BlessTagRemoveListener.
                    addAdvButton.setTag(value);
                    
                    addAdvButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                    addAdvButton.setTextColor(getResources().getColor(R.color.black));
                    addAdvButton.setLayoutParams(inputParam);
                    addAdvButton.setOnClickListener(new BlessDetailRemoveListener(this));

                    receiverButtons.addView(addAdvButton);
                }
            }

            if(null != selectedContacts && selectedContacts.size() > 0)
            {
                for(Iterator i = selectedContacts.iterator(); i.hasNext();)
                {
                    // Contacts are plain strings, so the same string serves as label and tag.
                    String value = (String)i.next();
                    selectedContacts_arrange.remove(value);

                    ViewGroup.LayoutParams inputParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    Button addAdvButton = new Button(this);
                    addAdvButton.setGravity(Gravity.CENTER);
                    addAdvButton.setText(value);
                    addAdvButton.setTag(value);
                    
                    addAdvButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                    addAdvButton.setTextColor(getResources().getColor(R.color.black));
                    addAdvButton.setLayoutParams(inputParam);
                    addAdvButton.setOnClickListener(new BlessTagRemoveListener(this));

                    receiverButtons.addView(addAdvButton);
                }
            }  
        }
        else
        {
            LayoutParams inputRParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            inputRParam.weight = 1;
            inputRParam.gravity = Gravity.CENTER_VERTICAL;

            EditText advInput = new EditText(this);
            advInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            advInput.setLayoutParams(inputRParam);
            advInput.setHint(R.string.bless_details_receiver );
            advInput.setBackgroundDrawable(null);
            advInput.setGravity(Gravity.CENTER_VERTICAL);
            // TYPE_NULL together with no focus keeps the field from taking input; it only shows
            // the receiver hint.
            advInput.setInputType(InputType.TYPE_NULL);
            advInput.setFocusable(false);
            receiverLayout.addView(advInput);
            
        }

    }

    // Re-enables the receiver sources of the friend picker.
    void enableReceiverPickers()
    {
        // Does nothing before the picker has been created by the add button.
        if (null != friendPicker)
        {
            friendPicker.setPhoneEnabled(true);
            friendPicker.setInputPhoneEnabled(true);
            friendPicker.setWeixinEnabled(true);
        }
    }

    @Override
    protected final void handleMessage(Message msg)
    {
    }

    /**
     * Receives events for the download started in refreshView. Fail, network fail and timeout each
     * hide the progress and show their own toast, and progress updates the dialog text. On finish
     * the cached file is opened and bound, but only if the id still matches the current postcard.
     */
    @Override
    public final void onDownloadEvent(DownloadState state, final int total, final int done,
            String id)
    {
        if (DownloadState.DownLoadFail == state)
        {
            dismissProgress();
            Toasts.showResourceToast(this, R.string.download_fail, Toast.LENGTH_SHORT, null);
        }
        else if (DownloadState.DownLoading == state)
        {
           
            // Integer percentage: done 300 of total 1200 gives 300 * 100 / 1200 = 25; the second
            // format argument is an empty string.
            progressDialog.setMessage(String.format(getResources().getString(R.string.downloading),
                    done * 100 / total, ""));
        }
        else if (DownloadState.DownLoadNetFail == state)
        {
            dismissProgress();
            Toasts.showResourceToast(this, R.string.breakpoint_net_fail, Toast.LENGTH_SHORT, null);
        }
        else if (DownloadState.DownLoadTimeOut == state)
        {
            dismissProgress();
            Toasts.showResourceToast(this, R.string.download_timeout, Toast.LENGTH_SHORT, null);
        }
        else if (DownloadState.DownLoadFinished == state)
        {
            dismissProgress();
            // A finished download for another session key is ignored once the progress is hidden.
            if(!id.equals(postcard.getSessionKey()))
            {
                return;
            }
            
            CachePathManager.getInstance();
            // The path is built the same way as in refreshView, so both read the same cached file.
            String fname = CachePathManager.getPictureDownloadPath(ImageType.MeeBlessingOri, id);
            try
            {
                CachePathManager.getInstance();
                InputStream in = CachePathManager.openInputStream(fname);
                if(null != in && null != postcard)
                {
                    // currentId is updated only when the cached file opened. refreshView and shareToWeixin
                    // rely on it naming the image on screen.
                    currentId = postcard.getSessionKey();
                    gifView.setGifStream(in);
               
                }
            }
            catch (FileNotFoundException e)
            {     
                // A missing file is only logged; the binder below is still requested and bound.
                Logger.log(e.getMessage());
            }
           
            // The binder is kept in imageRequest because shareToWeixin reads its bitmap. Sharing does
            // nothing until this point has been reached.
            imageRequest = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingOri, id, this);
            if ( null != imageRequest ) 
                imageRequest.bindTo(gifView, this);
        }
    }

    @Override
    public final void buildMenu(GridMenuView menu)
    {
    }

    @Override
    public final void handleItemSelected(MenuItem2 item)
    {
    }

    /**
     * Takes the session from extra only when it is a SessionInfo and keeps the previous one
     * otherwise. The widget tree is built on the first call only; every call then puts it back as
     * the root layout's only child.
     */
    @Override
    protected final void loadData(Object extra)
    {
        if(null != extra && extra instanceof SessionInfo)
        {
            postcard = (SessionInfo)extra;
        }
        
        if (null == contentLayout)
        {
            contentLayout = new LinearLayout(this); 
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            contentLayout.setLayoutParams(lp);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            
             
            // Top bar with the back button (id 1) on the left, the centred title and the send
            // button (id 2) on the right; onClick switches on these ids.
            RelativeLayout topBar = new RelativeLayout(this);
            LayoutParams ltop = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            topBar = new RelativeLayout(this);
            topBar.setLayoutParams(ltop);
            topBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            topBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            contentLayout.addView(topBar);
                        
            RelativeLayout.LayoutParams rlreturn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlreturn.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rlreturn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            
            ImageButton button = new ImageButton(this);
            button.setId(1);
            button.setBackgroundResource(R.drawable.ic_btn_back);
            button.setLayoutParams(rlreturn);
            button.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
            button.setOnClickListener(this);
            button.setFocusable(false);
            topBar.addView(button);
         
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            
            TextView mTitle = new TextView(this);
            mTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            mTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            mTitle.setLayoutParams(lps);
            mTitle.setText(R.string.bless_details_title);
            topBar.addView(mTitle);
        
            RelativeLayout.LayoutParams sendRparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sendRparam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            sendRparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            Button sendButton = new Button(this);
            sendButton.setId(2);
            sendButton.setBackgroundResource(R.drawable.ic_green);
            sendButton.setLayoutParams(sendRparam);
            sendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
            sendButton.setOnClickListener(this);
            sendButton.setTextColor(getResources().getColor(R.color.white));
            sendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            sendButton.setText(R.string.str_send);
            sendButton.setFocusable(false);
            topBar.addView(sendButton);
            
            LayoutParams scrollParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);     
            scrollLayout = new LinearLayout(this);
            scrollLayout.setLayoutParams(scrollParam);
            contentLayout.addView(scrollLayout);
            
            LayoutParams lsv = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
             ScrollView blessingScroll = new ScrollView(this);
            blessingScroll.setLayoutParams(lsv);
            blessingScroll.setBackgroundDrawable(null);
            scrollLayout.addView(blessingScroll);
            FrameLayout.LayoutParams sllcp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            blessingLayout = new LinearLayout(this);  
            blessingLayout.setLayoutParams(sllcp);
            blessingLayout.setBackgroundColor(getResources().getColor(R.color.white));
            blessingLayout.setOrientation(LinearLayout.VERTICAL);
            blessingScroll.addView(blessingLayout);
            
            // Receiver box with the image type's width, centred, so it lines up with the image
            // frame below.
            LinearLayout.LayoutParams lpEdit = new LinearLayout.LayoutParams(itemSize.first, LayoutParams.WRAP_CONTENT);
            lpEdit.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.defaultSpace);
            lpEdit.gravity = Gravity.CENTER_HORIZONTAL;
            LinearLayout advInputLayout = new LinearLayout(this);
            advInputLayout.setLayoutParams(lpEdit);
            advInputLayout.setBackgroundResource(R.drawable.ic_reply_item_bg);
            advInputLayout.setOrientation(LinearLayout.HORIZONTAL);
            blessingLayout.addView(advInputLayout);
            
            LayoutParams innerRParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout innerLayout = new LinearLayout(this);
            innerLayout.setLayoutParams(innerRParam);
            innerLayout.setBackgroundResource(R.drawable.corner_border4);
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            advInputLayout.addView(innerLayout);
            
            LayoutParams inputRLParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            inputRLParam.weight = 1;
            inputRLParam.gravity = Gravity.CENTER_VERTICAL;

            // Weight 1 lets the receiver list take the width left beside the add button.
            receiverLayout = new LinearLayout(this);
            receiverLayout.setLayoutParams(inputRLParam);
            receiverLayout.setOrientation(LinearLayout.VERTICAL);
            receiverLayout.setGravity(Gravity.CENTER_VERTICAL);
            innerLayout.addView(receiverLayout);
            
            // Draws the current selections, or the placeholder when both lists are empty.
            addReceiverButtons(selectedFriends, selectedContacts);
            
            LayoutParams advrbParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
            advrbParam.setMargins(ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 2 * ScreenConfig.defaultSpace);
            LinearLayout addTagLayout = new LinearLayout(this);
            addTagLayout .setLayoutParams(advrbParam);
            addTagLayout.setOrientation(LinearLayout.VERTICAL);
            innerLayout.addView(addTagLayout);
            
            LayoutParams advAddAdvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
            // Add button (id 3); onClick opens the friend picker with it.
            ImageView addAdvButton = new ImageView(this);
            addAdvButton.setId(3);
            addAdvButton.setBackgroundResource(R.drawable.add_friend);
            addAdvButton.setOnClickListener(this);

            // Measure the add button up front
            ViewGroup.LayoutParams buttonLp = addAdvButton.getLayoutParams();
            // The view is not attached yet, so it has no params; this default is used only for the
            // measuring below and is not set on the button.
            if (buttonLp == null)
            {
                buttonLp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            }
            
            
            // A parent spec of 0 is UNSPECIFIED with size 0, so FILL_PARENT yields an unspecified
            // width; WRAP_CONTENT is not above 0, so the height is unspecified too, and the button
            // measures at its own size.
            int    childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, buttonLp.width);
            int    childHeightSpec;
            if (buttonLp.height > 0)
            {
                childHeightSpec = MeasureSpec.makeMeasureSpec(buttonLp.height, MeasureSpec.EXACTLY);
            } else
            {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            addAdvButton.measure(childWidthSpec, childHeightSpec);
            
            addTagLayout.addView(addAdvButton);
            
            
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(itemSize.first, LayoutParams.WRAP_CONTENT);
            lparam.setMargins(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
            lparam.gravity = Gravity.CENTER_HORIZONTAL;
            
            
            // Image frame with the same width as the receiver box; refreshView shows the progress
            // dialog inside it.
            imageContainer = new RelativeLayout(this);
            imageContainer.setGravity(Gravity.CENTER);
            imageContainer.setLayoutParams(lparam);
            imageContainer.setPadding(0,ScreenConfig.defaultSpace,0,ScreenConfig.defaultSpace);
            imageContainer.setBackgroundResource(R.drawable.ic_honey_on_going_item_bg);
            
         
            blessingLayout.addView(imageContainer);
            
            LinearLayout.LayoutParams rp =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rp.gravity = Gravity.CENTER;
            gifView = new GifView(this);
            gifView.setId(4);
            gifView.setLayoutParams(rp);
            imageContainer.addView(gifView);
                
            RelativeLayout.LayoutParams splitImageLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            splitImageLp.addRule(RelativeLayout.BELOW, 4);
            splitImage = new ImageView(this);
            splitImage.setLayoutParams(splitImageLp);
            blessingLayout.addView(splitImage);

        }
        
        // Removing all children first detaches contentLayout left from an earlier call, since
        // adding a view that still has a parent would throw.
        getRootLayout().removeAllViews();        
        getRootLayout().addView(contentLayout);
    }

    /**
     * Back first collapses an expanded friend picker; otherwise, or before any picker exists, it
     * closes this activity. Every key, back included, returns false.
     */
    @Override
    public final boolean handleKeyDown(int keyCode)
    {
        
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if(null != friendPicker)
                {
                    if(friendPicker.expanded)
                        friendPicker.toggle();
                    else
                    {
                        getSession();
                        UiController.finishActivity(this);
                    }
                }
                else
                {
                    getSession();
                    UiController.finishActivity(this);
                }
                break;
        }
        return false;
    }

    /**
     * Touch events are never consumed here.
     */
    @Override
    public final boolean handleTouchEvent(MotionEvent ev)
    {
        return false;
    }

    /**
     * Undoes what refreshView set up: the download listener, the tiled backgrounds, the progress
     * dialog and GIF playback.
     */
    @Override
    protected final void releaseView()
    {
        if ( null != downloader && null != postcard )
            downloader.removeDownloadListener(postcard.getSessionKey(), composeId(0));
     
        // Tiled backgrounds are dropped on pause and set again in refreshView.
        AppUtils.clearBackground(scrollLayout);
        AppUtils.clearBackground(splitImage);
        dismissProgress();
        if(null != gifView)
        {
            gifView.stop();
        }
    }

    @Override
    protected final void cleanup()
    {
        super.cleanup();
       
    }

    /**
     * Sets the tiled backgrounds, then loads the postcard's image. An empty session key or a
     * non-GIF format stops after the backgrounds. For a GIF the progress is shown; a missing cache
     * file starts a download, and a present file is shown unless it already is the current image.
     */
    @Override
    protected final void refreshView()
    {
        AppUtils.setRepeatBackground(scrollLayout, getResources(), R.drawable.ic_chunk);
        AppUtils.setRepeatXBackground(splitImage, getResources(), R.drawable.ic_multi_split);
        
        if(null != postcard)
        {
            RelativeLayout parentLayout;
            String imageId = postcard.getSessionKey();
            if(imageId.length() <= 0)
            {
                return;
            
            }
            CachePathManager.getInstance();
            String filepath = CachePathManager.getPictureDownloadPath(ImageType.MeeBlessingOri, imageId);
            
            // Only format code 3 is treated as GIF here; any other code returns without showing
            // progress or loading.
            boolean isGif = AppUtils.getImageFormat(imageId) == 3;
            
            if( isGif )
            {
                parentLayout = imageContainer;
                if ( progressDialog == null )
                {
                    // Built once with the image_loading message; later calls only set the message
                    // again before showing.
                    progressDialog = ProgressDialog.createWithProgress(this, R.string.image_loading, 2);
                } else
                {
                    progressDialog.setMessageId(R.string.image_loading);
                }
                progressDialog.show(parentLayout);
            }
            else
            {
                return;
                
            }   
            
            InputStream in = null;
            try
            {
                // An empty path leaves the stream null, which takes the download branch below.
                if( !TextUtils.isEmpty(filepath) )
                {
                    CachePathManager.getInstance();
                    in = CachePathManager.openInputStream(filepath);
                }
            }
            catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            }
            // With no readable cached file the image is downloaded, and onDownloadEvent finishes
            // the loading.
            if(null == in)
            {
                if(null == downloader)
                    downloader = UiController.getInstance().getPopupManager();
                // This view is registered as the listener under imageId and composeId(0). releaseView
                // removes the listener under the postcard's session key and the same composite id.
                downloader.startDownload(imageId, composeId(0),this, ImageType.MeeBlessingOri);
               
            }
            else
            {
                
                // Example: the first refresh with key abc while currentId is empty loads the
                // stream and sets currentId to abc; a later refresh with abc closes the freshly
                // opened stream instead of reloading.
                if(imageId.compareTo(currentId) !=0 )
                {
                    dismissProgress();
                    gifView.setGifStream(in);
                    currentId = imageId;
                                        
                }
                else 
                {
                    try {
                        dismissProgress();
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The binder is fetched on both branches, so shareToWeixin has it even when the
                // image was already on screen.
                imageRequest = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingOri, imageId, this);
                if ( null != imageRequest ) 
                    imageRequest.bindTo(gifView, this);

            }
        }
        
          
    }

    @Override
    public final boolean handleKeyUp(int keyCode)
    {
        return false;
    }

    @Override
    public final void updateMenu()
    {
    }

    /**
     * Does nothing until a binder exists. Shares the binder's bitmap along with the cached file
     * path for currentId, the image last set on gifView.
     */
    @Override
    public final void shareToWeixin()
    {
        if(null != imageRequest)
        {
            CachePathManager.getInstance();
            String filepath = CachePathManager.getPictureDownloadPath(ImageType.MeeBlessingOri, currentId);
            WeChatShare.shareEmoji(this, null, null, imageRequest.getBitmap(), filepath, false);
        }
        
    }
    
    /**
     * Cancelled results are ignored. Code 11 is the request the send button passes when opening
     * the next view, so its OK result closes this screen as well. Codes 21 and 22 carry a list
     * under Extra_SendMeePostcard_FriendList: 21 replaces the friends and 22 the contacts.
     */
    @Override
    protected void onActivityResult(int requestCode,  int resultCode,   Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_CANCELED)
            return;
        else if(resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 11:
                    getSession();
                    UiController.finishActivity(this);
                    break;
                case 21:
                {
                    if(data == null)
                        return;
                    
                    Serializable s = 
                        data.getSerializableExtra("Extra_SendMeePostcard_FriendList");
                   
                    if(s == null || !(s instanceof ArrayList))
                        break;
                    
                    List selected = (ArrayList) s;
                    
                    // Friends are replaced even by an empty list, which clears them and brings
                    // back the placeholder if there are no contacts either.
                    receiverLayout.removeAllViews();
                    
                    selectedFriends.clear();
                    
                    if( null != selected && selected.size() !=0 ) 
                    {
                        selectedFriends.addAll(selected);
                
                        // With any friends chosen, the Meefon and Weixin sources of the picker are
                        // switched off.
                        friendPicker.setMeefonEnabled(false);
                        friendPicker.setWeixinEnabled(false);
                    }
                    addReceiverButtons(selectedFriends, selectedContacts);
                    break;
                }
                case 22:
                {
                    if(data == null)
                        return;
                    
                    Serializable s = 
                        data.getSerializableExtra("Extra_SendMeePostcard_FriendList");
                   
                    if(s == null || !(s instanceof ArrayList))
                        break;
                    
                    List selected = (ArrayList) s;
                    
                    // Unlike code 21, an empty list here leaves the current contacts and their
                    // buttons untouched.
                    if( null != selected && selected.size() !=0 )
                    {
                        receiverLayout.removeAllViews();
                        selectedContacts.clear();
                      
                        selectedContacts.addAll(selected);

                        addReceiverButtons(selectedFriends, selectedContacts);
                        friendPicker.setMeefonEnabled(false);
                        friendPicker.setWeixinEnabled(false);
                    }
                
                    break;
                }
            }
        }
    }
    
    /**
     * Handles the ids set in loadData: 1 closes the screen, 2 sends and 3 opens the picker. For
     * these three the keyboard is hidden first.
     */
    @Override
    public void onClick(View v) 
    {
        int id = v.getId();
        if ((1 == id || 2 == id || 3 == id)
                && AppUtils.isKeyboardActive(this)) {
            AppUtils.hideKeyboard(this);
        }
        
        switch (v.getId()) 
        {
            case 1:
                getSession();
                UiController.finishActivity(this);
                break;
                
            case 2:
                // Friends contribute their values and contacts themselves; e.g. one friend with
                // value x and contacts y and z give [x, y, z].
                List receivers = new ArrayList();
                
                for(Iterator i = selectedFriends.iterator(); i.hasNext();)
                {
                    KeyValueEntry value = (KeyValueEntry)i.next();
                    receivers.add(value.getValue());
                }
                
                for(Iterator i =  selectedContacts.iterator(); i.hasNext();)
                {
                    String value = (String)i.next();
                    receivers.add(value);
                }
                
              // With nothing chosen, a toast is shown and no view is opened.
              if(receivers.size() == 0) {
                     
                      Toasts.showResourceToast(this, R.string.receiver_empty, Toast.LENGTH_SHORT, null);
                      return;
                  }

              if (AppUtils.isKeyboardActive(this)) 
                    AppUtils.hideKeyboard(this);
                
                if(null != postcard)
                {
                    postcard.setMembers(receivers);
                    getSession();
                    // Request code 11 comes back to onActivityResult, where an OK result also
                    // closes this view.
                    UiController.openView(78, 1, postcard, 11, this);                    
                }
                
    
                break;
                
            case 3:
                if(friendPicker == null)
                {
                    // Created hidden so that the toggle below shows it on the first tap; later
                    // taps open or close it.
                    friendPicker = new FriendChoicePopup(this, this);
                    friendPicker.hide(); 
                }
                
                friendPicker.toggle();
                // Current selections are handed to the picker so that it starts from them.
                if(selectedFriends.size()>0)  
                    friendPicker.setPhoneFriendList(selectedFriends);
                if(selectedContacts.size()>0)
                    friendPicker.setInputPhoneFriendList(selectedContacts);
              break;
          
        }
        
    }
 
}
