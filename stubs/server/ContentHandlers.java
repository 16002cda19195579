package server;

import static server.AccountHandlers.key;
import static server.AccountHandlers.now;

import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.Store.Member;
import server.Store.Postcard;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server: blows (61), pictures by name and in tiles (91, 161),
 * postcards (93, 147-157), city data (95), member lists and search (159, 175), garden activities,
 * news and blessings (177-185), the Mee show with its tag votes, the points auction and its
 * ranks (191-199) and the VIP payment query (201, always unpaid). Every answer is computed from
 * {@link Store}; the catalogs a server holds (postcard templates, activities, blessing pictures)
 * are put there at start.
 */
final class ContentHandlers {
	private static final String[] EXT = {"jpg", "png", "bmp", "gif"};
	private static final String[] TAGS = {"sunny", "cool", "sweet", "funny", "kind"};
	private static final String[][] ACTIVITIES = {{"Spring photo contest", "Post a blow with a spring picture."},
			{"Postcard week", "Send postcards to three friends."}, {"Blessing day", "Send a blessing to someone you miss."}};
	private static final String[] BLESSINGS = {"Happy birthday", "Good luck", "Miss you", "Get well soon",
			"Congratulations", "Good night"};

	static void register(StandInServer server) {
		Store store = server.store;
		for (int type = 0; type < 2; type++)
			for (int i = 0; i < 6; i++) {
				Postcard card = new Postcard();
				card.id = store.next();
				card.template = type;
				card.picture = "/card/t" + type + "/" + card.id + "/card.png";
				card.message = "Greetings " + (i + 1);
				store.files.put(key(card.picture), picture(240, 160, card.id, "png"));
				store.postcards.add(card);
			}
		for (int i = 0; i < ACTIVITIES.length; i++)
			for (String part : new String[] {"theme", "small", "award0", "award1"})
				store.files.put(key(activityPicture(i, part)), picture(160, 120, i * 7 + part.length(), "png"));
		for (int i = 0; i < BLESSINGS.length; i++) {
			store.files.put(key(blessingPicture(i, false)), picture(200, 200, 40 + i, "png"));
			store.files.put(key(blessingPicture(i, true)), picture(200, 200, 40 + i, "gif"));
		}

		server.on(61, r -> publishBlow(store, r));
		server.on(91, r -> picturesByName(store, r));
		server.on(161, r -> pictureTiles(store, r));
		server.on(147, r -> postcardCatalog(store, r));
		server.on(151, r -> sendPostcard(store, r));
		server.on(153, r -> postcardList(store, r));
		server.on(155, r -> postcardDetail(store, r));
		server.on(93, r -> {
			r.readString();
			r.readByte();
			Postcard card = postcard(store, r.readInt());
			List<Postcard> mine = collection(store, r.memberId);
			int level = card == null ? 0 : mine.contains(card) ? 2 : 1;
			if (level == 1)
				mine.add(card);
			return enc(94).writeByte(level);
		});
		server.on(157, r -> {
			r.readString();
			r.readByte();
			Postcard card = postcard(store, r.readInt());
			return enc(158).writeByte(collection(store, r.memberId).remove(card) ? 1 : 0);
		});
		server.on(149, r -> {
			r.readString();
			for (int n = r.readShort(); n > 0; n--) {
				byte list = r.readByte();
				Postcard card = postcard(store, r.readInt());
				if (card != null && list == 0 && card.to == r.memberId)
					card.toDeleted = true;
				else if (card != null && list == 1 && card.from == r.memberId)
					card.fromDeleted = true;
				else if (list == 2)
					collection(store, r.memberId).remove(card);
			}
			return enc(150).writeByte(1);
		});
		server.on(95, r -> cityData(store, r));
		server.on(159, r -> {
			r.readString();
			List<Member> others = others(store, r.memberId);
			Reply reply = new Reply(160).writeShort(Math.min(20, others.size()));
			// as ListResponse2 reads: id, avatar, nickname, age (the badge number), gender, signature, city, vip, age, remark
			for (Member m : others.subList(0, Math.min(20, others.size())))
				reply.writeInt(m.id).writeString(m.avatar).writeString(m.nickname).writeByte(AccountHandlers.age(m.birthday))
						.writeByte(m.gender).writeString(m.signature).writeString(m.city).writeByte(m.vip).writeShort(AccountHandlers.age(m.birthday)).writeString("");
			return reply;
		});
		server.on(175, r -> search(store, r));
		server.on(177, r -> activities(r));
		server.on(179, r -> {
			r.readString();
			int activity = r.readInt();
			Reply reply = enc(180);
			if (activity < 1 || activity > ACTIVITIES.length)
				return reply.writeByte(0);
			return reply.writeByte(2).writeString(activityPicture(activity - 1, "award0"))
					.writeString(activityPicture(activity - 1, "award1"));
		});
		server.on(181, r -> gardenNews(store, r));
		server.on(183, r -> blessings(r));
		server.on(185, r -> {
			r.readString();
			r.readInt();
			int sent = r.readShort();
			Member me = member(store, r.memberId);
			me.points += sent;
			// the text the message ends with, and the points earned (one a number), which SendMeeBlessView adds to the member's
			return enc(186).writeString(" -- " + me.nickname).writeShort(sent);
		});
		server.on(191, r -> meeShow(store, r));
		server.on(195, r -> {
			r.readString();
			int member = r.readInt();
			int tag = r.readShort();
			synchronized (store.tagVotes) {
				int[] votes = store.tagVotes.computeIfAbsent(member, k -> new int[TAGS.length]);
				if (tag >= 1 && tag <= TAGS.length)
					votes[tag - 1]++;
			}
			return tags(store, member, new Reply(196).writeByte(1).writeByte(TAGS.length));
		});
		server.on(193, r -> {
			r.readString();
			String[] week = auctionWeek();
			Member me = member(store, r.memberId);
			// the last text is the picture AuctionView shows (and downloads): the bid picture, else the avatar
			String shown = store.files.containsKey(key(showPicture(me.id))) ? showPicture(me.id) : me.avatar;
			return enc(194).writeInt(Integer.parseInt(week[3])).writeInt(heat(store)).writeString(now())
					.writeString(week[0]).writeString(week[1]).writeString(week[0]).writeString(week[1])
					.writeString(shown);
		});
		server.on(197, r -> bid(store, r));
		server.on(199, r -> {
			r.readString();
			List<Map.Entry<Integer, Integer>> ranks;
			synchronized (store.bids) {
				ranks = new ArrayList<Map.Entry<Integer, Integer>>(store.bids.entrySet());
			}
			ranks.sort((a, b) -> b.getValue() - a.getValue());
			Reply reply = enc(200).writeShort(ranks.size());
			for (Map.Entry<Integer, Integer> e : ranks) {
				Member m = member(store, e.getKey());
				String shown = store.files.containsKey(key(showPicture(m.id))) ? showPicture(m.id) : m.avatar;
				reply.writeInt(m.id).writeString(m.nickname).writeByte(m.vip).writeShort(m.vip)
						.writeString(m.signature).writeInt(e.getValue()).writeString(shown);
			}
			return reply;
		});
		// Billing stand-in: nobody has paid for VIP here.
		server.on(201, r -> enc(202).writeByte(0));
	}

	/** 61: a blow joins the store; the reply tells the points earned, the blow count and where its picture is. */
	private static Reply publishBlow(Store store, Request r) {
		r.readString();
		byte kind = r.readByte();
		Store.Blow blow = new Store.Blow(store.next(), r.memberId, r.readString());
		blow.kind = kind;
		blow.lon = r.readInt();
		blow.lat = r.readInt();
		byte size = r.readByte(), format = r.readByte();
		byte[] data = r.readBytes(r.readInt());
		blow.range = r.readByte();
		r.readString();
		blow.time = now();
		String upload = "";
		if (data.length > 0 || size == 1) {
			blow.picture = "/pic/" + blow.author + "/" + blow.time.substring(0, 4) + "/" + blow.time.substring(5, 7) + "/"
					+ blow.time.substring(8, 10) + "/" + blow.id + "/pic." + ext(format);
			if (data.length > 0)
				store.files.put(key(blow.picture), data);
			else
				upload = blow.picture;
		}
		store.blows.put(blow.id, blow);
		int count = 0;
		synchronized (store.blows) {
			for (Store.Blow b : store.blows.values())
				if (b.author == blow.author)
					count++;
		}
		Member me = member(store, r.memberId);
		me.points++;
		// as ServerInfoReply is read (BlowPublisher): upload name, points earned, blow count (not read), posts left (no daily limit)
		return new Reply(62).writeString(upload).writeShort(1).writeShort(count).writeShort(0).writeString(blow.picture);
	}

	/** 91: each named file whole (gzipped one by one when the request asks for compressed replies). */
	private static Reply picturesByName(Store store, Request r) throws IOException {
		r.readString();
		r.readByte();
		int n = r.readShort();
		Reply reply = new Reply(92).writeShort(n);
		for (int i = 0; i < n; i++) {
			String name = r.readString();
			byte[] data = file(store, name);
			if (data == null)
				data = new byte[0];
			else if ((r.flags & 2) != 0)
				data = StandInServer.gzip(data);
			reply.writeString(name).writeInt(data.length).writeBytes(data);
		}
		return reply;
	}

	/**
	 * A stored file by the name the client asks for. A picture asked at a size ('pic-W-H.jpg', the
	 * client's ImageLoader.buildFileName) is the stored 'pic.jpg' scaled to W x H.
	 */
	static byte[] file(Store store, String name) throws IOException {
		name = name.replaceFirst("^/property/([^/&]*)&(\\d+)&\\d+&\\d+(\\.[^.]*)$", "property/$2/$1$3"); // an item as 116 names it
		byte[] data = store.files.get(key(name));
		java.util.regex.Matcher sized = java.util.regex.Pattern.compile("(.*?)-(\\d+)-(\\d+)(\\.[^.]*)$").matcher(name);
		if (data != null || !sized.matches() || store.files.get(key(sized.group(1) + sized.group(4))) == null)
			return data;
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(store.files.get(key(sized.group(1) + sized.group(4)))));
		if (image == null)
			return null;
		BufferedImage scaled = new BufferedImage(Integer.parseInt(sized.group(2)), Integer.parseInt(sized.group(3)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, sized.group(4).equalsIgnoreCase(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	/** 161: named pictures cut into the asked grid; each asked tile is a picture of its own. */
	private static Reply pictureTiles(Store store, Request r) throws IOException {
		r.readString();
		int n = r.readShort();
		Reply reply = new Reply(162).writeShort(n);
		for (int i = 0; i < n; i++) {
			String name = r.readString();
			int columns = Math.max(1, (int) r.readByte()), rows = Math.max(1, (int) r.readByte());
			byte[] data = file(store, name);
			BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
			int tiles = r.readShort();
			reply.writeString(name).writeShort(image == null ? 0 : image.getWidth())
					.writeShort(image == null ? 0 : image.getHeight()).writeShort(tiles);
			for (int t = 0; t < tiles; t++) {
				int x = r.readByte(), y = r.readByte();
				byte[] tile = data == null ? new byte[0] : data;
				if (image != null) {
					int w = image.getWidth() / columns, h = image.getHeight() / rows;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(image.getSubimage(Math.min(x, columns - 1) * w, Math.min(y, rows - 1) * h, w, h), "png", out);
					tile = out.toByteArray();
				}
				reply.writeByte(x).writeByte(y).writeInt(tile.length).writeBytes(tile);
			}
		}
		return reply;
	}

	/** 147: the catalog cards of one card type, ten at a time after the last id the client holds. */
	private static Reply postcardCatalog(Store store, Request r) {
		r.readString();
		r.readBytes(9);
		int last = r.readInt();
		byte mode = r.readByte(), type = r.readByte();
		List<Postcard> page = new ArrayList<Postcard>();
		synchronized (store.postcards) {
			for (Postcard card : store.postcards)
				if (card.from == 0 && card.template == type && (mode != 2 || card.id > last) && page.size() < 10)
					page.add(card);
		}
		Reply reply = enc(148).writeByte(page.size());
		for (Postcard card : page)
			reply.writeInt(card.id).writeInt(card.id).writeString(card.picture).writeString(card.picture)
					.writeString(card.message);
		return reply;
	}

	/** 151: a postcard to each member named; phone numbers get a text-message signature instead. */
	private static Reply sendPostcard(Store store, Request r) {
		r.readString();
		Postcard sent = new Postcard();
		String upload = ""; // in chunk mode the client uploads the picture (13, 15) under this name
		byte type = r.readByte();
		if (type == 0) {
			Postcard template = postcard(store, r.readInt());
			sent.picture = template == null ? "" : template.picture;
			sent.template = template == null ? 0 : template.id;
		} else if (type == 1) {
			byte chunks = r.readByte(), format = r.readByte();
			byte[] data = r.readBytes(r.readInt());
			r.readInt();
			sent.picture = "/card/u" + r.memberId + "/" + store.next() + "/card." + ext(format);
			if (chunks == 1)
				upload = sent.picture;
			else
				store.files.put(key(sent.picture), data);
		}
		List<Integer> members = new ArrayList<Integer>();
		int phones = 0;
		byte kind = r.readByte();
		if (kind == 0)
			for (int n = r.readShort(); n > 0; n--)
				members.add(r.readInt());
		else if (kind == 1) {
			for (int n = r.readShort(); n > 0; n--, phones++)
				r.readString();
			sent.signature = r.readString();
		}
		sent.place = r.readString();
		sent.message = r.readString();
		sent.time = now();
		Member me = member(store, r.memberId);
		for (int to : members) {
			Postcard card = new Postcard();
			card.id = store.next();
			card.from = r.memberId;
			card.to = to;
			card.template = sent.template;
			card.picture = sent.picture;
			card.message = sent.message;
			card.place = sent.place;
			card.time = sent.time;
			store.postcards.add(card);
			if (store.member(to) != null) // the card the inbox opens (PostcardDetailView asks 155 for it by this id)
				AccountHandlers.card(store, store.member(to), me, 3, sent.message, card.id);
		}
		me.points += members.size();
		// numbers the client also holds get a text message signed with the sender's name when none was typed
		return new Reply(152).writeString(upload).writeString(sent.signature.isEmpty() ? me.nickname : sent.signature)
				.writeShort(members.isEmpty() ? -phones : members.size());
	}

	/** 153: received (0), sent (1) or collected (2) postcards, newest first, one page around a last id. */
	private static Reply postcardList(Store store, Request r) {
		r.readString();
		byte list = r.readByte();
		r.readBytes(12);
		int size = r.readByte(), last = r.readInt();
		byte direction = r.readByte();
		List<Postcard> cards = new ArrayList<Postcard>();
		if (list == 2)
			cards.addAll(collection(store, r.memberId));
		else
			synchronized (store.postcards) {
				for (Postcard card : store.postcards)
					if (list == 0 ? card.to == r.memberId && !card.toDeleted
							: card.from == r.memberId && card.to != 0 && !card.fromDeleted)
						cards.add(card);
			}
		cards.sort((a, b) -> b.id - a.id);
		List<Postcard> page = new ArrayList<Postcard>();
		for (Postcard card : cards)
			if ((direction == 1 ? card.id > last : direction != 2 || card.id < last) && page.size() < size)
				page.add(card);
		List<Postcard> mine = collection(store, r.memberId);
		Reply reply = enc(154).writeByte(page.size());
		for (Postcard card : page) {
			Member other = member(store, card.from == r.memberId ? card.to : card.from);
			// the byte: 1 a member's card (its sender's profile opens, it can be collected), 0 a system card
			reply.writeInt(card.id).writeInt(card.from == 0 ? card.id : card.template).writeByte(card.from == 0 ? 0 : 1).writeInt(other.id)
					.writeByte(other.gender).writeString(other.nickname).writeString(other.avatar).writeByte(other.vip)
					.writeShort(other.gender).writeString(other.signature).writeString(card.time).writeString(card.place)
					.writeString(member(store, card.from).nickname).writeString(card.picture).writeString(card.message)
					.writeByte(mine.contains(card) ? 1 : 0);
		}
		return reply;
	}

	/** 155: the card a forward of it sends (154's second id), its picture, text and place, and whether the asker holds it. */
	private static Reply postcardDetail(Store store, Request r) {
		r.readString();
		r.readBytes(8);
		Postcard card = postcard(store, r.readInt());
		if (card == null)
			card = new Postcard();
		return enc(156).writeInt(card.from == 0 ? card.id : card.template).writeString(card.picture).writeString(card.message)
				.writeString(card.place).writeByte(collection(store, r.memberId).contains(card) ? 1 : 0);
	}

	/** 95: the asked city with its members, grouped by the cities the members gave. */
	private static Reply cityData(Store store, Request r) {
		r.readString();
		String city = r.readString();
		short version = r.readShort();
		Map<String, List<Member>> byCity = new java.util.TreeMap<String, List<Member>>();
		synchronized (store.members) {
			for (Member m : store.members.values())
				byCity.computeIfAbsent(m.city, k -> new ArrayList<Member>()).add(m);
		}
		Reply reply = new Reply(96).writeString(city).writeString(city).writeShort(version).writeShort(byCity.size());
		int index = 0;
		for (Map.Entry<String, List<Member>> e : byCity.entrySet()) {
			reply.writeInt(++index).writeString(e.getKey()).writeShort(e.getValue().size());
			for (Member m : e.getValue())
				reply.writeInt(m.id).writeString(m.nickname).writeInt(m.lon).writeInt(m.lat); // FastJump jumps to the point
		}
		return reply;
	}

	/** 175: members by id (type 0) or by a part of the nickname, ten a page. */
	private static Reply search(Store store, Request r) {
		r.readString();
		byte type = r.readByte();
		String word = r.readString();
		r.readBytes(5);
		int page = Math.max(1, (int) r.readShort());
		List<Member> found = new ArrayList<Member>();
		synchronized (store.members) {
			for (Member m : store.members.values())
				if (type == 0 ? word.trim().equals(String.valueOf(m.id)) : m.nickname != null && m.nickname.contains(word))
					found.add(m);
		}
		List<Member> shown = found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10));
		Reply reply = new Reply(176).writeShort(page).writeByte(shown.size());
		for (Member m : shown)
			reply.writeInt(m.id).writeString(m.avatar).writeString(m.nickname).writeByte(m.gender).writeByte(AccountHandlers.age(m.birthday))
					.writeString(m.signature).writeByte(m.vip).writeShort(m.points).writeString(m.city);
		return reply;
	}

	/** 177: the garden activities, newest first, before (2) or after (1) the sequence the client holds. */
	private static Reply activities(Request r) {
		r.readString();
		int size = r.readByte(), sequence = r.readInt();
		byte mode = r.readByte();
		List<Integer> page = new ArrayList<Integer>();
		for (int i = ACTIVITIES.length; i >= 1 && page.size() < Math.max(1, size); i--)
			if (mode == 2 ? i < sequence : mode != 1 || i > sequence)
				page.add(i);
		Reply reply = enc(178).writeByte(page.size());
		// as ItemListPacket reads: id, sequence (the cursor), 1 going on or 0 ended, dates, small and theme pictures, title, text
		for (int id : page)
			reply.writeInt(id).writeInt(id).writeByte(id == ACTIVITIES.length ? 1 : 0).writeString(period(id))
					.writeString(activityPicture(id - 1, "small")).writeString(activityPicture(id - 1, "theme"))
					.writeString(ACTIVITIES[id - 1][0]).writeString(ACTIVITIES[id - 1][1]);
		return reply;
	}

	/** 181: the news line of each garden function, by its place in the garden menu. */
	private static Reply gardenNews(Store store, Request r) {
		r.readString();
		int n = r.readByte(), received = 0;
		synchronized (store.postcards) {
			for (Postcard card : store.postcards)
				if (card.to == r.memberId && !card.toDeleted)
					received++;
		}
		int[] counts = {received, ACTIVITIES.length, store.member(r.memberId).friends.size(), store.blows.size()};
		Reply reply = enc(182).writeByte(n);
		for (int i = 0; i < n; i++)
			reply.writeString(r.readString()).writeString(i < counts.length ? String.valueOf(counts[i]) : "");
		return reply;
	}

	/** 183: the blessing pictures, as many as asked. */
	private static Reply blessings(Request r) {
		r.readString();
		String category = r.readString();
		int size = Math.min(BLESSINGS.length, Math.max(0, (int) r.readShort()));
		Reply reply = enc(184).writeString(category).writeShort(size);
		// as ShopListResponse reads: id, seat (the paging cursor), the original picture, the grid's picture, text
		for (int i = 0; i < size; i++)
			reply.writeInt(i + 1).writeInt(i + 1).writeString(blessingPicture(i, true)).writeString(blessingPicture(i, false))
					.writeString(BLESSINGS[i]);
		return reply;
	}

	/** 191: the members on show, with their tags and the votes each tag got. */
	private static Reply meeShow(Store store, Request r) {
		r.readString();
		List<Member> shown = others(store, r.memberId);
		shown = shown.subList(0, Math.min(20, shown.size()));
		Reply reply = enc(192).writeInt(store.members.size()).writeShort(shown.size());
		for (Member m : shown) {
			int votes = 0;
			for (int v : store.tagVotes.getOrDefault(m.id, new int[0]))
				votes += v;
			reply.writeInt(m.id).writeString(m.avatar).writeString("").writeString(m.nickname).writeByte(m.gender)
					.writeByte(m.vip).writeShort(votes).writeString(m.nickname).writeByte(AccountHandlers.age(m.birthday))
					.writeByte(AccountHandlers.starSign(m.birthday))
					.writeString(m.city).writeShort(TAGS.length);
			tags(store, m.id, reply);
		}
		return reply;
	}

	/** 197: a bid is taken when the bidder has the points; it raises the auction's heat. */
	private static Reply bid(Store store, Request r) {
		r.readString();
		int member = r.readInt();
		r.readInt();
		r.readByte();
		int points = r.readInt();
		byte[] picture = null;
		byte format = 0;
		if (r.readByte() == 1) {
			format = r.readByte();
			picture = r.readBytes(r.readInt());
		}
		Member m = member(store, member);
		synchronized (store.bids) {
			if (points <= 0 || m.points < points || !store.members.containsKey(member))
				return enc(198).writeByte(0);
			m.points -= points;
			store.bids.merge(member, points, Integer::sum);
		}
		if (picture != null && picture.length > 0)
			store.files.put(key(showPicture(member)), picture);
		return enc(198).writeByte(1);
	}

	private static Reply tags(Store store, int member, Reply reply) {
		int[] votes = store.tagVotes.getOrDefault(member, new int[TAGS.length]);
		for (int i = 0; i < TAGS.length; i++)
			reply.writeShort(i + 1).writeString(TAGS[i] + " " + votes[i]);
		return reply;
	}

	private static int heat(Store store) {
		int heat = 0;
		synchronized (store.bids) {
			for (int points : store.bids.values())
				heat += points;
		}
		return heat;
	}

	/** This week's auction: its start, its end, the time its results are due, and its number. */
	private static String[] auctionWeek() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		if (c.getTimeInMillis() > System.currentTimeMillis())
			c.add(Calendar.DAY_OF_YEAR, -7);
		String start = format(c.getTime());
		int number = c.get(Calendar.YEAR) * 100 + c.get(Calendar.WEEK_OF_YEAR);
		c.add(Calendar.DAY_OF_YEAR, 7);
		c.add(Calendar.SECOND, -1);
		return new String[] {start, format(c.getTime()), format(c.getTime()), String.valueOf(number)};
	}

	private static List<Member> others(Store store, int me) {
		List<Member> others = new ArrayList<Member>();
		synchronized (store.members) {
			for (Member m : store.members.values())
				if (m.id != me)
					others.add(0, m);
		}
		return others;
	}

	/** The member with this id; an unknown id gives an empty member that is not kept. */
	private static Member member(Store store, int id) {
		Member m = store.member(id);
		return m != null ? m : new Member(id);
	}

	/** Years since the birthday (yyyy-MM-dd...), 0 when none is known. */
	private static Postcard postcard(Store store, int id) {
		synchronized (store.postcards) {
			for (Postcard card : store.postcards)
				if (card.id == id)
					return card;
		}
		return null;
	}

	private static List<Postcard> collection(Store store, int member) {
		return store.collected.computeIfAbsent(member, k -> java.util.Collections.synchronizedList(new ArrayList<Postcard>()));
	}

	private static Reply enc(int id) {
		return new Reply(id).encrypted();
	}

	private static String ext(byte format) {
		return format > 0 && format < EXT.length ? EXT[format] : EXT[0];
	}

	/** An activity's dates as OnGoingItemView shows them (start, a space, end): a week each, the newest going on. */
	private static String period(int activity) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 7 * (activity - ACTIVITIES.length) - 3);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String start = day.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 6);
		return start + " " + day.format(c.getTime());
	}

	private static String activityPicture(int activity, String part) {
		return "/activity/a" + (activity + 1) + "/" + part + "/pic.png";
	}

	/** A blessing's picture: the grid's, or the original (a GIF) the details screen plays. */
	private static String blessingPicture(int blessing, boolean original) {
		return "/bless/" + (original ? "o/" : "b/") + (blessing + 1) + (original ? "/pic.gif" : "/pic.png");
	}

	private static String showPicture(int member) {
		return "/show/" + member + "/auction/pic.jpg";
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** A plain picture for the catalogs: a colour field with a lighter band, in the format named ("png", "gif"). */
	private static byte[] picture(int w, int h, int seed, String format) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((seed * 37 % 100) / 100f, 0.5f, 0.9f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(0, h / 3, w, h / 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
