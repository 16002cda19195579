/*
 * A grid cell that shows one prop image, with a progress indicator until the image arrives, and on
 * long press a popup previewing the prop's animated image. Its state moves from 0 to 1 when
 * PropsPagerView queues a load through resetState, and to 2 when showBitmap puts the image up. The
 * preview popup and GIF view live on the owning page and are created on first use, so all cells of
 * a page share them. showPreview opens them above the cell and hidePreview closes them.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.pl.gif.GifView;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 导航控件的单元格,包含了图片显示和放大镜功能
 * 
 */
public final class PropCell extends FrameLayout {

	final PreviewPage page;
	private ImageView imageView = null;
	private ProgressDialog imageLoader = null;
	private String imageName;
	/** 图片状态：0为空 1为加载中 2为加载完成 */
	private int state = 0;

	public PropCell(PreviewPage page, Context context) {
		super(context);
		this.page = page;
		//进度条的布局方式
		LayoutParams framelayoutparams = new LayoutParams(-1, -1);
		imageView = new ImageView(context);
		imageView.setLayoutParams(framelayoutparams);
		// Hidden until showBitmap runs, so only the progress indicator is visible while loading.
		imageView.setVisibility(View.GONE);
		addView(imageView);

		imageLoader = ProgressDialog.create(context, 1);
		imageLoader.show(this);
	}

	/**
	 * 获得当前显示的图片
	 * 
	 * @return bitmap
	 */
	public final Bitmap getBitmap2() {
		Drawable drawable = imageView.getDrawable();
		// Returns null when nothing is set yet or the drawable is not a bitmap.
		if (drawable != null && (drawable instanceof BitmapDrawable))
			return ((BitmapDrawable) drawable).getBitmap();
		else
			return null;
	}

	/**
	 * 显示图片
	 * 
	 * @param bitmap
	 */
	public final void showBitmap(Bitmap bitmap) {
		imageView.setBackgroundResource(R.drawable.picture_bg_style_out);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		state = 2;
		imageLoader.reset();

	}

	/**
	 * 设置图片名称
	 * 
	 * @param imagename
	 */
	public final void setImageName(String imagename) {
		imageName = imagename;
	}

	/**
	 * 获得单元格的状态
	 * 
	 * @return state
	 */
	public final int getState() {
		return state;
	}

	/**
	 * 将单元格标记为加载中
	 */
	public final void resetState(){
		state = 1;
	}
	
	/**
	 * 显示图片的预览
	 */
	final void showPreview(){
		//路径对象
		CachePathManager.getInstance();
		String filePath = CachePathManager.getPictureDownloadPath(ImageType.PropsNormal, imageName);
		java.io.InputStream stream = null;
		// A missing downloaded file is only logged; stream stays null and the asset path below is
		// tried.
		try{
			CachePathManager.getInstance();
			stream = CachePathManager.openInputStream(filePath);
		}catch(FileNotFoundException ex){
			Logger.log(ex.getMessage());
		}
		//缓存文件不存在的情况下，从资源中打开
		if(stream == null){
			CachePathManager.getInstance();
			filePath = CachePathManager.getPictureCachePath(ImageType.PropsNormal, imageName);
			//获得资源数据部分的地址，这里要通过资源通道去打开
			stream = DataManager.openAssetPath(getContext(), filePath);
		}
		// With neither source available, no popup is shown or created.
		if(stream == null){
			return;
		}
        // Built once per page; later previews only swap the GIF stream.
        if(page.popup == null && page.popup == null){
			page.popup = new PopupWindow(getContext());
			page.popup.setFocusable(false);
			
			//获得道具以源显示 大小尺寸
			IntPair imageSize = ImageLoader.sizeFor(ImageType.PropsNormal);
			
			page.popup.setWidth(imageSize.first);
			page.popup.setHeight(imageSize.second);
			
			final LinearLayout mLayout = new LinearLayout(getContext());
			mLayout.setBackgroundResource(R.drawable.corner_border);
			
			//GIF表情动画
			page.gifView = new GifView(getContext());
			
			mLayout.addView(page.gifView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			page.popup.setContentView(mLayout);
		}
		page.gifView.setGifStream(stream);
		//显示控件的屏幕区域
		Rect rect = new Rect();
		imageView.getGlobalVisibleRect(rect);
		final int popupHeight = page.popup.getHeight();
		// The offset is the cell's center x minus half the screen width. A cell spanning 200 to
		// 300 on a 480-wide screen gives (500 - 480) / 2 = 10.
		final int xPos = (rect.left + rect.right - ScreenConfig.screenWidth)/2;
		// y is the cell's top minus the popup height, so the popup's lower edge meets the cell's
		// top.
		page.popup.showAtLocation(imageView, Gravity.TOP, xPos, (rect.top - popupHeight));
	}
	
	final void hidePreview(){
		// Does nothing when no preview was built or it is already closed; otherwise the GIF is
		// stopped along with the popup.
		if(page.popup != null && page.popup.isShowing()){
			page.popup.dismiss();
			page.gifView.stop();
		}
	}
	
}
