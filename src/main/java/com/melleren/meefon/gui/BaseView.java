/*
 * Abstract Activity base for app pages: it registers each page with the shared UiController and
 * wraps its content in a full-screen FrameLayout. It forwards lifecycle, key, touch, message and
 * menu events to abstract hooks that subclasses implement, but only once the page has initialized.
 * onCreate reads launch parameters. If the controller already holds MainService it calls loadData
 * at once; otherwise it binds the service and BaseViewServiceConnection calls loadData and
 * onResume later. onActivityResult turns picker, capture and avatar results into onImageResult
 * calls, and onStop cancels the page's pending requests and detaches it from transfers.
 */
package com.melleren.meefon.gui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melleren.meefon.MainActivity;
import com.melleren.meefon.MainService;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.loader.ListCallback;
import com.melleren.meefon.gui.loader.LoadResult;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.loader.ResultCallback;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.Toasts;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public abstract class BaseView extends Activity implements ListCallback,
        ResultCallback, ItemSelectListener, ResultListener
{
    /**
     * Taken from the what field of the "OnCreateData" Message extra in onCreate and left at 0
     * without it. It feeds composeId, the fullscreen and current-page choices in onResume, and the
     * queryValue call in onStop.
     */
    private int pageId;
    /**
     * True from the end of onResume until onPause; onTextChanged shows toasts only while it is
     * set.
     */
    private boolean visible=false;
    
    /**
     * The UiController singleton captured in onCreate. onDestroy, onPause, onResume and onStop
     * touch it only while initialized is true, which onCreate sets only when it is non-null;
     * getSession and getBusinessLayer do no such check.
     */
    UiController session = null;
    public FrameLayout  rootLayout    = null;
    /**
     * Set in onCreate only when a UiController exists, and cleared in onDestroy. While it is
     * false, input callbacks return false, lifecycle work is skipped, and onStart closes the page
     * and opens MainActivity.
     */
    private boolean     initialized   = false;
    /**
     * Must be true, together with initialized, for onActivityResult to report anything through
     * onImageResult; nothing in this class sets it.
     */
    protected boolean   resultEnabled = false;

    protected GridMenuView menuHelper = null;
    /**
     * The Serializable or Parcelable launch argument from the intent, or null. It is
     * package-private so BaseViewServiceConnection can hand it to loadData after a deferred bind.
     */
    Object              launchParam   = null;
    /**
     * True only when onCreate itself called bindService, so unbindMainService never unbinds a
     * connection this page did not bind.
     */
    private boolean     serviceBound  = false;
    /**
     * Set once MainService is known, either in onCreate or by the service connection. onResume
     * returns early until then, so refreshView never runs before loadData.
     */
    boolean             sessionReady  = false;

    /**
     * One connection object per page, used for both bindService and unbindService.
     */
    public ServiceConnection serviceConnection = new BaseViewServiceConnection(this);

    protected abstract void handleMessage(Message msg);

    public abstract void buildMenu(GridMenuView helper);

    public abstract void handleItemSelected(MenuItem2 item);

    protected abstract void refreshView();

    public abstract boolean handleKeyUp(int keyCode);

    protected abstract void loadData(Object saveData);

    protected abstract void releaseView();
    
    /**
     * The default ignores results. onActivityResult calls it with "Cancel" on cancellation, a file
     * path, the capture path, an avatar id with a session snapshot, or an empty id with a null or
     * decoded bitmap when no path is found.
     */
    public void onImageResult(String imageId,Bitmap bitmap){}
    public abstract boolean handleTouchEvent(MotionEvent event);

    public abstract boolean handleKeyDown(int keyCode);

    protected void cleanup()
    {
    }

    public void onInit()
    {
    }

    /**
     * Final, so subclasses receive messages only through handleMessage.
     */
    @Override
    public final void onMessage(Message msg)
    {
        handleMessage(msg);
    }

    @Override
    public final void onItemSelected3(MenuItem2 item)
    {
        handleItemSelected(item);
    }

    @Override
    public void onLoaded(int errno, String errdetail, List objects)
    {
    }

    public abstract void updateMenu();

    @Override
    public void onResult(ImageBinder cover, int errno, String errdetail,
            List object)
    {
        Log.e("BaseView", "notifyAsynGetPicture");
    }

    public final UiController getSession()
    {
        return session;
    }

    /**
     * Dereferences session without a check, so it needs onCreate to have found a UiController.
     */
    public final SessionManager getBusinessLayer()
    {
        return session.getBusinessLayer();
    }
    
    public final boolean isVisible()
    {
        return visible;
    }
    
    /**
     * Puts the page id in the upper 16 bits and the control id in the lower ones: pageId 3 with
     * controlId 5 gives 0x30005, which is 196613. Control ids above 0xFFFF would spill into the
     * page bits.
     */
    public final int composeId(int controlId)
    {
        return pageId << 0x10 | controlId;
    }

    public final int getPageId()
    {
        return pageId;
    }
    
    @Override
    public void onLayoutChanged(DataPhase phase, int pageId, int parentId,
            int subId, int pageSize)
    {
    }
    
    public final FrameLayout getRootLayout()
    {
        return rootLayout;
    }

    public void onReset()
    {
    };

    public void shareToWeixin()
    {
    }

    /**
     * Only the message is used: a long toast shows when one is given and the page is visible, so
     * background pages drop it; the other arguments are ignored.
     */
    @Override
    public void onTextChanged(ErrorType result, int hasmore, int offset,
            int scrollMode, String message)
    {
        if (message != null && visible)
        {
            Toasts.showToastWithCallback(this, message, Toast.LENGTH_LONG, null);
        }
    }

    @Override
    public void onResultWithStatus(LoadResult result, ImageBinder cover, String errdetail,
            List object)
    {
    }

    /**
     * Unbinds only when this page did the binding in onCreate.
     */
    public final void unbindMainService()
    {
        if (serviceBound)
        {
            unbindService(serviceConnection);
        }
    }

    /**
     * Reports nothing unless the page initialized and resultEnabled is true. A cancelled result
     * always reports "Cancel" with no bitmap, and an unknown request code reports nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (initialized)
        {
            if (resultEnabled)
            {
                // cancel by user
                if (resultCode == Activity.RESULT_CANCELED)
                    onImageResult("Cancel", null);
                else
                {
                    Uri imageUri;
                    String picPath;
                    Cursor cursor;
                    switch (requestCode)
                    {
                        // Request 1 tries, in order, the MediaStore DATA column for the returned
                        // URI, the URI's own path, a "data" bitmap in the extras, and finally
                        // decoding the bitmap from the URI. It reports the first that yields
                        // something; for example, a URI whose query returns a row with a path ends
                        // in onImageResult(path, null).
                        case 1:
                            picPath = "";
                            if (data == null)
                            {
                                onImageResult("", null);
                                break;
                            }
                            imageUri = data.getData();
                            ContentResolver contentResolver = getContentResolver();
                            String[] proj = { MediaStore.Images.Media.DATA };
                            // Without a URI no query runs, the cursor stays null and picPath stays
                            // empty.
                            cursor = imageUri == null ? null : contentResolver
                                    .query(imageUri, proj, null, null, null);

                            if (cursor != null)
                            {
                                cursor.moveToFirst();
                                if (cursor.getColumnCount() > 0)
                                {
                                    int column_index = cursor
                                            .getColumnIndex(proj[0]);
                                    // The path is read only when the result has at least one row,
                                    // so an empty query leaves picPath empty.
                                    if (cursor.getCount() > 0)
                                    {
                                        picPath = cursor.getString(column_index);
                                    }
                                }
                                cursor.close();
                            }

                            // Falls back to the URI's path component when the query gave no usable
                            // path.
                            if ((picPath == null || "".equals(picPath)) && imageUri != null)
                            {
                                picPath = imageUri.getPath();
                            }

                            if (picPath == null || "".equals(picPath))
                            {
                                // no file path, try the bitmap passed in the extras
                                boolean sendData = false;
                                Bundle extras = data.getExtras();
                                Bitmap bitmap = null;
                                if (extras != null)
                                {
                                    bitmap = extras
                                            .getParcelable("data");
                                    // A bitmap found in the extras is reported with an empty id
                                    // and ends the search.
                                    if (bitmap != null)
                                    {
                                        onImageResult("", bitmap);
                                        sendData = true;
                                    }

                                }

                                // With no extras bitmap and no URI there is nothing left to try,
                                // so the result is reported empty.
                                if (!sendData && imageUri == null)
                                {
                                    onImageResult("", null);
                                }
                                else if (!sendData)
                                { // load the bitmap from the uri instead
                                    try
                                    {
                                        bitmap = MediaStore.Images.Media
                                                .getBitmap(contentResolver,
                                                        imageUri);
                                        onImageResult("", bitmap);
                                    } catch (FileNotFoundException e)
                                    {
                                        // Both decode failures are logged and reported as an empty
                                        // id with no bitmap, so this branch still ends in one
                                        // onImageResult call.
                                        Logger.log(e
                                                .getMessage());
                                        onImageResult("", null);
                                    } catch (IOException e)
                                    {
                                        Logger.log(e
                                                .getMessage());
                                        onImageResult("", null);
                                    }
                                }

                            } else
                            {
                                onImageResult(picPath, null);
                            }
                            break;
                        case 2:
                            // Request 2 ignores the returned data and reports the static
                            // ImagePopup.capturePath with no bitmap.
                            onImageResult(ImagePopup.capturePath, null);
                            break;
                        case 3:
                            // Request 3 needs both data and its "Extra_Sys_Avator_ID" string; if
                            // either is missing, the result is empty.
                            if (data == null)
                            {
                                onImageResult("", null);
                                break;
                            }
                            String imgId = data.getStringExtra("Extra_Sys_Avator_ID");
                            if (imgId == null)
                            {
                                onImageResult("", null);
                            } else
                            {
                                // The id is paired with the bitmap from session.takeSnapshot.
                                onImageResult(imgId, session.takeSnapshot());
                            }
                            break;
                    }
                }
            }
           
        }
    }

    /**
     * Order matters here: launch parameters and pageId are read before loadData can run, and
     * rootLayout exists before loadData and before setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        launchParam = null;
        if (intent != null)
        {
            // Launch parameters are read only when the "OnCreateData" Message extra is present;
            // otherwise launchParam stays null and pageId stays 0.
            Message saveData = intent
                    .getParcelableExtra("OnCreateData");
            if (saveData != null)
            {
                Serializable serializable = intent
                        .getSerializableExtra("SerializableParam");
                if (serializable != null)
                    launchParam = serializable;

                // Read after the Serializable extra, so a Parcelable wins when the intent carries
                // both.
                Parcelable parcelable = intent
                        .getParcelableExtra("ParcelableParam");
                if (parcelable != null)
                    launchParam = parcelable;

                pageId = saveData.what;
            }
        }

        // With no UiController, the page stays uninitialized and sets no content view, and onStart
        // then redirects to MainActivity.
        session = UiController.getInstance();
        if (session != null)
        {
            initialized = true;
            // -1 is MATCH_PARENT, so the root fills the window in both directions.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    -1, -1);
            param.gravity = Gravity.CENTER;
            rootLayout = new FrameLayout(this);
            rootLayout.setLayoutParams(param);

            // If the controller already holds MainService, data loads now. Otherwise the page
            // binds the service, and BaseViewServiceConnection calls loadData and onResume once
            // connected, leaving sessionReady false until then.
            if (session.getMainService() != null)
            {
                sessionReady = true;
                loadData(launchParam);
            }
            else
            {
                serviceBound = true;
                bindService(new Intent(this, MainService.class),
                        serviceConnection, Context.BIND_AUTO_CREATE);
            }

            setContentView(rootLayout);
            // menuHelper is created here, after the page registers, and onPrepareOptionsMenu
            // touches it only once initialized.
            session.addActivity(this);
            menuHelper = new GridMenuView(this);
        }

    }

    /**
     * Runs subclass cleanup before deregistering from the session. Clearing initialized turns
     * later lifecycle and input callbacks into no-ops.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (initialized)
        {
            cleanup();
            session.getBusinessLayer()
                    .getSettings().attachView(this);
            session.removeActivity(this);
            initialized = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key events reach handleKeyDown only after initialization; before that they are reported
        // as unhandled.
        return initialized ? handleKeyDown(keyCode) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return initialized ? handleKeyUp(keyCode) : false;
    }

    /**
     * Always returns false, so no item is consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (!initialized)
            ;
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // visible is cleared before session.suspend runs.
        if (initialized)
        {
            visible = false;
            session.suspend();
        }
    }

    /**
     * Requires initialization. The menu is cleared and rebuilt through buildMenu when its listener
     * was another object or it has no items, updateMenu runs on every call, and an initialized
     * page always returns true so the menu shows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (!initialized)
            return false;
        super.onPrepareOptionsMenu(menu);
        boolean onCreateMenu = false;
        if (this != menuHelper.getListener())
        {
            menuHelper.setListener(this);
            onCreateMenu = true;
        }

        if (menuHelper.getItemCount() <= 0 || onCreateMenu)
        {
            menuHelper.clearItems();
            buildMenu(menuHelper);
        }
        this.updateMenu();
        onCreateMenu = true;
        return onCreateMenu;
    }

    /**
     * Also called directly by BaseViewServiceConnection after loadData. Until sessionReady is set
     * it does nothing, so refreshView always follows loaded data.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!initialized || !sessionReady)
            return;

        // Pages 58, 63 and 59 get a fullscreen window with ScreenConfig.initialized set to true.
        // Every other page clears the flag and sets it to false, and ScreenConfig.init runs in
        // both cases after the static is set.
        if (58 == pageId || 63 == pageId
                || 59 == pageId)
        {
            ScreenConfig.initialized = true;
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenConfig.init(this);
        } else
        {
            ScreenConfig.initialized = false;
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenConfig.init(this);
        }

        // Only pages 35 and 43 register as current with true; all others pass false.
        if (35 == pageId || 43 == pageId)
        {
            session.setCurrentPage(this, true);
        } else
        {
            session.setCurrentPage(this, false);
        }
        // visible is set only after the page is registered as current, just before refreshView.
        visible = true;

        refreshView();
    }

    /**
     * A page that failed to initialize closes itself and launches MainActivity instead.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (!initialized)
        {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Teardown runs in this order: the business-layer query for this page, dismissing any open
     * dialog, subclass releaseView, then cancelling this page's requests and detaching it from
     * download and upload views. Either manager step is skipped when the controller returns null.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (initialized)
        {
            session.getBusinessLayer().queryValue(pageId);
            DialogHelper.dismissCurrent();
            releaseView();
            RequestManager pl = UiController.getInstance()
                    .getPageManager();
            if (pl != null)
                pl.cancelRequests(this, 0);
            TransferManager dlMgr = UiController.getInstance()
                    .getPopupManager();
            if (dlMgr != null)
            {
                dlMgr.detachDownloadView(this);
                dlMgr.detachUploadView(this);
            }
        }
    }

    /**
     * Touch events reach handleTouchEvent only once initialized.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return initialized ? handleTouchEvent(event) : false;
    }

    /**
     * Always returns false, so trackball events are never consumed here.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        if (!initialized)
            ;
        return false;
    }

}
