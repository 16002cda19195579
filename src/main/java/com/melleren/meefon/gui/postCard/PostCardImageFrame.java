/*
 * Builds the frame that shows one postcard image for MeePostCardView. It holds a scrollable
 * ChunkImageView sized to owner.oriSize, a hidden collect icon at top-left, a hidden vertical
 * uploader label at bottom-right and a loading overlay. Callers fill the image either as one
 * background bitmap through setBitmap, or piece by piece through setSize and then setBitmapRegion,
 * and read pieces back with getBitmap. showCard and clearPostCard switch the icon and label from
 * owner.selectedCard, which this frame and the owner both read and write. A click on the collect
 * icon notifies the owner and sends a collect request.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.ChunkImageView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;

public final class PostCardImageFrame extends FrameLayout implements
		View.OnClickListener
{

	final MeePostCardView owner;

	ChunkImageView chunkImage;
	private ProgressDialog loadingView;
	TextView uploaderText;
	ImageView collectIcon;

	public PostCardImageFrame(MeePostCardView owner, Context context)
	{
		super(context);
		this.owner = owner;

		LayoutParams scrollViewParams = new LayoutParams(-1, -1);
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(scrollViewParams);
		addView(scrollView);

		// owner.oriSize must already hold the original width and height; they size both the chunk
		// view and its layout params.
		chunkImage = new ChunkImageView(getContext(), owner.oriSize.first,
				owner.oriSize.second);

		LayoutParams imageParams = new LayoutParams(owner.oriSize.first,
				owner.oriSize.second);
		imageParams.gravity = Gravity.CENTER;

		chunkImage.setLayoutParams(imageParams);
		chunkImage.setBackgroundResource(R.drawable.postcard_ori);
		scrollView.addView(chunkImage);

		// -2 is WRAP_CONTENT and -1 is MATCH_PARENT in these layout params.
		LayoutParams collectParams = new LayoutParams(-2, -2);
		collectParams.gravity = Gravity.TOP | Gravity.LEFT;
		collectParams.setMargins(ScreenConfig.smallSpace,
				ScreenConfig.smallSpace, 0, 0);

		collectIcon = new ImageView(getContext());
		collectIcon.setLayoutParams(collectParams);
		collectIcon.setImageResource(R.drawable.ic_collect);
		collectIcon.setOnClickListener(this);
		collectIcon.setVisibility(View.GONE);
		addView(collectIcon);

		LayoutParams authorParams = new LayoutParams(-2, -2);
		authorParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		authorParams.setMargins(ScreenConfig.smallSpace, 0, 0,
				ScreenConfig.smallSpace);

		uploaderText = new TextView(getContext());
		uploaderText.setLayoutParams(authorParams);
		uploaderText.setGravity(Gravity.CENTER);
		// -1 as a color int is opaque white.
		uploaderText.setTextColor(-1);
		// A width of one em makes the label a single character wide, so the uploader text wraps
		// into a vertical column.
		uploaderText.setEms(1);
		uploaderText.setVisibility(View.GONE);
		addView(uploaderText);

		// A new frame has no loading view yet, so one is created here with the image-loading
		// message and style 2; showLoading reuses it later.
		if (loadingView == null)
			loadingView = ProgressDialog.createWithProgress(getContext(),
					R.string.image_loading, 2);
		else
			loadingView.setMessageId(R.string.image_loading);

		LayoutParams loadingParams = new LayoutParams(-1, -1);
		loadingParams.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(loadingParams);
		// The frame starts in the loading state and stays there until hideLoading is called.
		loadingView.show(this);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	final void showCard()
	{
		// The icon and label are shown only when the owner has a selected card. The label text is
		// the uploader prefix resource followed by the card's text.
		if (owner.selectedCard != null)
		{
			collectIcon.setVisibility(View.VISIBLE);
			uploaderText.setVisibility(View.VISIBLE);
			uploaderText.setText(String.valueOf(getResources().getString(
					R.string.uploader_postcard))
					+ owner.selectedCard.getText());
		}
		// The image, the loading overlay and the placeholder background are reset whether or not a
		// card is selected.
		chunkImage.setVisibility(View.VISIBLE);
		showLoading();
		chunkImage.setBackgroundResource(R.drawable.postcard_ori);
		chunkImage.putChunk(null, (byte) -1, (byte) -1, owner.oriSize.first,
				owner.oriSize.second);
	}

	/**
	 * Returns the chunk ChunkImageView holds at grid cell x, y.
	 */
	public final Bitmap getBitmap(byte x, byte y)
	{
		return chunkImage.getChunk(x, y);
	}

	public final void resetBackground()
	{
		chunkImage.setBackgroundResource(R.drawable.postcard_ori);
	}

	/**
	 * Sets the chunk grid that the row and col arguments of setBitmapRegion and getBitmap refer
	 * to.
	 */
	public final void setSize(int row, int col)
	{
		chunkImage.setGrid(row, col);

	}

	/**
	 * A null bitmap removes the background entirely, including the placeholder; resetBackground
	 * puts it back.
	 */
	public final void setBitmap(Bitmap bmp)
	{
		if (bmp != null)
		{
			chunkImage.setBackgroundDrawable(new BitmapDrawable(bmp));
		}
		else
		{
			chunkImage.setBackgroundDrawable(null);
		}
	}

	public final void setBitmapRegion(Bitmap bmp, byte row, byte col, int x,
			int y)
	{
		chunkImage.putChunk(bmp, row, col, x, y);
	}

	public final void setLoadingText(String text)
	{
		loadingView.setMessage(text);
	}

	/**
	 * This also clears owner.selectedCard, so a later showCard keeps the icon and label hidden
	 * until a new card is selected.
	 */
	public final void clearPostCard()
	{
		owner.selectedCard = null;
		collectIcon.setVisibility(View.GONE);
		uploaderText.setText("");
		uploaderText.setVisibility(View.GONE);
	}

	/**
	 * Restores the placeholder, then shows the overlay with the default image-loading message,
	 * replacing any text set by setLoadingText. It returns this for chaining.
	 */
	public final PostCardImageFrame showLoading()
	{
		resetBackground();
		if (loadingView == null)
			loadingView = ProgressDialog.createWithProgress(getContext(),
					R.string.image_loading, 2);
		else
			loadingView.setMessageId(R.string.image_loading);
		loadingView.show(this);

		return this;
	}

	/**
	 * Relies on the loading view the constructor always creates.
	 */
	public final void hideLoading()
	{
		loadingView.reset();
	}

	@Override
	public final void onClick(View view)
	{
		// The collect dialog is shown even with no selected card; the collect request is sent only when one
		// is selected.
		MeePostCardView.showCollectLoading(owner);
		if (owner.selectedCard != null)
		{
			// The owner is passed as the response callback, together with composeId(0), type byte
			// 2 and the selected card's level.
			owner.getSession().getRequestSender()
					.collectPostcard(owner.composeId(0), (byte) 2,
							owner.selectedCard.getLevel(), owner);
		}
	}

}
