package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the trace tab, "show me here" opens the points auction (193); a confirmed bid (197) is
 * kept by the server and puts the member on the top-bidders list (199). A bid too long for a number is refused
 * as over the member's points.
 */
public class AuctionViewTest extends RunningApp {
	@Test
	public void confirmedBidPutsTheMemberOnTheTopList() throws Exception {
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		tab(home, 3);
		MeeTraceView trace = (MeeTraceView) next(home);
		trace.findViewById(R.id.here).performClick();
		AuctionView auction = (AuctionView) next(trace);
		TextView window = (TextView) auction.findViewById(R.id.tv_stop_auction_time);
		until(() -> window.getText().length() > 0);
		// a bid with more digits than an int holds is over the points, not a crash
		((EditText) auction.findViewById(R.id.et_score)).setText("99999999999");
		auction.findViewById(R.id.btn_auctioin).performClick();
		assertEquals(auction.getString(R.string.auction_tip1), toast());
		((EditText) auction.findViewById(R.id.et_score)).setText("10");
		auction.findViewById(R.id.btn_auctioin).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView points = (TextView) auction.findViewById(R.id.tv_all_score);
		until(() -> "90".equals(points.getText().toString()));
		draw(auction);
		assertEquals(Integer.valueOf(10), server.store.bids.get(server.store.find("a@x.org").id));
		server.store.find("ay").gender = 1; // a girl, not VIP: her rank shows in the plain colour
		auction.findViewById(R.id.tv_auction_top20).performClick();
		AuctionTopView top = (AuctionTopView) next(auction);
		until(() -> text(top, "ay") != null);
		assertEquals(top.getResources().getColor(R.color.auction_top_title_color), text(top, "NO1").getCurrentTextColor());
		draw(top);
	}
}
