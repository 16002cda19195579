/*
 * Ties one bitmap to the views and pages that display it, and recycles the bitmap once nothing
 * holds it. Most bindTo overloads follow the same steps. First they ask the binder tagged on the
 * view, or on the view's chunk key, to unbind if it still owns the bitmap shown there. Then they
 * show this bitmap, tag the view with this binder and record a ViewBinding of page and view. The
 * bindings list is the shared state: unbind and unbindView reset matching views through resetView
 * and recycle the bitmap when they leave the list empty, and recycleAll always clears everything.
 * Chunk region and tag key come from the offsets set by setDisplay, so it must run before binding.
 */
package com.melleren.meefon.model2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.home.PropCell;
import com.melleren.meefon.gui.postCard.PostCardImageFrame;
import com.melleren.meefon.widget.ChunkImageView;
import com.melleren.meefon.widget.ZoomImageView;
import com.melleren.meefon.pl.gif.GifView;

import java.util.LinkedList;
import java.util.List;

public final class ImageBinder {
	/**
	 * ViewBinding entries pairing a page with a target view, or with null for a page-level
	 * placeholder; the bitmap lives only while this list is non-empty.
	 */
	private List bindings;
	/**
	 * Used only when drawing a ZoomImageView tile, together with flags.
	 */
	private byte kind;
	Bitmap bitmap;
	/**
	 * A displayWidth above zero switches ZoomImageView binding to tile mode; both sizes are also
	 * the region size for chunked views.
	 */
	private short displayWidth;
	private short displayHeight;
	private String key;
	/**
	 * Each chunk's tag key is built from these byte offsets; a negative offset collapses the key
	 * to 0x7F000000.
	 */
	private byte offsetX;
	private byte offsetY;
	private byte flags;

	/**
	 * The page is registered with a null tag, so the bitmap counts as in use before any view is
	 * bound; with a null page nothing is added, and releaseBitmap() would recycle the bitmap at
	 * once.
	 */
	public ImageBinder(String key, Bitmap bitmap,
			BaseView page) {
		this.bindings = new LinkedList();
		this.bitmap = null;
		this.key = null;
		this.displayWidth = 0;
		this.displayHeight = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		addBinding(page, null);
		this.bitmap = bitmap;
		this.key = key;
	}

	/**
	 * Undoes what bindTo put on the target, chosen by runtime type; chunked views are cleared only
	 * at this binder's offsets and under the same key bindTo used, so other chunks stay. Null and
	 * unknown types are ignored.
	 */
	private void resetView(Object target) {
		if (target != null) {
			if ((target instanceof ImageView)) {
				ImageView imageView = (ImageView) target;
				imageView.setImageBitmap(null);
				imageView.setTag(null);
			} else if ((target instanceof ZoomImageView)) {
				ZoomImageView zoomImageView = (ZoomImageView) target;
				zoomImageView.setBitmap(null, false);
				// Mirrors bindTo: a tiled zoom view was tagged under the offset key, a
				// whole-bitmap one under the plain tag.
				if (this.displayWidth > 0) {
					// Example: offsetX 3 and offsetY 5 give 0x7F000000 | 0x00030000 | 0x0005 =
					// 0x7F030005; each non-negative pair gets its own key because byte offsets
					// stay below 0x80.
					zoomImageView.setTag((this.offsetX < 0) || (this.offsetY < 0) ? 0x7F000000
							: 0x7F000000 | (this.offsetX << 16 & 0xFFFF0000)
									| (this.offsetY & 0xFFFF), null);
				} else {
					zoomImageView.setTag(null);
				}
			} else if ((target instanceof PropCell)) {
				PropCell propCell = (PropCell) target;
				propCell.showBitmap((Bitmap) null);
				propCell.setTag(null);
			} else {
				int i;
				if ((target instanceof PostCardImageFrame)) {
					// tag key of this chunk, built from its offsets
					i = (this.offsetX < 0) || (this.offsetY < 0) ? 0x7F000000
							: 0x7F000000 | (this.offsetX << 16 & 0xFFFF0000)
									| (this.offsetY & 0xFFFF);
					((PostCardImageFrame) target)
							.setBitmapRegion(null, this.offsetX, this.offsetY,
									this.displayWidth, this.displayHeight);
					((PostCardImageFrame) target).setTag(i, null);
				} else if ((target instanceof ChunkImageView)) {
					i = (this.offsetX < 0) || (this.offsetY < 0) ? 0x7F000000
							: 0x7F000000 | (this.offsetX << 16 & 0xFFFF0000)
									| (this.offsetY & 0xFFFF);
					((ChunkImageView) target).putChunk(null, this.offsetX,
							this.offsetY, this.displayWidth, this.displayHeight);
					((ChunkImageView) target).setTag(i, null);
				} else if ((target instanceof GifView)) {
					GifView gifView = (GifView) target;
					gifView.setBitmap((Bitmap) null);
					gifView.setTag(null);
				}
			}
		}
	}

	/**
	 * Removes the first binding of this page whose tag is target or null, resets its view and
	 * stops; null entries met on the way are dropped. When no binding is left it recycles the
	 * bitmap and returns true.
	 */
	private boolean unbind(BaseView page, Object target) {
		boolean released = false;
		if (page != null) {
			int i = 0;
			while (i < this.bindings.size()) {
				ViewBinding binding = (ViewBinding) this.bindings
						.get(i);
				if (binding == null) {
					// i is not advanced after a removal because the next entry has shifted into
					// position i.
					this.bindings.remove(i);
				} else if ((page != binding.view)
						|| ((target != binding.tag) && (binding.tag != null))) {
					i++;
				} else {
					resetView(binding.tag);
					this.bindings.remove(i);
					break;
				}
			}
			// Runs even when nothing matched, so a binder already left without bindings recycles
			// here too.
			if (this.bindings.size() <= 0) {
				released = true;
				if (this.bitmap != null) {
					this.bitmap.recycle();
					this.bitmap = null;
				}
			}
		}
		return released;
	}

	/**
	 * Frees the bitmap only when no page or view holds it, and skips the recycle call if it is
	 * already recycled.
	 */
	final void releaseBitmap() {
		if ((this.bindings.size() <= 0) && (this.bitmap != null)) {
			if (!this.bitmap.isRecycled()) {
				this.bitmap.recycle();
			}
			this.bitmap = null;
		}
	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * Narrowing casts truncate: width 70000 becomes 4464 as a short, and x 200 becomes -56 as a
	 * byte, which sends the chunk to key 0x7F000000.
	 */
	public final void setDisplay(int width, int height, int x,
			int y) {
		this.displayWidth = ((short) width);
		this.displayHeight = ((short) height);
		this.offsetX = ((byte) x);
		this.offsetY = ((byte) y);
	}

	/**
	 * The previous binder is unbound only if its bitmap is still the one drawn. Its unbind resets
	 * the view before the new bitmap is set, so the reset cannot blank this image, and it may
	 * recycle the old bitmap.
	 */
	public final void bindTo(ImageView imageView, BaseView page) {
		if ((imageView == null) || (page == null)) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		if ((drawable != null) && ((drawable instanceof BitmapDrawable))) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			ImageBinder previous = (ImageBinder) imageView
					.getTag();
			if ((previous != null) && (previous != this)
					&& (previous.bitmap == bitmapDrawable
							.getBitmap())) {
				previous.unbind(page, imageView);
			}
		}
		imageView.setImageBitmap(this.bitmap);
		imageView.setTag(this);
		addBinding(page, imageView);
	}

	/**
	 * Adds a (page, tag) pair unless that exact pair exists, comparing by identity; binding a real
	 * view drops the page's null-tag placeholder. Example: with [(P,null)], addBinding(P,v)
	 * removes index 0 and appends (P,v); a second call finds the pair and adds nothing.
	 */
	final void addBinding(BaseView page, Object tag) {
		if (page == null) {
			return;
		}
		int j = -1;
		int k = this.bindings.size();
		int i;
		for (i = 0; i < k; i++) {
			ViewBinding binding = (ViewBinding) this.bindings.get(i);
			if (binding == null) {
				continue;
			}

			if ((tag != null) && (page == binding.view)
					&& (binding.tag == null)) {
				j = i;
			}

			if ((page == binding.view)
					&& (tag == binding.tag)) {
				break;
			}
		}
		if (j >= 0) {
			this.bindings.remove(j);
		}
		// i reaches k only when the loop found no exact pair.
		if (i >= k) {
			ViewBinding binding = new ViewBinding(this, page, tag);
			this.bindings.add(binding);
		}
	}

	public final void bindTo(PropCell propcell, BaseView basepage) {
        if(propcell == null || basepage == null) {
            return;
        }
        Bitmap bitmap1 = propcell.getBitmap2();
        if(bitmap1 != null) {
            ImageBinder imagebinder = (ImageBinder)propcell.getTag();
            if(imagebinder != null && imagebinder != this && imagebinder.bitmap == bitmap1){
            	imagebinder.unbind(basepage, propcell);
            }
        }
        propcell.showBitmap(bitmap);
        propcell.setTag(this);
        addBinding(basepage, propcell);
	}

	public final void bindTo(PostCardImageFrame postcardimageframe,
			BaseView basepage) {
		if ((postcardimageframe == null) || (basepage == null)) {
			return;
        }
		// The previous binder is looked up under this chunk's key, so only the binder of the same
		// chunk is unbound.
		int i = (this.offsetX < 0) || (this.offsetY < 0) ? 0x7F000000
				: 0x7F000000 | (this.offsetX << 16 & 0xFFFF0000)
						| (this.offsetY & 0xFFFF);
		Bitmap current = postcardimageframe.getBitmap(this.offsetX,
				this.offsetY);
		if (current != null) {
			ImageBinder previous = (ImageBinder) postcardimageframe
					.getTag(i);
			if ((previous != null) && (previous != this)
					&& (previous.bitmap == current)) {
				previous.unbind(basepage, postcardimageframe);
			}
		}
		postcardimageframe.setBitmapRegion(this.bitmap, this.offsetX,
				this.offsetY, this.displayWidth, this.displayHeight);
		postcardimageframe.setTag(i, this);
		addBinding(basepage, postcardimageframe);
	}

	public final void bindTo(ChunkImageView chunkimageview, BaseView basepage) {
		if ((chunkimageview == null) || (basepage == null)) {
			return;
        }
		// Same key scheme as the post card frame: one tag slot per chunk offset.
		int i = (this.offsetX < 0) || (this.offsetY < 0) ? 0x7F000000
				: 0x7F000000 | (this.offsetX << 16 & 0xFFFF0000)
						| (this.offsetY & 0xFFFF);
		Bitmap current = chunkimageview.getChunk(this.offsetX,
				this.offsetY);
		if (current != null) {
			ImageBinder previous = (ImageBinder) chunkimageview
					.getTag(i);
			if ((previous != null) && (previous != this)
					&& (previous.bitmap == current)) {
				previous.unbind(basepage, chunkimageview);
			}
		}
		chunkimageview.putChunk(this.bitmap, this.offsetX, this.offsetY,
				this.displayWidth, this.displayHeight);
		chunkimageview.setTag(i, this);
		addBinding(basepage, chunkimageview);
	}

	/**
	 * Tile mode draws this bitmap as one tile with kind and flags and tags it under the offset
	 * key, without unbinding a previous binder; whole-bitmap mode follows the ImageView steps.
	 * Both record the binding.
	 */
	public final void bindTo(ZoomImageView zoomimageview, BaseView basepage) {
        if(zoomimageview != null && basepage != null) {
            if(displayWidth > 0) {
                int i = offsetX < 0 || offsetY < 0 ? 0x7f000000 : 0x7f000000 | offsetX << 16 & 0xffff0000 | offsetY & 0xffff;
                int k = offsetX;
                int l = offsetY;
                ZoomImageView.emptyBitmap();
                zoomimageview.drawTile(bitmap, offsetX, offsetY, displayWidth, displayHeight, kind, flags);
                zoomimageview.setTag(i, this);
            } else {
                Bitmap bitmap1 = zoomimageview.getCurrentBitmap();
                if(bitmap1 != null) {
                    ImageBinder imagebinder = (ImageBinder)zoomimageview.getTag();
                    if(imagebinder != null && imagebinder != this && imagebinder.bitmap == bitmap1)
                    	imagebinder.unbind(basepage, zoomimageview);
                }
                zoomimageview.setBitmap(bitmap, false);
                zoomimageview.setTag(this);
            }
        addBinding(basepage, zoomimageview);
        }
	}

	/**
	 * As in the other overloads, the previous binder is unbound only while its bitmap is the one
	 * the view shows.
	 */
	public final void bindTo(GifView gifview, BaseView basepage) {
        if(gifview != null && basepage != null) {
        	ImageBinder previous = (ImageBinder)gifview.getTag();
            if(previous != null && previous != this && previous.bitmap == gifview.getBitmap())
            	previous.unbind(basepage, gifview);
            gifview.setBitmap(bitmap);
            gifview.setTag(this);
            addBinding(basepage, gifview);
        }
	}

	/**
	 * Unlike unbind, removes and resets every binding of the page, placeholder included; returns
	 * true and recycles the bitmap if no other page holds it.
	 */
	final boolean unbindView(BaseView page) {
		boolean released = false;
		if (page != null) {
			int i = 0;
			while (i < this.bindings.size()) {
				ViewBinding binding = (ViewBinding) this.bindings
						.get(i);
				if (binding == null) {
					this.bindings.remove(i);
				} else if (page == binding.view) {
					resetView(binding.tag);
					this.bindings.remove(i);
				} else {
					i++;
				}
			}
			if (this.bindings.size() <= 0) {
				released = true;
				if (this.bitmap != null) {
					this.bitmap.recycle();
					this.bitmap = null;
				}
			}
		}
		return released;
	}

	/**
	 * Drops bindings of all pages, resetting each bound view before the bitmap is recycled.
	 */
	public final void recycleAll() {
		while (this.bindings.size() > 0) {
			ViewBinding binding = (ViewBinding) this.bindings.get(0);
			if (binding == null) {
				this.bindings.remove(0);
			} else {
				resetView(binding.tag);
				this.bindings.remove(0);
			}
		}
		if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}

	public final void setFlags(byte flags) {
		this.flags = flags;
	}

	/**
	 * Returns 0 once the bitmap has been released.
	 */
	public final int getBitmapWidth() {
		return this.bitmap == null ? 0 : this.bitmap.getWidth();
	}

	public final int getBitmapHeight() {
		return this.bitmap == null ? 0 : this.bitmap.getHeight();
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final short getDisplayWidth() {
		return this.displayWidth;
	}

	public final short getDisplayHeight() {
		return this.displayHeight;
	}

	final String getKey() {
		return this.key;
	}
}
