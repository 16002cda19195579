package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's server: what the clients have sent, kept in memory.
 */
public final class Store {
	/** Files that the server hands out by path (downloads, request 10201), and uploads land in. */
	public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** Members by id, in the order they registered. */
	public final Map<Integer, Member> members = Collections.synchronizedMap(new LinkedHashMap<Integer, Member>());
	/** Blows (short posts) by id, in the order they were posted. */
	public final Map<Integer, Blow> blows = Collections.synchronizedMap(new LinkedHashMap<Integer, Blow>());
	/** The app version the server offers (a client below it is told to update: 5, 9) and its changes, as <Item>text</Item> entries. */
	public String version = "2.7.3", changes = "";
	/** Statistics reports (request 127), one line each. */
	public final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
	private int sequence = 1000;
	/** Postcards: sent from one member to another, or (from 0) the catalog's cards, template = card type. */
	public final List<Postcard> postcards = Collections.synchronizedList(new ArrayList<Postcard>());
	/** The postcards each member collected, by member id. */
	public final Map<Integer, List<Postcard>> collected = Collections.synchronizedMap(new HashMap<Integer, List<Postcard>>());
	/** Votes on each member's five show tags, by member id. */
	public final Map<Integer, int[]> tagVotes = Collections.synchronizedMap(new HashMap<Integer, int[]>());
	/** Points each member has bid in the auction, in bidding order. */
	public final Map<Integer, Integer> bids = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());
	/**
	 * Emotion packs (205) by code, with their title, author and description: codes above 100 (1 is built into the
	 * client). A pack's icons are the files property/type/CODEa.png (normal), b (small), c to f (samples); its
	 * items (115) are the files under property/CODE/.
	 */
	public final Map<Integer, String[]> packs = Collections.synchronizedMap(new LinkedHashMap<Integer, String[]>());
	/** The codes of the packs only VIP members may download. */
	public final Set<Integer> vipPacks = Collections.synchronizedSet(new LinkedHashSet<Integer>());

	/** A new number for a member, post, comment, message or file. */
	public synchronized int next() {
		return ++sequence;
	}

	public Member member(int id) {
		return members.get(id);
	}

	/** The member whose field (email, nickname, token) equals the value, or null. */
	public Member find(String value) {
		synchronized (members) {
			for (Member m : members.values())
				if (value.equalsIgnoreCase(m.email) || value.equals(m.nickname))
					return m;
		}
		return null;
	}

	public Member add(String email, String password, String nickname, String device) {
		Member m = new Member(next());
		m.email = email;
		m.password = password;
		m.nickname = nickname;
		m.device = device;
		members.put(m.id, m);
		return m;
	}

	/** One account: its login, its profile, its relations and what waits for it in the poll. */
	public static final class Member {
		public final int id;
		public String email, password, nickname, device, key = "";
		public String signature = "", city = "", address = "", avatar = "", background = "", birthday = "";
		/** When the member last reported a place (11, 47, 143). */
		public String seen = "";
		public byte gender, setting, vip;
		public int lon, lat, points = 100;
		/** The personal data of request 103, in the order the client writes it ([0], [1]: nickname and gender, kept above). */
		public final String[] personal = { "", "", "", "", "", "", "", "", "" };
		/** The member's pictures on the archive page (at most four), the main one first. */
		public final List<String> avatars = new ArrayList<String>();
		public final Set<Integer> friends = new LinkedHashSet<Integer>(), blocked = new LinkedHashSet<Integer>();
		public final Map<Integer, String> remarks = new HashMap<Integer, String>();
		/** What the next poll (49) hands over, as encoded items: notices, cards, replies, letters, confirmations. */
		@SuppressWarnings("unchecked")
		public final List<byte[]>[] inbox = new List[] { new ArrayList<byte[]>(), new ArrayList<byte[]>(),
				new ArrayList<byte[]>(), new ArrayList<byte[]>(), new ArrayList<byte[]>() };

		Member(int id) {
			this.id = id;
		}
	}

	/** A blow: a short post with its place, and the comments and forwards it got. */
	public static final class Blow {
		public final int id, author;
		public final String text;
		public int lon, lat, forwards, origin;
		public byte kind, range;
		/** picture: the path of the blow's picture. */
		public String picture = "", time = "";
		public final List<Comment> comments = new ArrayList<Comment>();

		public Blow(int id, int author, String text) {
			this.id = id;
			this.author = author;
			this.text = text;
		}
	}

	public static final class Postcard {
		public int id, from, to, template;
		public boolean fromDeleted, toDeleted;
		public String picture = "", message = "", place = "", signature = "", time = "";
	}

	public static final class Comment {
		public final int id, author;
		public final String text, time = AccountHandlers.now();

		public Comment(int id, int author, String text) {
			this.id = id;
			this.author = author;
			this.text = text;
		}
	}
}
