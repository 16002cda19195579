/*
 * Shows an overlay dialog that lists scratch animations in a grid, previews the chosen one as a
 * GIF and hands its file name to a TextSubmitListener. The constructor builds the whole tree once:
 * a dimmed full-screen background that dismisses on click or touch, a centred panel with a close
 * icon and the grid, and a hidden result panel holding the GifView with ok and cancel buttons.
 * Grid taps go to ScratchItemClickListener, which records selectedIndex and posts a task for the
 * tapped URL. showPreview loads that animation and reveals the result panel. show attaches the
 * dialog to the host's root layout, and dismiss detaches it and resets the preview state.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.pl.gif.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ScratchDialogView extends RelativeLayout implements View.OnClickListener {
   /**
    * The host supplies the root layout the dialog attaches to, plus the business layer and
    * session.
    */
   BaseView host;
   Context context;
   /**
    * Holds the String URLs built by loadScratchItems. The adapter is given this same list.
    */
   private List scratchItems;

   private ScratchGridAdapter adapter;

   private TextSubmitListener listener;

   private boolean visible = false;
   /**
    * The grid position last tapped. ScratchItemClickListener sets it and the ok button reads it.
    */
   int selectedIndex;
   /**
    * While this is set, ScratchItemClickListener posts no preview task. hideResult clears it.
    */
   boolean locked = false;
   RelativeLayout resultPanel;
   GifView gifView;
   /**
    * The URL whose GIF stream is currently loaded in gifView. It is null after dismiss, so the
    * next preview always reloads.
    */
   String currentUrl;
   public ScratchDialogView(final Context context, final BaseView host) {
      super(context);
      this.context = context;
      this.host = host;

      // The whole-screen background closes the dialog. The inner panels below block this by taking
      // clicks themselves.
      setOnClickListener(new DismissClickListener(this));
      setOnTouchListener(new DismissTouchListener(this));

      setBackgroundColor(getResources().getColor(R.color.translucence));
      // Alpha 60 out of 255 gives a faint dimming.
      getBackground().setAlpha(60);

      RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      rlp.setMargins(ScreenConfig.largeSpace, ScreenConfig.largeSpace, ScreenConfig.largeSpace, ScreenConfig.largeSpace);

      LinearLayout contentLayout = new LinearLayout(this.context);
      contentLayout.setId(5);
      contentLayout.setLayoutParams(rlp);
      contentLayout.setOrientation(LinearLayout.VERTICAL);
      contentLayout.setGravity(Gravity.CENTER);
      contentLayout.setBackgroundResource(R.drawable.ic_scratch_bg);
      // Setting even a null click listener makes the panel clickable, so taps on it are consumed
      // and do not reach the dismissing background.
      contentLayout.setOnClickListener(null);
      contentLayout.setOnTouchListener(null);
      addView(contentLayout);

      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The close icon is aligned to the top-right corner of the content panel (id 5).
      rlp.addRule(RelativeLayout.ALIGN_TOP, 5);
      rlp.addRule(RelativeLayout.ALIGN_RIGHT, 5);

      ImageView close = new ImageView(this.context);
      close.setId(6);
      close.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
      close.setBackgroundResource(R.drawable.menuclose);
      AppUtils.measureWrapHeight(close);
      // Negative margins of half the icon's measured size make it straddle the corner. A 40 px
      // icon gets -20 on the right and top.
      rlp.rightMargin = -close.getMeasuredWidth() / 2;  
      rlp.topMargin = -close.getMeasuredHeight() / 2;
      close.setLayoutParams(rlp);
      close.setOnClickListener(this);
      addView(close);

      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.CENTER_HORIZONTAL;
      llp.setMargins(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
      TextView tv= new TextView(context);
      tv.setLayoutParams(llp);
      tv.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
      tv.setTextColor(Color.DKGRAY);
      tv.setText(R.string.scratch_ta_ways);
      contentLayout.addView(tv);

      final IntPair size = ImageLoader.sizeFor(ImageType.ScratchTASmall);
      llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.CENTER;
      GridView gridView = new GridView(this.context);
      gridView.setLayoutParams(llp);
      gridView.setGravity(Gravity.CENTER);
      // Column width comes from the small thumbnail size. AUTO_FIT then fits as many columns as
      // the width allows.
      gridView.setColumnWidth(size.first);
      gridView.setVerticalSpacing(ScreenConfig.smallerSpace);
      gridView.setHorizontalSpacing(ScreenConfig.smallerSpace);
      gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      gridView.setNumColumns(GridView.AUTO_FIT);
      gridView.setSelected(true);

      contentLayout.addView(gridView);
      // This has to run before the adapter is created, because the adapter is given scratchItems.
      loadScratchItems();

      adapter = new ScratchGridAdapter(this.context, this.host, scratchItems);
      gridView.setAdapter(adapter);

      gridView.setOnItemClickListener(new ScratchItemClickListener(this, gridView));

      rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      resultPanel = new RelativeLayout(this.context);
      resultPanel.setLayoutParams(rlp);
      resultPanel.setGravity(Gravity.CENTER);
      resultPanel.setBackgroundColor(getResources().getColor(R.color.translucence));
      resultPanel.getBackground().setAlpha(60);
      // The result panel stays hidden until showPreview finds a stream, and hideResult hides it
      // again.
      resultPanel.setVisibility(View.INVISIBLE);
      resultPanel.setOnClickListener(null);
      addView(resultPanel);

      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      LinearLayout gifLayout = new LinearLayout(this.context);
      gifLayout.setId(1);
      gifLayout.setLayoutParams(rlp);
      gifLayout.setBackgroundColor(Color.WHITE);
      resultPanel.addView(gifLayout);

      llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.CENTER;
      gifView = new GifView(this.context);
      gifView.setId(2);
      gifView.setLayoutParams(llp);
      gifLayout.addView(gifView);

      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      // The button row sits under the GIF box (id 1).
      rlp.addRule(RelativeLayout.BELOW, 1);//gifLayout
      rlp.setMargins(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
      LinearLayout horizontalLayout = new LinearLayout(context);
      horizontalLayout.setLayoutParams(rlp);
      horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
      resultPanel.addView(horizontalLayout);

      llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      llp.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
      Button ok = new Button(context);
      ok.setId(3);
      ok.setLayoutParams(llp);
      ok.setBackgroundResource(R.drawable.ic_btn_yellow);
      ok.setTextColor(Color.WHITE);
      ok.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
      ok.setText(R.string.button_select);
      ok.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
      ok.setOnClickListener(this);
      horizontalLayout.addView(ok);

      Button cancel = new Button(context);
      cancel.setId(4);
      cancel.setLayoutParams(llp);
      cancel.setBackgroundResource(R.drawable.ic_gray_black);
      cancel.setTextColor(Color.WHITE);
      cancel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
      cancel.setText(R.string.button_cancel);
      cancel.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
      cancel.setOnClickListener(this);
      horizontalLayout.addView(cancel);
   }

   // loads the selected scratch animation into the preview panel and shows it
   static void showPreview(final ScratchDialogView dialog, final String url) {
      dialog.host.getBusinessLayer().getSettings();
      // A null stream, such as an asset that cannot be opened, leaves everything unchanged and the
      // panel hidden.
      final InputStream stream = DataManager.openAsset(dialog.context, ImageType.ScratchTANormal, url);
      if(stream != null) {
         // For the URL that is already loaded, the new stream is closed unused and the GIF is not
         // reset.
         if(!url.equals(dialog.currentUrl)) {
            dialog.currentUrl = url;
            dialog.gifView.setGifStream(stream);
         } else {
            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         // A binder, if one is returned, is also bound to gifView after the stream is set.
         final ImageBinder binder = dialog.host.getBusinessLayer().getSettings()
               .getMediaDefaultView(ImageType.ScratchTANormal, url, dialog.host);
         if(binder != null) {
            binder.bindTo(dialog.gifView, dialog.host);
         }
         // The GIF's content can change size, so a new layout pass is requested before the panel
         // is shown.
         dialog.gifView.requestLayout();
         dialog.resultPanel.setVisibility(View.VISIBLE);
      }
   }

   private void hideResult() {
      resultPanel.setVisibility(View.INVISIBLE);
      locked = false;
   }

   public final void show() {
      // The dialog is removed first so that adding it again cannot fail because it already has a
      // parent.
      if(host.getRootLayout().getChildCount() > 0)
         host.getRootLayout().removeView(this);
      host.getRootLayout().addView(this);
      // Refreshes the grid from scratchItems every time the dialog is shown.
      adapter.notifyDataSetChanged();
      visible = true;
   }

   public final void setListener(final TextSubmitListener userOperateListener) {
      listener = userOperateListener;
   }

   public final void dismiss() {
      host.getRootLayout().removeView(this);

      visible = false;
      // Dismissing also hides the preview, clears the lock, stops the GIF and forgets currentUrl,
      // so the next show starts fresh.
      hideResult();
      if(gifView  != null)
         gifView.stop();
      currentUrl = null;
   }

   private void loadScratchItems() {
      // The same list object is reused, so an adapter already holding it sees the new contents.
      if(scratchItems == null)
         scratchItems = new ArrayList();
      scratchItems.clear();
      final String[] items = getResources().getStringArray(R.array.scratches);
      final ServerInfoMessage im = host.getBusinessLayer().getServerInfo();
      // With no server info, the list stays empty and the grid shows nothing.
      if(im != null) {
         final String baseUrl = im.getHost2();
         for(final String url : items) {
            final IntPair size = ImageLoader.sizeFor(ImageType.ScratchTANormal);
            final StringBuffer sb = new StringBuffer();
            // Each entry is host2 + name + "&" + width + "&" + height + ".gif". For example, "H/"
            // and "a/b" at 120×90 give "H/a/b&120&90.gif".
            sb.append(baseUrl).append(url).append("&").append(size.first).append("&").append(size.second).append(".gif");
            scratchItems.add(sb.toString());
         }
      }
   }

   @Override
   public final void onClick(final View v) {
      switch(v.getId()) {
      default:
         break;
      case 6: // close
      case 4: // cancel
         // Cancel only hides the preview and leaves the grid open. Close dismisses the whole
         // dialog.
         if(v.getId() == 4) {
            hideResult();
         } else {
            dismiss();
         }
         break;
      case 3: // ok
         // With no listener set, ok does nothing and the dialog stays open.
         if(null != listener) {
            final String selectedUri = (String) scratchItems.get(selectedIndex);
            // Takes the last path segment before the first "&". For "H/a/b&120&90.gif" the part
            // before "&" is "H/a/b", its last index is 2, and the result is "b".
            final int index = selectedUri.split("&")[0].split("/").length - 1;
            final String fileName = selectedUri.split("&")[0].split("/")[index];
            listener.onSubmit(fileName);
            dismiss();
         }
         break;
      }
   }
}
