/*
 * Decodes response 50, a bulk sync, into five lists built in a fixed order: SystemNotifyPacket
 * places, PostcardInfo groups, UserInfo honeys, HoneyWordMessage pics and PicOrAudioSureRequest
 * friends. Each section starts with a short count. Each record's fields must be read in the order
 * the server wrote them, because a single misread field shifts every field after it. Three
 * sections pass a text field and a name the business layer looks up by an id from the same record
 * through AppUtils.chooseNonEmpty. Decoding appends to the lists, and only clearAll empties them.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import java.util.LinkedList;
import java.util.List;

public final class SyncMsg extends EmptyResponse {
	private List places = new LinkedList();
	private List honeys = new LinkedList();
	private List pics = new LinkedList();
	private List groups = new LinkedList();
	private List friends = new LinkedList();
	
	public SyncMsg() {
		this.expectedId = 50;
	}
	
	/**
	 * Scans pics for one whose getTotal equals picId, the int stored through setTotal during
	 * decoding. It returns false when pics is empty.
	 */
	public final boolean hasPic(int picId) {
		for (int i = 0; i < this.pics.size(); ++i) {
			if (picId == ((HoneyWordMessage) this.pics.get(i))
					.getTotal()) {
				return true;
			}
		}
			return false;
	}
	
	@Override
	protected final int decodeBody(final ByteReader reader) {
		super.decodeBody(reader);

		// The same count variable is reused for every section. A negative short reads as no
		// records.
		short count = reader.readShort();
		for (int i = 0; i < count; ++i) {
			final SystemNotifyPacket place = new SystemNotifyPacket();
			place.setSequence(reader.readInt());
			place.setSenderName(reader.readString(reader.readShort()));
			place.setKind3(reader.readByte());
			place.setSubtitle(reader.readString(reader.readShort()));
			place.setText(reader.readString(reader.readShort()));
			place.setDetail(reader.readString(reader.readShort()));
			this.places.add(place);
		}

		count = reader.readShort();
		for (int i = 0; i < count; ++i) {
			final PostcardInfo group = new PostcardInfo();
			group.setSequence(reader.readInt());
			group.setSenderName(reader.readString(reader.readShort()));
			group.setType2(reader.readByte());
			group.setAmount(reader.readInt());
			group.setContent(reader.readString(reader.readShort()));
			group.setKind(reader.readByte());
			group.setExtra(reader.readShort());
			group.setTitle(reader.readString(reader.readShort()));
			group.setState(reader.readByte());
			group.setIndex(reader.readInt());
			group.setName(reader.readString(reader.readShort()));
			group.setMessage(reader.readString(reader.readShort()));
			group.setSubtitle(reader.readString(reader.readShort()));
			group.setDetail(reader.readString(reader.readShort()));
			
			// The group's content and a name looked up by its amount go through
			// AppUtils.chooseNonEmpty, and the result replaces the content.
			String s = UiController.getInstance().getBusinessLayer().getNameById(group.getAmount());
			group.setContent(AppUtils.chooseNonEmpty(group.getContent(), s));

			this.groups.add(group);
		}

		count = reader.readShort();
		for (int i = 0; i < count; ++i) {
			final UserInfo honey = new UserInfo();
			honey.setSequence(reader.readInt());
			honey.setExp(reader.readInt());
			honey.setSenderName(reader.readString(reader.readShort()));
			honey.setContent(reader.readString(reader.readShort()));
			honey.setKind(reader.readByte());
			honey.setExtra(reader.readShort());
			honey.setTitle(reader.readString(reader.readShort()));
			honey.setSubtitle(reader.readString(reader.readShort()));
			honey.setDetail(reader.readString(reader.readShort()));
			honey.setStatus(reader.readByte());
			honey.setCoins(reader.readInt());
			honey.setLevel(reader.readInt());
			honey.setTitle2(reader.readString(reader.readShort()));
			honey.setContent2(reader.readString(reader.readShort()));
			honey.setEnergy(reader.readInt());
			honey.setScore(reader.readInt());
			// Same lookup, keyed by the int stored through setExp. The result goes through
			// chooseNonEmpty with the honey's content.
			String s = UiController.getInstance().getBusinessLayer().getNameById(honey.getExp());
			
			honey.setContent(AppUtils.chooseNonEmpty(honey.getContent(), s));
			
			// The flag decides the record's length. Only a flag of 2 is followed by the extra
			// block below, so for any other value the next bytes start the next honey record.
			byte flag = reader.readByte();
			honey.setFlag(flag);
			
			// flag 2 carries an extra block of fields
			if (2 == flag) {
				honey.setTimestamp(reader.readInt());
				honey.setNickname(reader.readString(reader.readShort()));
				honey.setAvatarUrl(reader.readString(reader
						.readShort()));
				honey.setVipLevel(reader.readByte());
				honey.setRank(reader.readShort());
				honey.setRemark(reader.readString(reader.readShort()));
				honey.setSignature(reader.readString(reader.readShort()));
				honey.setPageIndex(reader.readInt());
				honey.setPageSize(reader.readInt());
				

				// Inside the extra block the lookup is keyed by timestamp, and the result goes
				// through chooseNonEmpty with avatarUrl.
				s = UiController.getInstance().getBusinessLayer().getNameById(honey.getTimestamp());			
				honey.setAvatarUrl(AppUtils.chooseNonEmpty(honey.getAvatarUrl(), s));
			}
			
			this.honeys.add(honey);
		}
		
		count = reader.readShort();
		for (int i = 0; i < count; ++i) {
			final HoneyWordMessage pic = new HoneyWordMessage();
			pic.setSequence(reader.readInt());
			pic.setSenderName(reader.readString(reader.readShort()));
			pic.setTotal(reader.readInt());
			pic.setContent(reader.readString(reader.readShort()));
			pic.setKind(reader.readByte());
			pic.setExtra(reader.readShort());
			pic.setTitle(reader.readString(reader.readShort()));
			pic.setLevel(reader.readByte());
			pic.setSubtitle(reader.readString(reader.readShort()));
			pic.setDetail(reader.readString(reader.readShort()));
			pic.setKind2(reader.readByte());
			pic.setNameA(reader.readString(reader.readShort()));
			pic.setNameB(reader.readString(reader.readShort()));
			pic.setRank(reader.readShort());
			pic.setEnabled(reader.readByte());

			// ready is set to false for every decoded pic rather than read from the stream.
			pic.setReady(false);
			
			// Same lookup, keyed by total, and the result goes through chooseNonEmpty with the
			// pic's content.
			String strName = UiController.getInstance().getBusinessLayer().getNameById(pic.getTotal());
			pic.setContent(AppUtils.chooseNonEmpty(pic.getContent(), strName));
			
			this.pics.add(pic);
		}

		count = reader.readShort();
		for (int i = 0; i < count; ++i) {
			// Each friend record is three ints with no strings.
			final PicOrAudioSureRequest friend = new PicOrAudioSureRequest();
			friend.setSequence(reader.readInt());
			friend.setIndex(reader.readInt());
			friend.setCount(reader.readInt());
			this.friends.add(friend);
		}

		return 0;
	}

	public final List getPlaces() {
		return this.places;
	}

	public final List getHoneys() {
		return this.honeys;
	}

	public final List getPics() {
		return this.pics;
	}

	public final List getGroups() {
		return this.groups;
	}

	public final List getFriends() {
		return this.friends;
	}

	/**
	 * Empties all five lists. Since decodeBody appends, call this before decoding into the same
	 * instance again.
	 */
	public final void clearAll() {
		this.places.clear();
		this.honeys.clear();
		this.pics.clear();
		this.groups.clear();
		this.friends.clear();
	}

	/**
	 * Sums places, honeys, pics and groups but leaves friends out. Example: 2 places, 1 honey, 0
	 * pics, 3 groups and 5 friends give 6.
	 */
	public final int totalCount() {
		return this.places.size() + this.honeys.size() + this.pics.size()
				+ this.groups.size();
	}

}
