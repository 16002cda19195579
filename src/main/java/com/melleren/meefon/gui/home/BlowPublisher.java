/*
 * Collects the parts of one post (text, picture, summary, source, category, tag and share
 * targets), sends it to the server, and then shares it to linked third-party accounts one target
 * at a time. Callers fill the fields through the setters, choose a mode and call send(). The
 * server's answer comes back through applyHeader or applyResponse, which update credit and
 * blows-left on the business layer and show a tip toast; when the toast finishes, RefreshCallback
 * refreshes the owning view. Each call to shareToThirdParty consumes one target and reports its
 * outcome to the CommandHandler listener through the Weibo and QQ listener classes. reset returns
 * the object to its idle state.
 */
package com.melleren.meefon.gui.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.cache.FileUtils;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.GeoPoint;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ServerInfoReply;
import com.melleren.meefon.model.TripleShortReply;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.CommandHandler;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.Toasts;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.Iterator;
import java.util.List;

// Referenced classes of package com.melleren.meefon.gui.home:
//            QQShareListener, WeiboUpdateListener, WeiboUploadListener, RefreshCallback

public final class BlowPublisher
{

    /**
     * Owning screen. It supplies resources, the session and the business layer, and
     * RefreshCallback reads it to decide what to refresh.
     */
    BaseView view;
    private boolean enabled;
    /**
     * -1 means no action has been chosen. send acts only on 0 or 1, and shareToThirdParty posts
     * only in mode 1.
     */
    private byte mode;
    /**
     * Holds the signature text in mode 0. In mode 1 it holds a picture file path, which is read
     * for format, length and bytes, uploaded to Weibo, and deleted by reset.
     */
    private String text;
    /**
     * Built in applyResponse. When non-empty, the QQ share sends it as the "images" value.
     */
    private String imageUrl;
    private Bitmap picture;
    private String summary;
    private byte source;
    /**
     * Set by send: 1 when the picture file is over 512000 bytes and its bytes are left out,
     * otherwise 0.
     */
    public byte sizeState;
    private byte category;
    private String tag;
    /**
     * Integer target codes; shareToThirdParty handles 0, 1 and 2. Items are removed from the front
     * as they are shared.
     */
    private List targets;
    /**
     * Credit value taken from the reply's port field in applyResponse.
     */
    private int blowCount;
    /**
     * Blows-left value taken from the reply's version field in applyResponse.
     */
    private short score;
    private short bonus;
    /**
     * Fetched lazily from UiController's popup manager on the first upload and then reused.
     */
    private TransferManager loader;
    private TransferCallback callback;
    /**
     * Package-visible so that the Weibo and QQ listener classes can report results through it.
     */
    CommandHandler listener;

    public BlowPublisher(BaseView baseview)
    {
        enabled = false;
        mode = -1;
        loader = null;
        callback = null;
        listener = null;
        view = baseview;
    }

    public final void setMode(byte byte0)
    {
        mode = byte0;
    }

    public final void setPicture(Bitmap bitmap)
    {
        picture = bitmap;
    }

    /**
     * Handles a short reply: the first value is added as credit and the third becomes the
     * blows-left count, and both feed the tip toast.
     */
    public final void applyHeader(TripleShortReply tripleshortreply)
    {
        view.getBusinessLayer().adjustHomeCounter((byte)0);
        view.getBusinessLayer().addCredit(tripleshortreply.getFirst());
        view.getBusinessLayer().setBlowsLeft(tripleshortreply.getThird());
        showBlowerTip(tripleshortreply.getThird(), tripleshortreply.getFirst());
    }

    /**
     * Stores the reply's port and version as blowCount and score before branching, so getBlowCount
     * and getScore can read them after a deferred upload. A non-empty host means the picture file
     * still has to go up. The text path, host, composed id and callback are then handed to the
     * transfer manager, and the credit and tip wait. With no host they are applied at once.
     * Example: empty host, port 5, version 3 gives addCredit(5), setBlowsLeft(3) and the tip with
     * both counts.
     */
    public final void applyResponse(ServerInfoReply serverinforeply)
    {
        String s = serverinforeply.getHost();
        view.getBusinessLayer().adjustHomeCounter((byte)0);
        blowCount = serverinforeply.getPort();
        score = serverinforeply.getVersion();
        String s1 = serverinforeply.getMotd();
        // A null or empty motd clears imageUrl. Otherwise the server info's getInfoD prefix is
        // joined to it, but only when server info exists; if it doesn't, the previous imageUrl
        // stays.
        if(s1 == null)
        {
            imageUrl = null;
        } else
        if(s1.length() <= 0)
        {
            imageUrl = null;
        } else
        {
            ServerInfoMessage serverinfomessage = view.getBusinessLayer().getServerInfo();
            if(serverinfomessage != null)
                imageUrl = (new StringBuilder()).append(serverinfomessage.getInfoD()).append(s1).toString();
        }
        if(!TextUtils.isEmpty(s))
        {
            if(loader == null)
                loader = UiController.getInstance().getPopupManager();
            loader.startUpload(text, s, view.composeId(1), callback, 0);
        } else
        {
            view.getBusinessLayer().addCredit(blowCount);
            view.getBusinessLayer().setBlowsLeft(score);
            showBlowerTip(score, blowCount);
        }
    }

    public final void setListener(CommandHandler commandhandler)
    {
        listener = commandhandler;
    }

    public final void setCallback(TransferCallback transfercallback)
    {
        callback = transfercallback;
    }

    public final void setText(String s)
    {
        text = s;
    }

    public final void setTargets(List list)
    {
        targets = list;
    }

    /**
     * word0 is blows left and i is credit, and zero or negative counts as absent. Both positive
     * selects tip1 with (credit, blows), credit alone selects tip2, blows alone selects tip3, and
     * neither selects tip4. Example: word0 0, i 10 shows tip2 formatted with 10.
     */
    public final void showBlowerTip(short word0, int i)
    {
        String s;
        if(word0 > 0 && i > 0)
            s = String.format(view.getResources().getString(R.string.send_blower_tip1), new Object[] {
                Integer.valueOf(i), Short.valueOf(word0)
            });
        else
        if(i > 0)
            s = String.format(view.getResources().getString(R.string.send_blower_tip2), new Object[] {
                Integer.valueOf(i)
            });
        else
        if(word0 > 0)
            s = String.format(view.getResources().getString(R.string.send_blower_tip3), new Object[] {
                Short.valueOf(word0)
            });
        else
            s = view.getResources().getString(R.string.send_blower_tip4);
        Toasts.showImageToast(view, s, R.drawable.score_icon, new RefreshCallback(this));
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final byte getMode()
    {
        return mode;
    }

    public final void setSource(byte byte0)
    {
        source = byte0;
    }

    public final void setSummary(String s)
    {
        summary = s;
    }

    public final String getText()
    {
        return text;
    }

    public final void setCategory(byte byte0)
    {
        category = byte0;
    }

    public final void setTag(String s)
    {
        tag = s;
    }

    public final Bitmap getPicture()
    {
        return picture;
    }

    public final int getBlowCount()
    {
        return blowCount;
    }

    public final short getScore()
    {
        return score;
    }

    /**
     * Mode 0 sends the text as a signature, and only when it is non-empty. Mode 1 sends a blow.
     * Any other mode sends nothing.
     */
    public final void send()
    {
        if(mode == 0)
        {
            if(!TextUtils.isEmpty(text))
                view.getSession().getRequestSender().sendSignature(text, view);
        } else
        if(mode == 1)
        {
            byte byte0;
            // The target count is narrowed to a byte, so 0 is sent when there is no list.
            if(targets != null)
                byte0 = (byte)targets.size();
            else
                byte0 = 0;
            // The last known location is copied into a new GeoPoint for the request.
            GeoPoint geopoint = new GeoPoint(0, 0);
            geopoint.lon = view.getBusinessLayer().getLastLocation().lon;
            geopoint.lat = view.getBusinessLayer().getLastLocation().lat;
            // -1 stands for no image format when the text path is empty.
            byte byte1 = -1;
            if(!TextUtils.isEmpty(text))
                byte1 = (byte)AppUtils.getImageFormat(text);
            // Without a picture the blow is sent with null bytes and sizeState 0.
            if(picture == null)
            {
                sizeState = 0;
                view.getSession().getRequestSender().sendBlow(source, summary, sizeState, byte1, null, category, byte0, targets, view.composeId(1), geopoint, tag, view);
            } else
            {
                CachePathManager.getInstance();
                // The length of the file at the text path decides the branch. Files of 1 to 512000
                // bytes go inline (for example, 300000 bytes are read and sent). A length of 0 or
                // less sends nothing and shows an upload error dialog.
                long length = CachePathManager.fileLength(text);
                // Files over the limit are sent without inline bytes
                if(length > 512000L)
                {
                    sizeState = 1;
                    view.getSession().getRequestSender().sendBlow(source, summary, sizeState, byte1, null, category, byte0, targets, view.composeId(1), geopoint, tag, view);
                } else
                if(length > 0L)
                {
                    sizeState = 0;
                    byte[] abyte0 = CachePathManager.readAllBytes(text);
                    view.getSession().getRequestSender().sendBlow(source, summary, sizeState, byte1, abyte0, category, byte0, targets, view.composeId(1), geopoint, tag, view);
                } else
                {
                    DialogHelper.showErrorDialog(view, R.string.upload_pic_error, R.string.button_return);
                }
            }
        }
    }

    /**
     * Each call removes the first target and dispatches on its code; results return asynchronously
     * through listeners that carry the code. When the list is null or empty, the listener's
     * handleReset is called instead, which signals that nothing is left to share.
     */
    public final void shareToThirdParty()
    {
        if(targets != null && targets.size() > 0)
        {
            Iterator iterator = targets.iterator();
            Integer integer = (Integer)iterator.next();
            // The target is removed before it is dispatched, so a failed target is not tried again
            // on the next call.
            iterator.remove();
            DataManager datamanager = view.getBusinessLayer().getSettings();
            // The Integer is unboxed here, so a null element would throw.
            switch(integer)
            {
            // Weibo: a missing account calls handleReset. In mode 1 an empty summary is replaced
            // by a stock string. A text path makes the call upload a picture, otherwise it posts a
            // plain status update, and both use "0.0" coordinates.
            case 0:
            {
                Account account = datamanager.getPlaylistStore().findAccount(1);
                if(account == null)
                {
                    if(listener != null)
                        listener.handleReset();
                    break;
                }
                Oauth2AccessToken oauth2accesstoken = new Oauth2AccessToken(account.accessToken, account.expireInText);
                StatusesAPI statusesapi = new StatusesAPI(oauth2accesstoken);
                if(mode == 1)
                {
                    String s = summary;
                    if(TextUtils.isEmpty(s))
                        s = view.getResources().getString(R.string.come_from_meefon);
                    if(!TextUtils.isEmpty(text))
                        statusesapi.upload(s, text, "0.0", "0.0", new WeiboUploadListener(this, integer));
                    else
                        statusesapi.update(s, "0.0", "0.0", new WeiboUpdateListener(this, integer));
                }
                break;
            }

            case 1:
            {
                datamanager.getPlaylistStore().findAccount(2);
                break;
            }

            // QQ: a missing account calls handleReset. The share goes out only in mode 1 when the
            // stored token is still valid and the Tencent session built from the same account is
            // valid with an open id.
            case 2:
            {
                Account account2 = datamanager.getPlaylistStore().findAccount(4);
                if(account2 == null)
                {
                    if(listener != null)
                        listener.handleReset();
                    break;
                }
                Oauth2AccessToken oauth2accesstoken1 = new Oauth2AccessToken(account2.accessToken, account2.expireInText);
                if(oauth2accesstoken1.isSessionValid() && mode == 1)
                {
                    Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", view.getApplicationContext());
                    tencent.setOpenId(account2.userUid);
                    tencent.setAccessToken(account2.accessToken, account2.expireInText);
                    if(tencent.isSessionValid() && tencent.getOpenId() != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "4");
                        bundle.putString("nswb", "1");
                        // The current time in milliseconds is appended, so each share carries a
                        // distinct url.
                        bundle.putString("url", (new StringBuilder("http://www.share.example/?time=")).append(System.currentTimeMillis()).toString());
                        if(summary != null)
                            bundle.putString("summary", summary);
                        String s1;
                        // A non-empty imageUrl adds the image and switches the title to the
                        // picture variant; otherwise the text title is used.
                        if(imageUrl != null && imageUrl.length() > 0)
                        {
                            bundle.putString("images", imageUrl);
                            s1 = view.getResources().getString(R.string.qq_share_pic);
                        } else
                        {
                            s1 = view.getResources().getString(R.string.qq_share_txt);
                        }
                        bundle.putString("title", s1);
                        tencent.requestAsync("share/add_share", bundle, "POST", new QQShareListener(this, integer), null);
                    }
                }
                break;
            }

            default:
                break;
            }
        } else
        if(listener != null)
        {
            listener.handleReset();
        }
    }

    /**
     * Uses the same test as the guard in shareToThirdParty, so it tells whether another call will
     * share something.
     */
    public final boolean hasTargets()
    {
        return targets != null && targets.size() > 0;
    }

    /**
     * Returns to the constructor's state. listener, callback, loader, score and imageUrl are kept.
     */
    public final void reset()
    {
        enabled = false;
        mode = -1;
        summary = null;
        source = 0;
        sizeState = 0;
        category = 0;
        tag = null;
        targets = null;
        blowCount = 0;
        bonus = 0;
        // The bitmap is recycled only if it isn't recycled already, and then the reference is
        // dropped.
        if(picture != null && !picture.isRecycled())
            picture.recycle();
        picture = null;
        // The file at the text path is deleted and text is cleared only when text is non-empty; an
        // empty string is left as it is.
        if(text != null && !"".equals(text))
        {
            FileUtils.deleteFile(text);
            text = null;
        }
    }

}
