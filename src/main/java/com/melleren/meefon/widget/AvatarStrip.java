/*
 * A horizontally scrolling row of avatar images, where each cell wraps an ImageView whose id is
 * its 1-based slot and whose taps go to the shared click and long-click listeners. Two parallel
 * lists back the row: names, and avatars, which may also end with the addItem placeholder while
 * fewer than four names exist. The listener classes in this package read and change these
 * package-private fields directly, and redraw cells through addAvatarView. The visible views live
 * in scrollContainer, which attachTo places into a parent.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapIndexListener;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class AvatarStrip extends LinearLayout {
	Context context;
	/**
	 * Popup that the click listener configures and toggles on each tap of the placeholder.
	 */
	ImagePopup editor;
	/**
	 * Passed to editor.setCallback when an add is requested.
	 */
	BitmapNameListener options;
	/**
	 * Passed to editor.setListener on an add tap; null until setPicker is called.
	 */
	BitmapIndexListener picker;

	/**
	 * Child order is slot order: child k - 1 holds slot k.
	 */
	LinearLayout avatarRow;
	LinearLayout scrollContainer;
	/**
	 * Scratch cell, reassigned on every addAvatarView call.
	 */
	private LinearLayout currentCell;
	/**
	 * 0-based slot of the last tapped placeholder; reset sets it to 0.
	 */
	int selectedIndex;
	/**
	 * One shared placeholder instance; addAvatarView finds it by reference and the listeners by
	 * equals.
	 */
	ImageBinder addItem;

	/**
	 * Index k of names matches index k of avatars; avatars may carry the placeholder as an extra
	 * last entry.
	 */
	List names = new ArrayList();
	List avatars = new ArrayList();
	private BaseView baseView = null;

	private OnLongClickListener longClickListener = new AvatarLongClickListener(this);
	private OnClickListener clickListener = new AvatarClickListener(this);

	AvatarStripCallback callback;

	/**
	 * The lists are kept by reference. init appends to avatars whenever names is null or has fewer
	 * than four entries, so avatars must then be mutable.
	 */
	public AvatarStrip(Context paramContext, ImagePopup paramImagePopup,
			BitmapNameListener paramBitmapNameListener,
			List paramArrayList1, List paramArrayList2, BaseView baseView) {
		super(paramContext);
		this.context = paramContext;
		this.options = paramBitmapNameListener;
		this.editor = paramImagePopup;
		this.names = paramArrayList1;
		this.avatars = paramArrayList2;
		this.baseView = baseView;
		init();
	}

	/**
	 * Inserts a cell at row position i - 1, so i is the 1-based slot and i - 1 must not exceed the
	 * current child count. Inserting shifts later cells right without renumbering their ids, so
	 * callers first remove the cells after the slot and then re-add them in order.
	 */
	void addAvatarView(int i, ImageBinder paramImageBinder) {
		LinearLayout.LayoutParams localLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.setMargins(0, ScreenConfig.smallSpace, ScreenConfig.defaultSpace,
				ScreenConfig.smallSpace);

		currentCell = new LinearLayout(context);
		currentCell.setLayoutParams(localLayoutParams);
		this.avatarRow.addView(this.currentCell, i - 1);

		IntPair pi = ImageLoader.sizeFor(ImageType.AvatarBig);

		localLayoutParams = new LinearLayout.LayoutParams(pi.first, pi.second);
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		ImageView imageView = new ImageView(context);
		// the view id is the 1-based slot position
		imageView.setId(i);

		// This is a reference check, so only the exact addItem instance gets the add_photo
		// background in place of binding.
		if (addItem != paramImageBinder)
			paramImageBinder.bindTo(imageView, baseView);
		else
			imageView.setBackgroundResource(R.drawable.add_photo);
		imageView.setLayoutParams(localLayoutParams);
		imageView.setOnClickListener(this.clickListener);
		imageView.setOnLongClickListener(this.longClickListener);
		this.currentCell.addView(imageView);
	}

	private void init() {
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The nesting is scrollContainer, then a HorizontalScrollView, then avatarRow, whose cells
		// scroll sideways.
		this.scrollContainer = new LinearLayout(this.context);
		this.scrollContainer.setOrientation(0);
		this.scrollContainer.setLayoutParams(localLayoutParams);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		HorizontalScrollView localHorizontalScrollView = new HorizontalScrollView(
				this.context);
		localHorizontalScrollView.setLayoutParams(localLayoutParams2);
		this.scrollContainer.addView(localHorizontalScrollView);
		this.avatarRow = new LinearLayout(this.context);
		this.avatarRow.setPadding(ScreenConfig.defaultSpace, 0,
				ScreenConfig.smallSpace, 0);
		localHorizontalScrollView.addView(this.avatarRow);
		Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_photo_normal);
		// Placeholder binder built from add_photo_normal; it is never bound to a view.
		this.addItem = new ImageBinder(null, localBitmap, null);
		int i;
		// With no names, only the placeholder is drawn, as slot 1.
		if(names == null) {
			avatars.add(this.addItem);
			addAvatarView(1, this.addItem);
			return;
		}

		// the add-photo placeholder takes the last slot while fewer than four avatars are set
		if (names.size() < 4) {
			avatars.add(this.addItem);
			i = 0;
			// Each avatars entry, the placeholder included, becomes slot i + 1; for example, two
			// avatars give slots 1 and 2 and the placeholder slot 3.
			while (true) {
				if (i >= avatars.size()) {
					return;
				}
				addAvatarView(i + 1, (ImageBinder) avatars.get(i));
				i++;
			}
		} else if(names.size() == 4) {
			i = 0;
			while (true) {
				if (i >= avatars.size()) {
					return;
				}

				addAvatarView(i + 1, (ImageBinder) avatars.get(i));
				i++;
			}
		}

	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int paramInt) {
		selectedIndex = paramInt;
	}

	public final void attachTo(LinearLayout paramLayout) {
		paramLayout.addView(this.scrollContainer);
	}

	public final void setPicker(BitmapIndexListener paramBitmapIndexListener) {
		picker = paramBitmapIndexListener;
	}

	public final void setCallback(AvatarStripCallback paramAvatarStripCallback) {
		callback = paramAvatarStripCallback;
	}

	/**
	 * With names, this removes only the cell at selectedIndex, then inserts avatars entries from
	 * selectedIndex onward at positions selectedIndex, selectedIndex + 1, and so on. For example,
	 * with a placeholder at index 2 of three cells and a new list of three avatars plus a
	 * placeholder, cell 2 is replaced by slots 3 and 4.
	 */
	public final void updateAvatars(List names, List avatars) {
		// names keeps its old value here; avatars becomes a fresh list holding only the
		// placeholder.
		if(names == null) {
			avatarRow.removeAllViews();
			addAvatarView(1, this.addItem);
			this.avatars = new ArrayList();
			this.avatars.add(this.addItem);
		} else {
			this.names = names;
			this.avatars = avatars;
			int s = selectedIndex;
			// An out-of-range index skips removal but still re-adds from s.
			if(s >= 0 && s < avatarRow.getChildCount()) {
				avatarRow.removeViewAt(s);
			}
			int i = s;
			while (true) {
				if (i >= this.avatars.size()) {
					return;
				}
				addAvatarView(i + 1, (ImageBinder) this.avatars.get(i));
				i++;
			}
		}
	}

	/**
	 * Empties both lists in place, so any list passed in earlier is emptied too. The row ends with
	 * no cells while avatars holds just the placeholder.
	 */
	public final void reset() {
		selectedIndex = 0;
		this.names.clear();
		this.avatars.clear();
		this.avatars.add(this.addItem);
		this.avatarRow.removeAllViews();
	}

	/**
	 * paramInt is 0-based; the cell there is replaced by avatars[paramInt], drawn as slot paramInt
	 * + 1.
	 */
	public final void replaceAvatarAt(int paramInt) {
		if(paramInt >= 0 && paramInt < avatarRow.getChildCount())
			this.avatarRow.removeViewAt(paramInt);
		addAvatarView(paramInt + 1, (ImageBinder) this.avatars.get(paramInt));
	}

	/**
	 * Redraws every cell from the given lists, keeping them by reference. When names has exactly
	 * three entries, the placeholder is appended to the caller's avatars list and drawn as slot 4;
	 * for example, three names and three avatars give slots 1 to 3 plus the placeholder.
	 */
	public final void setAvatars(List paramArrayList1, List paramArrayList2) {
		if (paramArrayList1 != null) {
			this.names = paramArrayList1;
			this.avatars = paramArrayList2;
			this.avatarRow.removeAllViews();

			int i = 0;
			while (true) {
				if (i >= paramArrayList2.size()) {
					if (paramArrayList1.size() != 3)
						break;
					paramArrayList2.add(this.addItem);
					addAvatarView(4, this.addItem);
					break;
				}
				addAvatarView(i + 1, (ImageBinder) paramArrayList2.get(i));
				i++;
			}
		} else {
			this.avatarRow.removeAllViews();
			addAvatarView(1, this.addItem);
			this.avatars = new ArrayList();
			this.avatars.add(this.addItem);
		}

	}

	/**
	 * Counts cells, so a drawn placeholder is included.
	 */
	public final int getAvatarCount() {
		return this.avatarRow.getChildCount();
	}

}
