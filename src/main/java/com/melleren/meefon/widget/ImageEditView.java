/*
 * Builds the full-screen crop editor. A CropPreviewView fills the frame, a top bar holds back (id
 * 1) and confirm (id 2), and a bottom bar holds rotate (id 3) and two zoom buttons (ids 4 and 5).
 * It keeps the source bitmap and passes the listener's resized copies to the crop view, while
 * imageSize tracks the size of the copy shown. onClick dispatches on the ids set here, so the ids
 * and the switch must stay in step. CropPreviewView also reads the package-visible listener to
 * scale its crops.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;

public final class ImageEditView extends FrameLayout implements View.OnClickListener
{
    private Context context = null;
    /**
     * The source bitmap, owned and recycled here; zooming always resizes from it rather than from
     * the copy on screen.
     */
    private Bitmap bitmap = null;
    private CropPreviewView cropView = null;
    /**
     * Requested size for the next resize; after each successful resize it is replaced by the size
     * actually returned.
     */
    private IntPair imageSize = null;
    ImageEditListener listener = null;
    private ImageType imageType = ImageType.AvatarImage_Type;

    public ImageEditView(Context context, ImageEditListener listener, Bitmap srcBitmap, ImageType previewType)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bitmap = srcBitmap;
        this.imageType = previewType;
		// The first resize asks for the screen size.
		this.imageSize = new IntPair(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        
		LayoutParams mainParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(mainParam);
		
		LayoutParams imageParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The crop view is added first so that the bars added later are drawn over it in the
        // FrameLayout.
        cropView = new CropPreviewView(this, this.context, this.imageType);
		cropView.setLayoutParams(imageParam);
		cropView.setBackgroundColor(Color.BLACK);
		addView(cropView);		
        
        if (null != listener)
        {
			// imageSize then holds the real size returned, which may differ from the request; if
			// resize returns null, the crop view stays empty.
			Bitmap bitimage = listener.resize(this.bitmap, this.imageSize.first, this.imageSize.second, false);
			if (null != bitimage)
			{
				imageSize.first = bitimage.getWidth();
				imageSize.second = bitimage.getHeight();
		        cropView.setBitmap(bitimage);
			}
        }
        
        LayoutParams topParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topParam.gravity = Gravity.TOP;
        
		RelativeLayout topLayout = new RelativeLayout(this.context);
        topLayout.setLayoutParams(topParam);
        topLayout.setBackgroundResource(R.drawable.ic_top_bg_translucence);
        topLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
		addView(topLayout);
		
        RelativeLayout.LayoutParams cancelButParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelButParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cancelButParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ImageButton cancelButton = new ImageButton(this.context);
        // Ids 1 to 5 on these buttons are the cases handled in onClick.
        cancelButton.setId(1);
        cancelButton.setBackgroundResource(R.drawable.ic_btn_back);
        cancelButton.setLayoutParams(cancelButParam);
        cancelButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
        cancelButton.setOnClickListener(this);
        topLayout.addView(cancelButton);

        RelativeLayout.LayoutParams confirmButParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmButParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        confirmButParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        Button confirmButton = new Button(this.context);
        confirmButton.setId(2);
        confirmButton.setBackgroundResource(R.drawable.ic_btn_yellow);
        confirmButton.setText(R.string.button_ok);
        confirmButton.setLayoutParams(confirmButParam);
        confirmButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        confirmButton.setTextColor(this.context.getResources().getColor(R.color.white));
        confirmButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
        confirmButton.setOnClickListener(this);
        topLayout.addView(confirmButton);
		
        LayoutParams bottomParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParam.gravity = Gravity.BOTTOM;

        RelativeLayout bottomLayout = new RelativeLayout(this.context);
        bottomLayout.setLayoutParams(bottomParam);
        bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg_translucence);
        bottomLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        addView(bottomLayout);
        
        RelativeLayout.LayoutParams rotateParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rotateParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rotateParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ImageView rotateButton = new ImageView(this.context);
        rotateButton.setId(3);
        rotateButton.setImageResource(R.drawable.rotate_image);
        rotateButton.setLayoutParams(rotateParam);
        rotateButton.setOnClickListener(this);
        bottomLayout.addView(rotateButton);
        
        RelativeLayout.LayoutParams zoomParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        zoomParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        LinearLayout zoomLayout = new LinearLayout(this.context);
        zoomLayout.setLayoutParams(zoomParam);
        bottomLayout.addView(zoomLayout);
        
        LinearLayout.LayoutParams zoomInParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomInParam.gravity = Gravity.CENTER_VERTICAL;
        ImageView zoomOut = new ImageView(this.context);
        zoomOut.setLayoutParams(zoomInParam);
        zoomOut.setImageResource(R.drawable.zoomin);
        zoomOut.setOnClickListener(this);
        // Id 4 shrinks the image by 7/8 in onClick.
        zoomOut.setId(4);
        zoomLayout.addView(zoomOut);

        LinearLayout.LayoutParams zoomOutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomOutParam.gravity = Gravity.CENTER_VERTICAL;
        ImageView zoomIn = new ImageView(this.context);
        zoomIn.setLayoutParams(zoomOutParam);
        zoomIn.setImageResource(R.drawable.zoomout);
        zoomIn.setOnClickListener(this);
        // Id 5 enlarges the image by 9/8 in onClick.
        zoomIn.setId(5);
        zoomLayout.addView(zoomIn);
    }

    /**
     * Recycles both the source and the crop view's bitmap; the editor shows nothing until
     * setBitmap is called again.
     */
    public final void clear()
    {
        if ((null != bitmap) && (!bitmap.isRecycled()))
        	bitmap.recycle();
        bitmap = null;
		cropView.recycle();
    }

    /**
     * Recycles the old source and takes ownership of the new one, then resizes from the screen
     * size, as the constructor does.
     */
    public final void setBitmap(Bitmap newBitmap)
    {
        if ((null != bitmap) && (!bitmap.isRecycled()))
        	bitmap.recycle();
        bitmap = newBitmap;
		imageSize.first = ScreenConfig.screenWidth;
		imageSize.second = ScreenConfig.screenHeight;
        if (null != listener)
        {
			Bitmap bitimage = listener.resize(this.bitmap, this.imageSize.first, this.imageSize.second, false);
			if (null != bitimage)
			{
				imageSize.first = bitimage.getWidth();
				imageSize.second = bitimage.getHeight();
		        cropView.setBitmap(bitimage);
		        // Re-centres the new image; this needs the crop view to have drawn, been touched
		        // or cropped at least once, so that its center exists.
		        cropView.resetCenter();
			}
        }
    }
    
    /**
     * Both views keep their own type; the crop view uses it to pick its mask and crop size.
     */
    public final void setImageType(ImageType type)
    {
    	imageType = type;
    	cropView.setImageType(imageType);
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
        /*** Button Listener ***/
        case 1:
            if (null != listener)
                listener.onBack();
            break;
        case 2:
            if (null != listener)
            {
            	// Every crop type confirms with the cropped bitmap, which is null when the crop
            	// ran out of memory; any other type confirms with the whole source bitmap.
            	if (ImageType.AvatarImage_Type == imageType
            			|| ImageType.PostCardImage_Type == imageType
            			|| ImageType.CoverImage_Type == imageType
            			|| ImageType.ArchiveBgImage_Type == imageType
            			|| ImageType.ActionImage_Type == imageType) {
            		Bitmap newBitmap = cropView.cropBitmap();
            		listener.onConfirm(newBitmap);
            	} else {
            		listener.onConfirm(this.bitmap);
            	}
            }
            break;
        case 3:
        	do {
        		// Source and displayed copy are rotated separately; the source is replaced only
        		// when its rotation returned a bitmap.
        		Bitmap newBitmap = ImageCache.rotate90(bitmap);
        		if (null != newBitmap) {
        			if ((null != bitmap) && (!bitmap.isRecycled()))
        	        	bitmap.recycle();
        			bitmap = newBitmap;
        		}	        		
				cropView.rotate();
				
				// imageSize follows the rotated display copy, so the next zoom starts from the
				// rotated size.
				Bitmap selectBitmap = cropView.getBitmap();
				if (null != selectBitmap) {
					imageSize.first = selectBitmap.getWidth();
					imageSize.second = selectBitmap.getHeight();
				}
        	} while(false);
            break;
        case 4:
			// Shrinks by 7/8 with integer division, and only while both sides exceed 8; for
			// example, 480×800 becomes 420×700.
			if (this.imageSize.first > 8 && this.imageSize.second > 8)
			{
				imageSize.first = imageSize.first * 7 / 8;
				imageSize.second = imageSize.second * 7 / 8;
		        if (null != listener)
		        {
					// Passes true as the zoom flag; the crop view's center is left alone, so the
					// image stays where it was dragged.
					Bitmap bitimage = listener.resize(this.bitmap, this.imageSize.first, this.imageSize.second, true);
					if (null != bitimage)
					{
						imageSize.first = bitimage.getWidth();
						imageSize.second = bitimage.getHeight();
				        cropView.setBitmap(bitimage);
					}
		        }
			}
            break;
        case 5:
			// Grows by 9/8 with integer division; for example, 420×700 becomes 472×787.
			imageSize.first = imageSize.first * 9 / 8;
			imageSize.second = imageSize.second * 9 / 8;
	        if (null != listener)
	        {
				Bitmap bitimage = listener.resize(this.bitmap, this.imageSize.first, this.imageSize.second, true);
				if (null != bitimage)
				{
					imageSize.first = bitimage.getWidth();
					imageSize.second = bitimage.getHeight();
			        cropView.setBitmap(bitimage);
				}
	        }
            break;
        default:
            break;
        }
    }
}
