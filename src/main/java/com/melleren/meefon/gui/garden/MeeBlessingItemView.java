/*
 * List row that shows a blessing as one image centred inside a framed box. The constructor builds
 * the fixed layout and sizes the image from ImageLoader's MeeBlessingNormal dimensions.
 * setTextItem then fills that image, either from a server URL through the settings' image binder
 * or with the postcard_small drawable.
 */
package com.melleren.meefon.gui.garden;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextItem;

public final class MeeBlessingItemView extends IconTextView {
    private ImageView image;

    /**
     * Fixed value returned by getId, set to 27 in the constructor.
     */
    private int itemId;

    private RelativeLayout container;

    public MeeBlessingItemView(Context context) {
        super(context);

        itemId = 27;

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container = new RelativeLayout(context);
        container.setLayoutParams(containerParams);
        // Top padding uses largeSpace while the other three sides use defaultSpace.
        container.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
                        ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
        container.setBackgroundResource(R.drawable.pop_box_bg);
        addView(container);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        image = new ImageView(context);
        image.setLayoutParams(imageParams);
        image.setId(1);

        UiController.getInstance().getBusinessLayer().getSettings();
        IntPair size = ImageLoader.sizeFor(ImageType.MeeBlessingNormal);
        // Minimum height and width, so the empty image view already reserves the MeeBlessingNormal
        // size before any bitmap is bound.
        image.setMinimumHeight(size.second);
        image.setMinimumWidth(size.first);
        container.addView(image);
    }

    /**
     * Returns itemId, so setId calls on this view do not change what getId reports.
     */
    @Override
    public final int getId() {
        return itemId;
    }

    @Override
    public final void setTextItem(TextItem textItem) {
        SessionInfo info = null;

        // Any item that is not a SessionInfo leaves info null, which leads to the postcard_small
        // fallback below.
        if (textItem instanceof SessionInfo) {
            info = (SessionInfo) textItem;
        }

        // context must be a BaseView.
        BaseView hostView = (BaseView) context;

        // A null context skips all image work and leaves the image as it was.
        if (hostView != null) {
            String url = info != null ? info.getServerAddress() : null;
            if (!TextUtils.isEmpty(url)) {
                ImageBinder binder = hostView.getBusinessLayer().getSettings()
                                .getMediaDefaultView(ImageType.MeeBlessingNormal, url, hostView);
                // A missing binder for the URL also falls back to postcard_small, so in this
                // branch every path sets the image and none keeps a bitmap from an earlier item.
                if (binder != null) {
                    binder.bindTo(image, hostView);
                } else {
                    image.setImageResource(R.drawable.postcard_small);
                }
            } else {
                image.setImageResource(R.drawable.postcard_small);
            }
        }
    }
}
