/*
 * Shows prop grids one page at a time, with a row of page dots below. setItems replaces the item
 * list, sizes a grid from the PropsSmall image size and the screen, and builds one PropsGridPage
 * and one dot per page inside a NavigationControl. onSlideStateChange binds cached images or
 * queues image loads for the current page's cells and moves the focused dot. A cell tap comes back
 * through onItemClick and sends the matching SessionInfo to the ChatInputView callback.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.widget.NavigationControl;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具分页面板，每页为一个道具网格，底部为页码指示点。
 */
public final class PropsPagerView2 extends LinearLayout implements SlideStateListener {
    private Context context = null;
    private LinearLayout indicatorLayout;

    BaseView baseView = null;
    private ChatInputView callback = null;

    /**
     * Holds SessionInfo entries; onItemClick and onSlideStateChange cast them.
     */
    private List items = new ArrayList();

    /**
     * Created by the first setItems call, together with indicatorLayout, and reused by later
     * calls.
     */
    private NavigationControl pager = null;
    private int pageHeight = 0;

    private ImageView[] dots = null;

    public PropsPagerView2(Context context, BaseView baseView, ChatInputView callback) {
        super(context);
        this.context = context;
        this.baseView = baseView;
        this.callback = callback;
        // Height of the dot strip: the focused dot image's height plus two smallSpace gaps.
        this.pageHeight = 2 * ScreenConfig.smallSpace 
                + ImageCache.decodeResource(context, R.drawable.ic_point_focus).getHeight();

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParam);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.honey_word_props_bg);
    }

    public final int getItemCount() {
        if (items.size() <= 0) {
            return 0;
        }

        return items.size();
    }

    /**
     * Binds only the PropCell entries of cells; a null binder changes nothing.
     */
    public final void bindImages(ImageBinder binder, String requestUrl, List cells) {
        if (binder != null) {
            for (int i = 0; i < cells.size(); i++) {
                Object v = cells.get(i);
                if (v instanceof PropCell) {
                    PropCell cell = (PropCell) v;
                    binder.bindTo(cell, baseView);
                    cell.setImageName(requestUrl);
                }
            }
        }
    }
    
    public final void onItemClick(PropsGridPage pageView, int cellIndex) {
        int rows = pageView.getRows();
        int columns = pageView.getColumns();
        // Uses the same row-major formula PropsGridPage uses to build cells: for page 1 of a 2 by
        // 5 grid, cell 3 gives 2*1*5 + 3 = 13.
        int itemIndex = rows * pageView.getPageIndex() * columns + cellIndex; 
        if (itemIndex < this.items.size() && itemIndex >= 0) {
            SessionInfo entry = (SessionInfo) items.get(itemIndex);
            callback.sendMediaItem(entry);
        }
    }
    
    @Override
    public final void onSlideStateChange(SlideState state) {
        // Only the two sliding states trigger image binding and dot updates; other states leave
        // the page as it is.
        if (SlideState.LeftSliding == state || SlideState.RightSlidging == state) {
            int pageCursor = pager.getCurrentIndex();
            PropsGridPage pageView = (PropsGridPage) pager.getChildAt(pageCursor);
            if (pageView != null) {
                int rows = pageView.getRows();
                int columns = pageView.getColumns();
                int pageIndex = pageView.getPageIndex();
        
                // Collects every cell on this page that has no cached binder, and load() at the
                // end sends them all together.
                Request loadRequest = UiController.getInstance().getPageManager().createResultRequest(
                        3, baseView);
                PropCell[][] cells = pageView.getCells();
                PropCell cell = null;
                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        cell = cells[row][column];
                        int itemIndex = pageIndex * rows * columns + row * columns + column;
                        // As in PropsGridPage.buildCells, the first out-of-range index ends the
                        // row, which also skips the null cells that were never created.
                        if (itemIndex < 0 || itemIndex >= this.items.size()) {
                            break;
                        }
                        SessionInfo entry = (SessionInfo) items.get(itemIndex);
                        if (entry != null) {
                            String imageName = entry.getServerAddress();
                            ImageBinder binder = null;
                            // An empty server address gets no binder lookup, so that cell goes to
                            // the load request if its state is 0.
                            if (imageName.length() > 0) {
                                binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingNormal, 
                                        imageName, baseView);
                            }
                            cell.setImageName(imageName);
                            // A cached binder is bound at once; without one, only cells in state 0
                            // are queued, and resetState is called after each is queued.
                            if (binder == null && cell.getState() == 0) {
                                loadRequest.addTypedItem(imageName, 
                                        ImageType.MeeBlessingNormal, cell);
                                cell.resetState();
                            } else {
                                if (binder != null) binder.bindTo(cell, baseView);
                            }
                        }
                    }
                }
                loadRequest.load();
            }
            // The dot at the pager's current index gets the focus image, and every other dot gets
            // the unfocused one.
            if (dots != null) {
                for (int i = 0; i < dots.length; i++) {
                    if (i == pageCursor) {
                        dots[i].setImageResource(R.drawable.ic_point_focus);
                    } else {
                        dots[i].setImageResource(R.drawable.ic_point_unfocus);
                    }
                }
            }
        }
    }
    
    public final void setItems(List newItems) {
        items.clear();
        // 同一个实例，直接set，刷新View
        int pageIndex = 0;
        // The first call builds the pager, a third of the screen tall, and the dot strip. Later
        // calls clear their children and remember the current page so the rebuilt view returns to
        // it.
        if (pager == null) {
            int height = ScreenConfig.screenHeight / 3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, height);
            pager = new NavigationControl(context, null);
            pager.setLayoutParams(lp);
            pager.setSlideStateListener(this);
            this.addView(pager);

            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setLayoutParams(lp);
            indicatorLayout.setPadding(0, 0, 0, ScreenConfig.smallSpace);
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicatorLayout.setGravity(Gravity.CENTER);
            this.addView(indicatorLayout);
        } else {
            pageIndex = pager.getCurrentIndex();
            indicatorLayout.removeAllViews();
            pager.removeAllViews();
        }

        // Entries are copied into the panel's own list, so later changes to newItems are not seen
        // here.
        items.addAll(newItems);
        
        int itemCount = items.size();
        baseView.getBusinessLayer().getSettings();
        IntPair size = ImageLoader.sizeFor(ImageType.PropsSmall);
        // 计算每个表情的spacing
        IntPair spacing = new IntPair(0, 0);
        // Columns and rows are how many small prop images fit across the screen width and into a
        // third of its height, and the leftover space is split evenly into margins. Example: width
        // 720 and image width 160 give 4 columns and a gap of (720 - 640) / 4 = 20.
        int columns = ScreenConfig.screenWidth / size.first;
        spacing.first = (ScreenConfig.screenWidth - size.first * columns) / columns;
        int rows = (ScreenConfig.screenHeight / 3) / size.second;
        spacing.second = ((ScreenConfig.screenHeight / 3) - size.second * rows) / rows;
        // Ceiling division: 25 items on a 2 by 4 grid give 3 full pages and 1 left over, so 4
        // pages.
        int pageCount = itemCount / (rows * columns);
        int surplus = itemCount % (rows * columns);
        pageCount = surplus == 0 ? pageCount : pageCount + 1;
        
        for (int z = 0; z < pageCount; z++) {
            PropsGridPage pageView =
                    new PropsGridPage(this, context, this, z, rows, columns, size, spacing);
            pager.addView(pageView);
        }
        
        LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imgLP.setMargins(2, 0, 2, 0);
        // One dot per page, all unfocused at first; the focus image is set only in
        // onSlideStateChange.
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setLayoutParams(imgLP);
            dots[i].setImageResource(R.drawable.ic_point_unfocus);
            indicatorLayout.addView(dots[i]);
        }

        // Returns to the page index remembered above, or to page 0 on the first call.
        pager.slideTo(pageIndex, SlideState.RightSlidging);
    }    
}
