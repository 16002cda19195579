package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.home.HomeApp;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.widget.ZoomImageView;

import org.junit.Test;

import server.Store;

/**
 * The trace tab lists a friend's blow (17); its row's reply (25) counts a comment; tapping it opens the blow
 * with its comments (19); tapping its picture opens the picture viewer, which fetches the big picture in tiles
 * (161); a pull brings only the newer blows.
 */
public class MeeTraceViewTest extends HomeApp {
	@Test
	public void friendsBlowOpensWithItsComments() throws Exception {
		Store.Blow blow = friendsBlow();
		blow.comments.add(new Store.Comment(server.store.next(), blow.author, "first!"));
		blow.picture = "/pic/" + blow.author + "/2026/12/15/" + blow.id + "/pic.jpg";
		server.store.files.put(blow.picture.substring(1), png(320));
		HomeView home = home();
		tab(home, 3);
		MeeTraceView trace = (MeeTraceView) next(home);
		ListView list = find(trace, ListView.class);
		until(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
		draw(trace);
		int row = list.getHeaderViewsCount();
		assertEquals("hello from bee", ((AccountInfo) list.getAdapter().getItem(row)).getTagB());
		assertEquals(blow.picture, ((AccountInfo) list.getAdapter().getItem(row)).getTagD()); // the picture its tap opens
		find(list, BlowerItemView.class, v -> true).findViewById(8).performClick(); // the row's reply
		Activity note = next(trace);
		((EditText) note.findViewById(3000)).setText("nice one");
		note.findViewById(3003).performClick();
		result(trace, note);
		until(() -> server.log.contains("request 25 -> reply 26") && ((AccountInfo) list.getAdapter().getItem(row)).getRankA() == 2);
		assertEquals(0, ((AccountInfo) list.getAdapter().getItem(row)).getRankB()); // one more comment, no forward
		list.performItemClick(null, row, row);
		MeeBlowerView one = (MeeBlowerView) next(trace);
		ListView comments = find(one, ListView.class);
		until(() -> comments.getAdapter().getItem(comments.getHeaderViewsCount()) != null);
		draw(one);
		assertEquals("first!", ((ItemInfo) comments.getAdapter().getItem(comments.getHeaderViewsCount())).getTagB());

		until(() -> picture(one) != null);
		picture(one).performClick();
		ImageBrowser big = (ImageBrowser) next(one);
		ZoomImageView shown = find(big, ZoomImageView.class);
		until(() -> server.log.contains("request 161 -> reply 162") && shown.getWorkBitmap() != null // the tiles drawn
				&& text(big, big.getString(R.string.image_loading)) == null);
		draw(big);
		int width = drawnWidth(shown);
		find(big.getWindow().getDecorView(), ImageView.class, v -> v.getId() == 5).performClick(); // the zoom-in icon
		assertTrue(drawnWidth(shown) > width);

		Store.Blow newer = new Store.Blow(server.store.next(), blow.author, "newer");
		server.store.blows.put(newer.id, newer);
		pull(list); // asks for the blows newer than the first row
		until(() -> "newer".equals(((AccountInfo) list.getAdapter().getItem(row)).getTagB()));
		assertEquals(2, list.getAdapter().getCount() - row - list.getFooterViewsCount());
	}

	/** The width the viewer draws its picture at. */
	private static int drawnWidth(ZoomImageView view) {
		Rect[] drawn = new Rect[1];
		view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn[0] = dst;
			}
		});
		return drawn[0].width();
	}

	/** The blow's picture once it shows (downloaded, 10201); a tap opens it whole. */
	private static View picture(Activity blow) {
		for (View v : blow.getWindow().getDecorView().getTouchables())
			if (v.getClass() == ImageView.class && v.getParent() instanceof FrameLayout)
				return v;
		return null;
	}
}
