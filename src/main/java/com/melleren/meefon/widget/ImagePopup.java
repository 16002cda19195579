/*
 * Builds a centred pop-up that offers three sources for a picture: album, camera, or a built-in
 * mask set. It turns the chosen picture into a bitmap and delivers it to a registered listener.
 * Row clicks go through onClick to onOptionClicked, which highlights the row and launches the
 * picker, the camera or the mask view. loadImage then either processes the picture at once or
 * shows an ImageEditView crop screen, whose onConfirm later calls processImage with the path and
 * format code kept in pendingPath and pendingHash. imageType, set by setImageType and changed by
 * the option clicks, decides scaling, cropping and which listener receives the result.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapIndexListener;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class adds itself to and removes itself from the BaseView's root layout; the visible flag
 * mirrors whether it is attached, and toggleVisibility relies on that flag to avoid adding the
 * view twice.
 */
public final class ImagePopup extends FrameLayout implements
        android.view.View.OnClickListener, android.view.View.OnKeyListener,
        ImageEditListener {
    private Context context;
    private BaseView baseView;

    private View maskDivider = null;

    /**
     * Receives the named result for every image type except Sys_AvatarImage_Type; when it is null,
     * processImage neither delivers the result nor closes the popup.
     */
    private BitmapNameListener callback = null;

    /**
     * Receives only Sys_AvatarImage_Type results, as a bitmap plus the integer parsed from the
     * path.
     */
    private BitmapIndexListener listener;

    /**
     * Target size as first by second: the width and height a mask bitmap is scaled to, and the
     * region handed to drawText for the other types.
     */
    private IntPair cropRect = new IntPair(0, 0);

    /**
     * Passed unchanged to drawText; it stays -1 until setSourceId is called.
     */
    private int sourceId = -1;

    public boolean visible = false;

    private ImageType imageType = ImageType.AvatarImage_Type;

    /**
     * When false the constructor builds no rows at all, so every method that touches the row views
     * checks this flag first.
     */
    private boolean highlightEnabled = true;

    private boolean showMask = true;

    /**
     * Static, so the camera target path set by onOptionClicked outlives this instance; it is empty
     * when no SD card was mounted.
     */
    public static String capturePath = "";

    private LinearLayout albumRow;

    private LinearLayout cameraRow; 

    private LinearLayout maskRow; 

    private TextView albumText;

    private TextView cameraText;

    private TextView maskText;

    /**
     * Created lazily and then reused; it is attached to the root layout rather than to this popup,
     * so it lies on top of the options.
     */
    private ImageEditView cropView = null;

    /**
     * The path from the last loadImage call that opened the crop view; onConfirm consumes it.
     */
    private String pendingPath = "";

    /**
     * The format code from AppUtils.getImageFormat for that same loadImage call; onConfirm passes
     * it on as the hash.
     */
    private int pendingHash = -1;

    public ImagePopup(Context ctx, BaseView br, boolean highlightEnabled, boolean showMask) {
        super(ctx);
        context = ctx;
        baseView = br;
        this.highlightEnabled = highlightEnabled;
        this.showMask = showMask;

        // Only this branch creates the rows; with highlightEnabled false the popup is an empty
        // FrameLayout and every row field stays null.
        if(this.highlightEnabled){
            FrameLayout.LayoutParams base = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            setOnClickListener(null);
            setBackgroundResource(R.drawable.trans_bg);
            setLayoutParams(base);

            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.gravity = Gravity.CENTER;
            LinearLayout mainlayout = new LinearLayout(ctx);
            mainlayout.setLayoutParams(layout);
            addView(mainlayout);

            int width = ScreenConfig.screenWidth;

            RelativeLayout popup = new RelativeLayout(ctx);
            // The card is four fifths of the screen width, e.g. 720 * 4 / 5 = 576 px on a 720 px
            // screen.
            LinearLayout.LayoutParams temp3 = new LinearLayout.LayoutParams(width * 4/5 , LayoutParams.WRAP_CONTENT);
            popup.setLayoutParams(temp3);
            popup.setBackgroundResource(R.drawable.pop_box_bg);
            mainlayout.addView(popup);



            /* 第一行 */
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);

            RelativeLayout popHead = new RelativeLayout(ctx);
            popHead.setLayoutParams(layoutParams1);
            // RelativeLayout rules refer to siblings by id, so the ids chain the parts from top to
            // bottom: header 5000, album 5004, divider 5002, camera 5005, mask divider 5008, mask
            // 5007. onClick and onOptionClicked test the same row ids.
            popHead.setId(5000);
            popHead.setBackgroundResource(R.drawable.pop_box_top);
            popHead.setGravity(Gravity.CENTER_VERTICAL);
            popHead.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
            popup.addView(popHead);

            RelativeLayout.LayoutParams lparam1 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lparam1.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            lparam1.setMargins(0, 0, ScreenConfig.largeSpace, 0);
            ImageView arrowImg = new ImageView(context);
            arrowImg.setId(5006);
            arrowImg.setLayoutParams(lparam1);
            arrowImg.setImageResource(R.drawable.quan_arrow);
            popHead.addView(arrowImg);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The arrow's id 5006 lets the title be placed to its right.
            layoutParams2.addRule(RelativeLayout.RIGHT_OF,5006);

            TextView headComment = new TextView(context);
            headComment.setText(R.string.send_image);
            headComment.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIGGER));
            headComment.setTextColor(Color.WHITE);
            headComment.setGravity(Gravity.CENTER_HORIZONTAL);
            headComment.setLayoutParams(layoutParams2);
            popHead.addView(headComment);

            /* 第二行 */
            albumRow = new LinearLayout(context);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.BELOW,5000);
            albumRow.setId(5004);
            albumRow.setLayoutParams(layoutParams3);
            // The row takes the click, not its text, so the whole padded row is the touch target.
            albumRow.setOnClickListener(this);
            albumRow.setGravity(Gravity.CENTER_VERTICAL);
            albumRow.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);

            popup.addView(albumRow);

            albumText = new TextView(context);
            albumText.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            albumText.setText(R.string.choice_from_album);
            albumText.setTextColor(Color.BLACK);
            albumText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            albumText.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
            albumText.setGravity(Gravity.CENTER_HORIZONTAL);
            albumRow.addView(albumText);

            View dividerLine = new View(ctx);
            RelativeLayout.LayoutParams dl1 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            dl1.addRule(RelativeLayout.BELOW,5004);
            dividerLine.setLayoutParams(dl1);
            dividerLine.setId(5002);
            dividerLine.setBackgroundColor(ctx.getResources().getColor(R.color.line_color));
            popup.addView(dividerLine);

            cameraRow = new LinearLayout(context);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams4.addRule(RelativeLayout.BELOW,5002);
            cameraRow.setId(5005);
            cameraRow.setLayoutParams(layoutParams4);
            cameraRow.setOnClickListener(this);
            cameraRow.setGravity(Gravity.CENTER_VERTICAL);
            cameraRow.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
            popup.addView(cameraRow);

            cameraText = new TextView(context);
            cameraText.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cameraText.setText(R.string.take_photo);
            cameraText.setTextColor(Color.BLACK);
            cameraText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            cameraText.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
            cameraRow.addView(cameraText);

            // Without showMask neither maskRow nor maskDivider exists, which is why later code
            // null-checks maskRow.
            if(this.showMask) {
                maskDivider = new View(ctx);
                RelativeLayout.LayoutParams dl2 = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 1);
                dl2.addRule(RelativeLayout.BELOW,5005);
                maskDivider.setLayoutParams(dl2);
                maskDivider.setId(5008);
                maskDivider.setBackgroundColor(ctx.getResources().getColor(R.color.line_color));
                popup.addView(maskDivider);

                maskRow = new LinearLayout(context);
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams5.addRule(RelativeLayout.BELOW,5008);
                maskRow.setId(5007);
                maskRow.setLayoutParams(layoutParams5);
                maskRow.setOnClickListener(this);
                maskRow.setGravity(Gravity.CENTER_VERTICAL);
                maskRow.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
                popup.addView(maskRow);

                maskText = new TextView(context);
                maskText.setLayoutParams(new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                maskText.setText(R.string.choose_mask);
                maskText.setTextColor(Color.BLACK);
                maskText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
                maskText.setPadding(ScreenConfig.largeSpace,
                        ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
                maskRow.addView(maskText);
            }
        }
    }

    /**
     * Delivers a finished bitmap according to imageType and, when the matching listener is set,
     * detaches the popup first. The path argument means something different per type: a file path
     * for postcards, an integer index as text for masks, and text handed to drawText for the
     * remaining types. hash is the format code from AppUtils.getImageFormat.
     */
    private void processImage(String path, int hash, Bitmap bmp) {
        DataManager tm = baseView.getSession().getBusinessLayer().getSettings();
        if (bmp != null) {
            if (ImageType.PostCardImage_Type == imageType) {
                if (callback != null) {
                    baseView.getRootLayout().removeView(this);
                    visible = false;
                    callback.onBitmapNamed(bmp, path);
                }
            } else if (ImageType.CoverImage_Type == imageType) {
                if (callback != null) {
                    baseView.getRootLayout().removeView(this);
                    visible = false;
                    // Cover images get a path that DataManager.toPath builds from the bitmap and
                    // format code, not the source path.
                    String p = tm.toPath(bmp, hash);
                    callback.onBitmapNamed(bmp, p);
                }
            } else if (ImageType.Sys_AvatarImage_Type == imageType) {
                if (listener != null) {
                    baseView.getRootLayout().removeView(this);
                    visible = false;
                    // Masks are scaled to cropRect and given the avatar's rounded corners; the
                    // path must be decimal digits, or parseInt throws NumberFormatException.
                    Bitmap image = tm.scaleBitmap(bmp, cropRect.first,
                            cropRect.second, false);
                    Bitmap round = ImageLoader.roundCorners(
                            com.melleren.meefon.data.ImageType.AvatarBig, image);
                    if (listener != null) {
                        listener.onBitmapIndexed(round, Integer.parseInt(path));
                    }
                }
            } else {
                // drawText writes the result name into buff, and that name is what the callback
                // receives.
                StringBuffer buff = new StringBuffer();
                Bitmap out = bmp;
                if (ImageType.AvatarImage_Type == imageType ||
                        ImageType.HoneyWordImage_Type == imageType ||
                        ImageType.ArchiveBgImage_Type == imageType ||
                        ImageType.ActionImage_Type == imageType) {
                    // These four types pass an empty string to drawText instead of the path; of
                    // them, only avatars then get rounded corners.
                    out = tm.drawText(sourceId, "", bmp, cropRect, hash, buff);
                    if (ImageType.AvatarImage_Type == imageType) {
                        out = ImageLoader.roundCorners(com.melleren.meefon.data.ImageType.AvatarBig,
                                out);
                    }
                } else {
                    out = tm.drawText(sourceId, path, bmp, cropRect, hash, buff);
                }
                // The input bitmap is recycled after drawText, so it must not be used again once
                // this call returns.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                if (callback != null) {
                    baseView.getRootLayout().removeView(this);
                    visible = false;
                    callback.onBitmapNamed(out, buff.toString());
                }
            }
        } else {
            // A null bitmap only shows a toast and leaves the popup open.
            Toasts.showToastWithCallback(context, getResources().getString(R.string.upload_pic_noexist), Toast.LENGTH_SHORT, null);
        }
    }

    /**
     * Reuses the single ImageEditView, loading the new bitmap and the current type into it, and
     * adds it full-screen to the root layout. The crop view must be detached before this call,
     * because adding a view that already has a parent throws; toggleVisibility, onConfirm and
     * onBack do that detaching.
     */
    private void showCropView(Bitmap bmp) {
        if (cropView == null) {
            cropView = new ImageEditView(context, this, bmp, imageType);
        } else {
            cropView.setBitmap(bmp);
            cropView.setImageType(imageType);
        }
        removeView(cropView);
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        cropView.setLayoutParams(para);
        baseView.getRootLayout().addView(cropView);
    }

    /**
     * ImageEditListener hook that lets the crop view scale bitmaps through the session's
     * DataManager.scaleBitmap.
     */
    @Override
    public Bitmap resize(Bitmap bitmap, int wd, int hei, boolean recycle) {
        DataManager tm = baseView.getSession().getBusinessLayer().getSettings();
        return tm.scaleBitmap(bitmap, wd, hei, recycle);
    }

    /**
     * Clears any row highlight, then attaches or detaches the popup according to visible. In both
     * cases a leftover crop view is cleared and taken off the root layout, so the next selection
     * starts fresh.
     */
    public void toggleVisibility() {
        hideOptions();
        if (visible) {
            visible = false;
            baseView.getRootLayout().removeView(this);
            if (cropView != null) {
                cropView.clear();
                baseView.getRootLayout().removeView(cropView);
            }
        } else {
            visible = true;
            baseView.getRootLayout().addView(this);
            if (cropView != null) {
                cropView.clear();
                baseView.getRootLayout().removeView(cropView);
            }
        }
    }

    /**
     * Handles a row id: 5004 album, 5005 camera, 5007 mask. It highlights the chosen row in
     * choice_color, resets the others, then starts the matching source; the picker and the camera
     * are launched through the BaseView with request codes 1 and 2. Any other id does nothing.
     */
    public void onOptionClicked(int id) {
        if (id == 5004) { // Album
            // A previous mask choice is undone, so an album picture is handled as an avatar and
            // not as a mask index.
            if (imageType == ImageType.Sys_AvatarImage_Type) {
                imageType = ImageType.AvatarImage_Type;
            }
            CachePathManager.getInstance();
            if(!CachePathManager.isSdCardMounted()){
                Toasts.showResourceToast(context, R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
                return;
            }
            if(highlightEnabled){
                // A row with no background counts as not highlighted, so only a highlighted row
                // gets reset.
                if (cameraRow.getBackground() != null) {
                    cameraRow.setBackgroundDrawable(null);
                    cameraText.setTextColor(Color.BLACK);
                }
                if (maskRow != null && maskRow.getBackground() != null) {
                    maskRow.setBackgroundDrawable(null);
                    maskText.setTextColor(Color.BLACK);
                }
                albumRow.setBackgroundColor(context.getResources().getColor(R.color.choice_color));
                albumText.setTextColor(Color.WHITE);
            }

            // ACTION_PICK on the external images content URI opens the system gallery limited to
            // images.
            final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    null);
            photoPickerIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            baseView.startActivityForResult(photoPickerIntent, 1);
        } else if (id == 5005) { // photograph
            if (imageType == ImageType.Sys_AvatarImage_Type) {
                imageType = ImageType.AvatarImage_Type;
            }
            if(highlightEnabled){
                if (albumRow.getBackground() != null) {
                    albumRow.setBackgroundDrawable(null);
                    albumText.setTextColor(Color.BLACK);
                }
                if (maskRow != null && maskRow.getBackground() != null) {
                    maskRow.setBackgroundDrawable(null);
                    maskText.setTextColor(Color.BLACK);
                }
                cameraRow.setBackgroundColor(context.getResources().getColor(R.color.choice_color));
                cameraText.setTextColor(Color.WHITE);
            }

            // Capture target: <sdcard>/DCIM/Camera/<timestamp>.jpg, empty without SD card
            CachePathManager.getInstance();
            String capPath;
            if (!CachePathManager.isSdCardMounted()) {
                capPath = "";
            } else {
                String dir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
                // The file name is the local time as yyyyMMddHHmmss followed by .jpg, i.e. 14
                // digits plus the extension.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                File folder = new File(dir);
                if (!folder.exists()) {
                    // The folder is created on first use so the camera app has a place to write.
                    folder.mkdirs();
                }
                capPath = dir + fileName;
            }
            capturePath = capPath;
            if (capPath != null && capturePath.length() > 0) {
                Uri u = Uri.fromFile(new File(capturePath));
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full-size photo to capturePath instead
                // of returning a thumbnail.
                i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                baseView.startActivityForResult(i, 2);
            } else {
                Toasts.showResourceToast(context, R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
            }
        } else if (id == 5007) { // mask
            // Mask mode stays set, so a following loadImage sends the result straight to
            // processImage without cropping.
            imageType = ImageType.Sys_AvatarImage_Type;
            if(highlightEnabled){
                if (albumRow.getBackground() != null) {
                    albumRow.setBackgroundDrawable(null);
                    albumText.setTextColor(Color.BLACK);
                }
                if (cameraRow.getBackground() != null) {
                    cameraRow.setBackgroundDrawable(null);
                    cameraText.setTextColor(Color.BLACK);
                }
                maskRow.setBackgroundColor(context.getResources().getColor(R.color.choice_color));
                maskText.setTextColor(Color.WHITE);
            }

            baseView.getSession();
            UiController.openView(71, 1, null, 3, baseView);
        }
    }

    /**
     * Called by the crop view with the edited bitmap. It finishes the job using the pendingPath
     * and pendingHash saved when the crop view was opened, then discards the crop view.
     */
    @Override
    public void onConfirm(Bitmap bmp) {
        processImage(pendingPath, pendingHash, bmp);
        if (cropView != null) {
            cropView.clear();
            baseView.getRootLayout().removeView(cropView);
        }
    }

    /**
     * Backing out of the crop view closes the whole popup, not only the crop screen.
     */
    @Override
    public void onBack() {
        visible = false;
        baseView.getRootLayout().removeView(this);
        if (cropView != null) {
            cropView.clear();
            baseView.getRootLayout().removeView(cropView);
        }
    }

    public void setCallback(BitmapNameListener callback) {
        this.callback = callback;
    }

    public void setListener(BitmapIndexListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's IntPair itself, so later changes the caller makes to that pair affect
     * processing.
     */
    public void setCropRect(IntPair rc) {
        this.cropRect = rc;
    }

    /**
     * Set this before loadImage; onOptionClicked may change it again, since mask sets
     * Sys_AvatarImage_Type and album and camera undo that.
     */
    public void setImageType(ImageType type) {
        this.imageType = type;
    }

    /**
     * Entry point for a picked or captured image, given as a file path or as a bitmap; the bitmap
     * is used when both are present. "Cancel" hides the popup for covers and only clears the
     * highlight for other types. Masks go straight to processImage; every other type is scaled and
     * checked, then either cropped through showCropView or, in one case, processed at once.
     */
    public void loadImage(String path, Bitmap bmp) {
        if (path == "Cancel") {
            if (imageType == ImageType.CoverImage_Type) {
                toggleVisibility();
            } else {
                hideOptions();
            }
        } else if (((path != null && path.length() > 0) || bmp != null)) {
            // The format code is computed even when only a bitmap is given, and onConfirm reuses
            // it through pendingHash.
            pendingHash = AppUtils.getImageFormat(path);
            boolean processImage = false;
            if (ImageType.Sys_AvatarImage_Type == imageType) {
                processImage(path, pendingHash, bmp);
            } else {
                Bitmap bmpEdit = null;
                DataManager tm = baseView.getSession().getBusinessLayer().getSettings();
                if (bmp != null) {
                    if (imageType == ImageType.AvatarImage_Type ||
                            imageType == ImageType.PostCardImage_Type ||
                            imageType == ImageType.CoverImage_Type ||
                            imageType == ImageType.ArchiveBgImage_Type ||
                            imageType == ImageType.ActionImage_Type){
                        // Before cropping, the bitmap is scaled with a limit of 1200 by 1200 for
                        // these five types and 800 by 800 for the rest.
                        bmpEdit = tm.scaleBitmap(bmp, 1200, 1200, false);
                    } else {
                        bmpEdit = tm.scaleBitmap(bmp, 800, 800, false);
                    }
                    processImage = false;
                    showCropView(bmpEdit);
                    // The caller's bitmap is recycled here, so it must not be used after loadImage
                    // returns.
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                } else {
                    if (path == null || path.length() < 0) {
                        processImage = false;
                        bmpEdit = null;
                    } else {
                        CachePathManager.getInstance();
                        long size = CachePathManager.fileLength(path);
                        // A missing or empty file is rejected with a toast and leaves the pending
                        // state unchanged.
                        if (!CachePathManager.fileExists(path) || size <= 0) {
                            Toasts.showToastWithCallback(context,getResources().getString(R.string.upload_pic_noexist), Toast.LENGTH_SHORT,null);
                            return;
                        }
                        // Comparing 100 * size with 1000 * 1024 * 1024 caps files at 10 485 760
                        // bytes. A 12 000 000-byte file gives 1.2e9, which is above 1.048576e9, so
                        // it is refused.
                        if (100L * size > 1000f * 1024 * 1024) {
                            Toasts.showToastWithCallback(context,getResources().getString(R.string.upload_pic_error), Toast.LENGTH_SHORT,null);
                            return;
                        }
                        if (imageType == ImageType.AvatarImage_Type ||
                                imageType == ImageType.PostCardImage_Type ||
                                imageType == ImageType.CoverImage_Type ||
                                imageType == ImageType.ArchiveBgImage_Type ||
                                imageType == ImageType.ActionImage_Type) {
                            bmpEdit = ImageCache.loadScaledFile(path, true,
                                    1200, 1200);
                            showCropView(bmpEdit);
                            processImage = false;
                        } else if (size <= 40 * 10240) { // <= 400k
                            bmpEdit = ImageCache.loadScaledFile(path, true,
                                    800, 800);
                            if (pendingHash != 3) {
                                processImage = false;
                                showCropView(bmpEdit);
                                // Once the crop view is shown the path is blanked, so onConfirm
                                // hands an empty path to processImage.
                                path = "";
                            } else {
                                processImage = true;
                            }
                        } else { // > 400k
                            bmpEdit = ImageCache.loadScaledFile(path, true,
                                    800, 800);
                            path = "";
                            processImage = false;
                            showCropView(bmpEdit);
                        }
                    }
                }
                if (processImage) {
                    processImage(path, pendingHash, bmpEdit);
                } else {
                    // Saved for onConfirm; for the five crop-first types and for a passed bitmap
                    // this is the original path.
                    pendingPath = path;
                }
            }
        } else {
            Toasts.showToastWithCallback(context, getResources().getString(R.string.upload_pic_noexist), Toast.LENGTH_SHORT, null);
        }
    }

    /**
     * Shows or hides the mask option after construction. It needs the mask views the constructor
     * builds only when highlightEnabled and showMask were both true.
     */
    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
        if (this.showMask) {
            maskDivider.setVisibility(View.VISIBLE);
            maskRow.setVisibility(View.VISIBLE);
        } else {
            maskDivider.setVisibility(View.GONE);
            maskRow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns every row to the unselected look: no background and black text.
     */
    public void hideOptions() {
        if(highlightEnabled){
            albumRow.setBackgroundDrawable(null);
            albumText.setTextColor(Color.BLACK);
            cameraRow.setBackgroundDrawable(null);
            cameraText.setTextColor(Color.BLACK);
            if (maskRow != null) {
                maskRow.setBackgroundDrawable(null);
                maskText.setTextColor(Color.BLACK);
            }
        }
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public ImageType getImageType() {
        return imageType;
    }

    /**
     * Forwards row clicks by id; when highlightEnabled is false there are no rows and clicks are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(highlightEnabled){
            if (5004 == v.getId()) {
                onOptionClicked(5004);
            } else if (5005 == v.getId()) {
                onOptionClicked(5005);
            } else if (5007 == v.getId()) {
                onOptionClicked(5007);
            }
        }
    }

    /**
     * Always returns false, so key events are not consumed here and reach other handlers.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
