/*
 * Decodes game server messages by id into their model types and forwards each to the UI; ids it
 * does not know are ignored. Two cases do extra work first: shop list entries get their coins
 * filled in, and a feed list is kept in this handler and passed to the timer store. getFeedList
 * returns the last feed list, or null before any arrives.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.ByteValueMessage;
import com.melleren.meefon.model.EntryListReply;
import com.melleren.meefon.model.FeedListMsg;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.PlayerDetailResponse;
import com.melleren.meefon.model.RankListResponse;
import com.melleren.meefon.model.ServerMessage;
import com.melleren.meefon.model.ShopListPacket;
import com.melleren.meefon.model.StringMessage;

import java.util.List;

public final class GameHandler extends MessageHandler {
	private FeedListMsg feedList;

	public GameHandler(SessionManager manager) {
		super(manager);
	}

	@Override
	public final void reset() {

	}

	/**
	 * 处理从服务器传过来的数据。
	 * 
	 * @param srcId
	 *            消息id
	 * @param data
	 *            数据
	 * @param totalSize
	 *            总长度
	 */

	@Override
	public final void handle(int srcId, byte[] data, int totalSize) {
		ServerMessage m = null;
		switch (srcId) {
		case 48:
			m = new ShopListPacket();
			decodeMessage(m, data, totalSize);
			List list = ((ShopListPacket) m).getEntries();
			// Each entry is cast to FriendInfo and gets coins from app.distanceMeters(score,
			// experience) before dispatch, so the UI receives the computed values.
			for (Object anList : list) {
				FriendInfo friend = (FriendInfo) anList;
				friend
						.setCoins(app.distanceMeters(friend.getScore(),
								friend.getExperience()));
			}
			dispatchToUi(m);
			break;
		case 146:
			m = new StringMessage();
			decodeMessage(m, data, totalSize);
			dispatchToUi(m);
			break;
		case 192:
			FeedListMsg feed = new FeedListMsg();
			decodeMessage(feed, data, totalSize);
			feedList = feed;
			// The timer store is reset with the member id and the feed's total and feeds before
			// the UI is notified.
			app.getSettings().getTimerStore().resetBatch(app.getMemberId(), feed.getTotal(), feed.getFeeds());
			dispatchToUi(feed);
			break;
		case 196:
			m = new EntryListReply();
			decodeMessage(m, data, totalSize);
			dispatchToUi(m);
			break;
		case 194:
			m = new PlayerDetailResponse();
			decodeMessage(m, data, totalSize);
			dispatchToUi(m);
			break;
		case 198:
			m = new ByteValueMessage();
			decodeMessage(m, data, totalSize);
			dispatchToUi(m);
			break;
		case 200:
			m = new RankListResponse();
			decodeMessage(m, data, totalSize);
			dispatchToUi(m);
			break;
		default:
			break;
		}
	}

	public final FeedListMsg getFeedList() {
		return feedList;
	}
}
