/*
 * Draws the editable postcard. The chosen photo and the user's wrapped text are composed onto an
 * offscreen bitmap the size of the PostcardOri image, which is then drawn on screen around
 * imageOffset. A touch down uses hit tests to decide whether the gesture drags the text or the
 * photo. Each later move shifts the text rectangle or the offset by the distance since the
 * previous event, clamped to margins. recycle frees the offscreen bitmap and both frame bitmaps,
 * after which onDraw draws nothing.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.List;

final class PostcardImageView extends View implements View.OnTouchListener {
	private Context context = null;
	private Paint paint = new Paint();
	private Point touchPoint = new Point(0, 0);
	private Bitmap image = null;
	/**
	 * Screen position of the photo's centre, not its top-left corner. Drawing and hit tests
	 * subtract half the photo's size from it.
	 */
	private Point imageOffset = new Point(0, 0);
	private DragMode dragMode = DragMode.Unkown;
	private String text = "";
	private List lines = null;
	private int textColor = Color.BLACK;
	private int textSize = 0;
	/**
	 * Text block in the offscreen bitmap's coordinates. Hit tests add the photo's on-screen
	 * top-left to it.
	 */
	private Rect textRect = null;
	/**
	 * Offscreen target the photo and text are composed onto. It is null when allocation ran out of
	 * memory.
	 */
	private Bitmap canvasBitmap = null;
	private Canvas canvas = null;
	/**
	 * The two frame bitmaps are read only for their sizes, which set the starting offset.
	 */
	private Bitmap rightBg = null;
	private Bitmap bottomBg = null;

	final DiyPostcardView view;

	public PostcardImageView(DiyPostcardView view, Context context) {
		super(context);
		this.view = view;

		setOnTouchListener(this);

		this.rightBg = ImageCache.decodeResource(context,
				R.drawable.ic_card_right_bg);
		this.bottomBg = ImageCache.decodeResource(context,
				R.drawable.ic_card_bottom_bg);

		this.context = context;

		layoutImage();

		this.textRect = new Rect(0, 0, 0, 0);
		// One and a half times the biggest font size, cut to an int. A size of 20 gives 30.
		this.textSize = ((int) (TextHelper.getFontSize(FontSize.FONT_BIGGEST) * 3.0F / 2.0F));
		this.paint.setStrokeWidth(2.0F);
		this.paint.setColor(this.textColor);
		this.paint.setTextSize(textSize);

		IntPair localPair = ImageLoader.sizeFor(ImageType.PostcardOri);
		// Without the offscreen bitmap, the canvas stays null and onDraw skips all drawing.
		try {
			this.canvasBitmap = Bitmap.createBitmap(localPair.first, localPair.second, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			this.canvasBitmap = null;
		}
		if (this.canvasBitmap != null) {
			this.canvas = new Canvas(this.canvasBitmap);
		}

		// Applies the empty starting text in opaque black, so lines and textRect are set before
		// the first draw.
		setText(this.text, -16777216);
	}

	/**
	 * Centres the photo in the screen area left after the right and bottom frame strips. A
	 * 480-wide screen with a 60-wide right strip gives x = 210. Nothing changes if either strip
	 * failed to decode or was recycled.
	 */
	private void layoutImage() {
		if ((rightBg != null) && (bottomBg != null)) {
			int i = ScreenConfig.screenWidth - rightBg.getWidth();
			int j = ScreenConfig.screenHeight - bottomBg.getHeight();
			this.imageOffset.x = (i / 2);
			this.imageOffset.y = (j / 2);
		}
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * When the frame strips are loaded, this also resets the offset, so a new photo or filter
	 * discards any earlier drag.
	 */
	public final void setImage(Bitmap bitmap) {
		this.image = bitmap;
		layoutImage();
		invalidate();
	}

	/**
	 * Rebuilds the wrapped lines and the text rectangle, which always returns to 20,20 with a 20px
	 * margin inside the postcard size. A single line shrinks the rectangle to its measured width.
	 * Several lines keep the full width and take one line height each, so 3 lines at size 30 with
	 * smallSpace 5 are 105 high.
	 */
	public final void setText(String text, int color) {
		this.text = text;
		this.textColor = color;

		IntPair localPair = ImageLoader.sizeFor(ImageType.PostcardOri);
		textRect = new Rect(20, 20, localPair.first - 20, localPair.second - 20);

		lines = TextHelper.wrapText(text, textRect.width(), paint);
		// With no lines, the rectangle is empty and no touch can hit it.
		if (lines == null)
			textRect.set(0, 0, 0, 0);
		else if (lines.size() == 1) {
			textRect.right = ((int) paint.measureText((String) lines.get(0)) + textRect.left);
			textRect.bottom = (textRect.top + textSize + ScreenConfig.smallSpace);
		} else {
			textRect.bottom = (textRect.top + lines.size() * (textSize + ScreenConfig.smallSpace));
		}
		invalidate();
	}

	public final int getTextColor() {
		return textColor;
	}

	public final void recycle() {
		if(this.canvasBitmap!=null){
			this.canvasBitmap.recycle();
			this.canvasBitmap = null;
		}
		this.canvas = null;
		if(this.rightBg!=null){
			this.rightBg.recycle();
			this.rightBg = null;
		}
		if(this.bottomBg!=null){
			this.bottomBg.recycle();
			this.bottomBg = null;
		}
	}

	public final Bitmap getCanvasBitmap() {
		return this.canvasBitmap;
	}

	@Override
	protected final void onDraw(Canvas canvas1) {
		if (image != null && this.canvas != null){
			this.canvas.drawBitmap(this.image, 0.0F, 0.0F, this.paint);
			this.paint.setStrokeWidth(2.0F);
			this.paint.setColor(this.textColor);
			this.paint.setAntiAlias(true);
			this.paint.setTextSize(textSize);
			if (this.lines != null) {
				int y = this.textRect.top;
				int lineCount = this.lines.size();
				for (int i = 0; i < lineCount; i++) {
					String text = (String) this.lines.get(i);
					if (text != null) {
						int textY = this.textRect.top
								+ (i + 1)
								* (this.textSize + ScreenConfig.smallSpace);
						if (textY > this.image.getHeight()) {
							break;
						}
						this.canvas.drawText(text, this.textRect.left, textY,
								this.paint);
					}
				}
			}
			// Top-left of the photo on screen, derived from its centre. The touch hit tests use
			// the same formula.
			int imageLeft = this.imageOffset.x - this.image.getWidth() / 2;
			int imageTop = this.imageOffset.y - this.image.getHeight() / 2;
			canvas1.drawBitmap(this.canvasBitmap, imageLeft, imageTop,
					this.paint);
		}
		super.onDraw(canvas1);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (this.image == null)
			return true;

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		// Action 0 is ACTION_DOWN. The text rectangle is tested first, so a touch on text that
		// lies over the photo drags the text.
		case 0: {
			this.touchPoint.x = (int) x;
			this.touchPoint.y = (int) y;
			int left = this.imageOffset.x - this.image.getWidth() / 2;
			int top = this.imageOffset.y - this.image.getHeight() / 2;
			Rect textBounds = new Rect(left + this.textRect.left, top
					+ this.textRect.top, left + this.textRect.right,
					top + this.textRect.bottom);
			if (textBounds.contains(this.touchPoint.x, this.touchPoint.y))
				this.dragMode = DragMode.Text_Drag;
			else {
				Rect imageBounds = new Rect(left, top,
						left + this.image.getWidth(), top + this.image.getHeight());
				if (imageBounds.contains(this.touchPoint.x, this.touchPoint.y))
					this.dragMode = DragMode.Image_Drag;
				else
					this.dragMode = DragMode.Unkown;
			}
			break;
		}

		// Action 1 is ACTION_UP and 2 is ACTION_MOVE. Both apply the movement since the last
		// recorded point, and UP then ends the drag.
		case 1:
		case 2:
			if (DragMode.Text_Drag == this.dragMode) {
				int width = this.textRect.width();
				int height = this.textRect.height();
				// Moves the text by the finger movement and keeps its size. A move from 100,100 to
				// 110,95 shifts it 10 right and 5 up.
				this.textRect.left += (int) x - this.touchPoint.x;
				this.textRect.top += (int) y - this.touchPoint.y;
				this.textRect.right = (width + this.textRect.left);
				this.textRect.bottom = (height + this.textRect.top);
				int newLeft = this.textRect.left;
				int newTop = this.textRect.top;
				int newWidth = this.textRect.width();
				int newHeight = this.textRect.height();
				// keep the text at least 20px inside the postcard
				if (this.textRect.left < 20) {
					this.textRect.left = 20;
					this.textRect.right = (newWidth + this.textRect.left);
					newLeft = this.textRect.left;
				}
				if (this.textRect.top < 20) {
					this.textRect.top = 20;
					this.textRect.bottom = (newHeight + this.textRect.top);
					newTop = this.textRect.top;
				}
				// The right and bottom limits use the photo's size. With a 400-wide photo and
				// 150-wide text, left is capped at 230.
				if (newLeft + newWidth > -20 + this.image.getWidth()) {
					this.textRect.left = (-20 + this.image.getWidth() - newWidth);
					this.textRect.right = (-20 + this.image.getWidth());
				}
				if (newTop + newHeight > -20 + this.image.getHeight()) {
					this.textRect.top = (-20 + this.image.getHeight() - newHeight);
					this.textRect.bottom = (-20 + this.image.getHeight());
				}
				invalidate();
			} else if (DragMode.Image_Drag == this.dragMode) {
				this.imageOffset.x += (int) x - this.touchPoint.x;
				this.imageOffset.y += (int) y - this.touchPoint.y;
				int imageLeft = this.imageOffset.x - this.image.getWidth() / 2;
				int imageTop = this.imageOffset.y - this.image.getHeight() / 2;
				int measuredWidth = getMeasuredWidth();
				int measuredHeight = getMeasuredHeight();
				// keep at least 40px of the image on screen
				if (imageLeft > -40 + measuredWidth) {
					this.imageOffset.x = (-40 + measuredWidth + this.image.getWidth() / 2);
				}
				// Left and top are recomputed after each clamp, so the later checks see the
				// clamped position.
				imageLeft = this.imageOffset.x - this.image.getWidth() / 2;
				if (imageTop > -40 + measuredHeight) {
					this.imageOffset.y = (-40 + measuredHeight + this.image.getHeight() / 2);
				}
				imageTop = this.imageOffset.y - this.image.getHeight() / 2;
				// For a 300-wide photo whose right edge falls below 40, the centre becomes -110,
				// which puts the right edge at exactly 40.
				if (imageLeft + this.image.getWidth() < 40)
					this.imageOffset.x = (40 - this.image.getWidth() / 2);
				if (imageTop + this.image.getHeight() < 40)
					this.imageOffset.y = (40 - this.image.getHeight() / 2);
				invalidate();
			}
			if (action == 1)
				this.dragMode = DragMode.Unkown;
			// The current point becomes the reference for the next move, so each shift is measured
			// per event, not from the down point.
			this.touchPoint.x = ((int) x);
			this.touchPoint.y = ((int) y);
			return true;
		}

		return true;
	}
}
