package server;

import com.melleren.meefon.data.GeoPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.Store.Blow;
import server.Store.Comment;
import server.Store.Member;

/**
 * Part of the stand-in for the app's server: accounts, login, profile, friends, letters, the poll,
 * blows as seen by their readers, uploads, location and statistics.
 */
final class AccountHandlers {
	/** The key the login packet hides both secrets with. */
	static final String SECRET_KEY = "CIPHER_KEY_PLACEHOLDER";
	static final int NOTICES = 0, CARDS = 1, REPLIES = 2, LETTERS = 3, CONFIRMATIONS = 4;
	private static final Random RANDOM = new Random();

	/** Answers a request of a logged-in member (the MemID of the address). */
	interface MemberHandler {
		Reply handle(Request r, Member me) throws IOException;
	}

	static void register(StandInServer server) {
		Store store = server.store;
		java.util.Map<String, Upload> uploads = new java.util.HashMap<String, Upload>();

		server.on(1, r -> { // register: email, nickname, password, device, flag, channel
			String email = r.readString(), nickname = r.readString(), password = r.readString(), device = r.readString();
			if (store.find(email) != null || store.find(nickname) != null)
				return taken(new Reply(2).writeByte(0).writeInt(0), store, nickname);
			return new Reply(2).writeByte(1).writeInt(store.add(email, password, nickname, device).id);
		});
		server.on(3, r -> new Reply(4).writeByte(store.find(r.readString()) != null ? 1 : 0)); // password mail
		server.on(5, r -> { // version check: version, flag, text, channel
			boolean old = compareVersions(r.readString(), store.version) < 0;
			Reply reply = new Reply(6).writeByte(old ? 1 : 0);
			// the download address, then the version and its changes as UpdateCheckView reads them
			return old ? reply.writeString(server.url() + "/files/meefon.apk").writeString(store.version + "<Row>" + store.changes) : reply;
		});
		server.on(9, r -> login(server, r));
		server.on(11, member(server, (r, me) -> { // page load: location, then sizes
			place(r, me);
			short page = r.readShort();
			// as ItemListReply reads: the member's place (longitude, latitude, address), paging, the friend groups, then the
			// member's id, nickname, avatar, vip, points, rank and the load page's picture (none here)
			Reply reply = new Reply(12).writeInt(me.lon).writeInt(me.lat).writeString(me.address).writeShort(20)
					.writeShort(page).writeShort(1).writeString("friends")
					.writeShort(me.friends.size());
			for (int id : me.friends) {
				Member f = store.member(id);
				reply.writeString(f.nickname).writeString(f.signature).writeByte(online(server, id)).writeByte(0);
			}
			return reply.writeInt(me.id).writeString(me.nickname).writeString(me.avatar).writeByte(me.vip)
					.writeInt(me.points).writeByte(me.setting).writeString("");
		}));
		server.on(13, member(server, (r, me) -> { // upload handshake: name, path, type, size, confirmed
			String name = r.readString();
			r.readString();
			r.readByte();
			int size = r.readInt();
			synchronized (uploads) {
				Upload u = uploads.get(name);
				if (u == null || u.size != size)
					uploads.put(name, u = new Upload(size));
				return new Reply(14).writeInt(Upload.CHUNK).writeShort(u.chunks + 1).encrypted();
			}
		}));
		server.on(15, member(server, (r, me) -> { // upload chunk: name, path, type, level, last, number, data
			String name = r.readString();
			r.readString();
			r.readByte();
			r.readByte();
			r.readByte();
			short number = r.readShort();
			byte[] data = r.readBytes(r.readInt());
			synchronized (uploads) {
				Upload u = uploads.get(name);
				boolean fits = u != null && (byte) (u.chunks + 1) == (byte) number;
				if (fits) {
					u.data.write(data, 0, data.length);
					u.chunks++;
					if (u.data.size() >= u.size) {
						store.files.put(key(name), u.data.toByteArray());
						uploads.remove(name);
					}
				}
				return new Reply(16).writeByte(fits ? 1 : 0).encrypted();
			}
		}));
		server.on(17, member(server, (r, me) -> { // trace: a page of the blows of the member and its friends
			r.readByte();
			r.readByte();
			r.readString();
			int size = r.readByte(), cursor = r.readInt();
			byte mode = r.readByte(); // 0 the first page, 1 newer than the cursor (a record id), 2 older than it
			List<Blow> list = new ArrayList<Blow>();
			for (Blow b : blows(store))
				if ((b.author == me.id || me.friends.contains(b.author))
						&& (mode == 1 ? b.id > cursor : mode != 2 || cursor == 0 || b.id < cursor))
					list.add(b);
			Reply reply = new Reply(18).writeByte(Math.min(list.size(), size)).encrypted();
			for (Blow b : list.subList(0, Math.min(list.size(), size)))
				traceItem(server, reply, b);
			return reply;
		}));
		server.on(19, member(server, (r, me) -> { // one blow with a page of its comments: author, blow id, ..., page size, cursor, type
			r.readInt();
			Blow b = store.blows.get(r.readInt());
			r.readBytes(15); // kind, avatar wanted, the avatar sizes, a flag and the hair sizes
			int size = r.readByte(), last = r.readInt();
			boolean more = r.readByte() == 2; // 2: the comments after the last one the client holds
			if (b == null)
				return new Reply(20).writeByte(1).encrypted();
			Member a = store.member(b.author);
			// as MeeBlowerView reads QueryPacket: mode (1 = with a place), friends-only, forward (2, 1 = origin gone), author
			// nickname, vip, count, text, avatar, picture, spare text, two ints, place, reply and forward counts
			Reply reply = new Reply(20).writeByte(0).writeByte(b.lon != 0 || b.lat != 0 ? 1 : 0).writeByte(b.range)
					.writeByte(b.origin == 0 ? 0 : store.blows.containsKey(b.origin) ? 2 : 1).writeString(a.nickname).writeByte(a.vip).writeShort(b.comments.size())
					.writeString(b.text).writeString(a.avatar).writeString(b.picture).writeString("").writeInt(b.lon)
					.writeInt(b.lat).writeString(a.city).writeInt(b.comments.size()).writeInt(b.forwards)
					.encrypted();
			List<Comment> page = new ArrayList<Comment>();
			for (Comment c : b.comments)
				if ((!more || c.id > last) && page.size() < size)
					page.add(c);
			reply.writeByte(page.size());
			for (Comment c : page) {
				Member ca = store.member(c.author);
				// as QueryPacket reads ItemInfo: id, flag, avatar, nickname, vip, spare short, spare text, text, time, author
				reply.writeInt(c.id).writeByte(0).writeString(ca.avatar).writeString(ca.nickname).writeByte(ca.vip).writeShort(0)
						.writeString("").writeString(c.text).writeString(c.time).writeInt(c.author);
			}
			return reply;
		}));
		server.on(21, member(server, (r, me) -> { // archive (profile page) of a member
			Member m = store.member(r.readInt());
			if (m == null)
				return Reply.error(r, (short) 3, "no such member");
			int written = 0;
			for (Blow b : store.blows.values())
				if (b.author == m.id)
					written++;
			int cards = 0;
			synchronized (store.postcards) {
				for (Store.Postcard card : store.postcards)
					cards += card.to == m.id && !card.toDeleted ? 1 : 0;
			}
			// avatars, nickname, gender, birthplace, city, age, star sign, hobby, school, company, profession,
			// points, introduction, friends, blows, postcards, pulled back, vip, level, level title, growth, tags, background
			Reply reply = new Reply(22).writeByte(m.avatars.size());
			for (String avatar : m.avatars)
				reply.writeString(avatar);
			String[] p = m.personal;
			return reply.writeString(m.nickname).writeByte(m.gender).writeString(cityName(p[3])).writeString(m.city)
					.writeByte(age(m.birthday)).writeByte(starSign(m.birthday)).writeString(p[5]).writeString(p[6]).writeString(p[7])
					.writeString(p[8]).writeInt(m.points).writeString(p[4]).writeInt(m.friends.size()).writeInt(written)
					.writeInt(cards).writeByte(me.blocked.contains(m.id) ? 1 : 0).writeByte(m.vip).writeShort(m.points / 100)
					.writeString("").writeInt(m.points).writeByte(0).writeString(m.background);
		}));
		server.on(23, member(server, (r, me) -> { // add friends by id, with the invite note (AddFriendView) or none
			List<Member> found = new ArrayList<Member>();
			for (int i = r.readShort(); i > 0; i--)
				found.add(store.member(r.readInt()));
			String note = r.readString();
			int added = 0;
			for (Member f : found)
				if (f != null && f != me && me.friends.add(f.id)) {
					added++;
					card(store, f, me, 1, note.isEmpty() ? me.nickname : note, 0);
				}
			return new Reply(24).writeByte(added > 0 ? 1 : 0);
		}));
		server.on(25, member(server, (r, me) -> { // comment on a blow: blow, text, 0 = forward it too, place
			Blow b = store.blows.get(r.readInt());
			String text = r.readString();
			boolean forward = r.readByte() == 0;
			if (b == null)
				return Reply.error(r, (short) 4, "no such blow");
			comment(store, me, b, text);
			if (forward)
				forward(store, me, b, text, r.readInt(), r.readInt());
			me.points++;
			return new Reply(26).writeShort(1).writeShort(0); // points earned, posts left (no daily limit)
		}));
		server.on(31, member(server, (r, me) -> { // forward a blow: blow, 1 = comment on it too, text, place
			Blow b = store.blows.get(r.readInt());
			boolean comment = r.readByte() == 1;
			String text = r.readString();
			if (b == null)
				return Reply.error(r, (short) 4, "no such blow");
			forward(store, me, b, text, r.readInt(), r.readInt());
			if (comment)
				comment(store, me, b, text);
			me.points++;
			return new Reply(32).writeShort(1).writeShort(0);
		}));
		server.on(33, member(server, (r, me) -> { // relation list: 0 added each other, 1 only m added them, 2 only they added m
			Member m = store.member(r.readInt());
			byte type = r.readByte();
			r.readString();
			short size = r.readShort();
			int cursor = r.readInt();
			byte mode = r.readByte(); // 0 the first page, 1 those above the cursor (a refresh), 2 those below (more)
			List<Member> list = new ArrayList<Member>();
			synchronized (store.members) {
				for (Member o : store.members.values())
					if (m.friends.contains(o.id) == type < 2 && o.friends.contains(m.id) == (type != 1)
							&& (mode == 0 || (mode == 1 ? o.id > cursor : o.id < cursor)))
						list.add(0, o);
			}
			list = list.subList(0, Math.min(list.size(), size));
			// as FriendListResponse reads: rank (the key the client sorts and pages by, highest first: the id), id,
			// avatar, nickname, remark (shown instead when set), gender, signature, vip, age, province
			Reply reply = new Reply(34).writeShort(list.size()).encrypted();
			for (Member f : list)
				reply.writeInt(f.id).writeInt(f.id).writeString(f.avatar).writeString(f.nickname)
						.writeString(remark(me, f)).writeByte(f.gender).writeString(f.signature).writeByte(f.vip)
						.writeShort(age(f.birthday)).writeString(f.address);
			return reply;
		}));
		server.on(35, member(server, (r, me) -> { // the blows of one member
			int author = r.readInt();
			List<Blow> list = new ArrayList<Blow>();
			for (Blow b : blows(store))
				if (b.author == author)
					list.add(b);
			Reply reply = new Reply(36).writeByte(Math.min(list.size(), 50)).encrypted();
			for (Blow b : list.subList(0, Math.min(list.size(), 50))) {
				Member a = store.member(b.author);
				Blow o = store.blows.get(b.origin);
				// as MyBlowerListView reads FarmPlotListResponse: id, gender, avatar, nickname, vip, level, time, text,
				// picture (a forward shows its origin's), reply and forward counts, the picture ImageBrowser opens, a spare
				// text, place, friends-only
				reply.writeInt(b.id).writeByte(a.gender).writeString(a.avatar).writeString(a.nickname).writeByte(a.vip)
						.writeShort(0).writeString(b.time).writeString(b.text).writeString(o != null ? o.picture : b.picture).writeInt(b.comments.size())
						.writeInt(b.forwards).writeString(b.picture).writeString("").writeString(a.city).writeByte(b.range);
				origin(store, reply.writeByte(b.origin == 0 ? 0 : o != null ? 2 : 1), b, false);
			}
			return reply;
		}));
		server.on(47, member(server, (r, me) -> { // people of a category, nearest first
			int category = r.readByte();
			r.readString();
			me.lon = r.readInt();
			me.lat = r.readInt();
			me.seen = now();
			r.readBytes(8);
			int size = Math.max(1, (int) r.readByte()), page = Math.max(1, (int) r.readShort());
			List<Member> list = new ArrayList<Member>();
			synchronized (store.members) {
				// MeeCityView's categories: 0 all, 1 boys, 2 girls, 3 fate (the other sex), 4 the same home town, 5 nearby
				for (Member o : store.members.values())
					if (o != me && !o.blocked.contains(me.id) && !me.blocked.contains(o.id) && (category == 1 ? o.gender == 0
							: category == 2 ? o.gender == 1 : category == 3 ? o.gender != me.gender
							: category != 4 || !me.personal[3].isEmpty() && me.personal[3].equals(o.personal[3])))
						list.add(o);
			}
			list.sort((a, b) -> Long.compare(distance(me, a), distance(me, b)));
			list = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
			// the page number is echoed: page 1 replaces the client's list, later pages merge into it
			Reply reply = new Reply(48).writeShort(page).writeByte(list.size()).encrypted();
			// as ShopListPacket reads: id, avatar, remark, nickname, gender, age, time last seen, longitude, latitude
			// (the client works out the distance), vip, age, city
			for (Member o : list)
				reply.writeInt(o.id).writeString(o.avatar).writeString(remark(me, o)).writeString(o.nickname)
						.writeByte(o.gender).writeByte(age(o.birthday)).writeString(o.seen)
						.writeInt(o.lon).writeInt(o.lat).writeByte(o.vip).writeShort(age(o.birthday))
						.writeString(o.city);
			return reply;
		}));
		server.on(49, member(server, (r, me) -> { // the poll: everything that waits for the member
			Reply reply = new Reply(50).encrypted();
			synchronized (me) {
				for (List<byte[]> list : me.inbox) {
					reply.writeShort(list.size());
					for (byte[] item : list)
						reply.writeBytes(item);
					list.clear();
				}
			}
			return reply;
		}));
		server.on(53, member(server, (r, me) -> letter(server, r, me)));
		server.on(59, member(server, (r, me) -> { // remove a friend
			Member f = store.member(r.readInt());
			boolean removed = f != null && me.friends.remove(f.id);
			if (removed)
				card(store, f, me, 7, me.nickname, 0);
			return new Reply(60).writeByte(removed ? 1 : 0).encrypted();
		}));
		server.on(101, member(server, (r, me) -> { // personal data, as request 103 stored it
			// gender, birthday, birthplace code and name, introduction, hobby, school, company, profession
			Reply reply = new Reply(102).writeByte(me.gender).writeString(me.birthday).writeString(me.personal[3])
					.writeString(cityName(me.personal[3]));
			for (int i = 4; i < me.personal.length; i++)
				reply.writeString(me.personal[i]);
			return reply.encrypted();
		}));
		server.on(103, member(server, (r, me) -> { // personal data: nickname, mode, seven texts
			String nickname = r.readString();
			Member other = store.find(nickname);
			if (other != null && other != me)
				return taken(new Reply(104).writeByte(0).writeByte(0), store, nickname).encrypted();
			me.nickname = nickname;
			me.gender = r.readByte();
			for (int i = 2; i < me.personal.length; i++)
				me.personal[i] = r.readString();
			me.birthday = me.personal[2] = padded(me.personal[2]);
			return new Reply(104).writeByte(1).encrypted();
		}));
		server.on(115, member(server, (r, me) -> { // the items of an emotion pack (its code): the files under property/CODE/
			short code = r.readShort(), width = r.readShort(), height = r.readShort();
			List<String> names = files(store, "property/" + code + "/");
			Reply reply = new Reply(116).writeShort(code).writeShort(names.size()).encrypted();
			// named as the client keeps props (CachePathManager): /property/NAME&CODE&WIDTH&HEIGHT.EXT, the size 115 asked
			for (int i = 0; i < names.size(); i++)
				reply.writeInt(i + 1).writeInt(10).writeString(names.get(i).substring(names.get(i).lastIndexOf('/') + 1)).writeShort(0)
						.writeString(names.get(i).replaceFirst("^property/\\d+/([^/]*)(\\.[^.]*)$", "/property/$1&" + code + "&" + width + "&" + height + "$2"));
			return reply;
		}));
		server.on(125, member(server, (r, me) -> { // avatar: inline picture or a name to upload it under
			int slot = r.readByte();
			String avatar;
			if (r.readByte() == 0) { // a picture of its own; else the number of a system avatar (173)
				r.readByte();
				avatar = picture(store, "avatar", me.id, "yyyy/MM/dd");
				store.files.put(key(avatar), r.readBytes(r.readInt()));
			} else {
				List<String> names = files(store, "avatar/");
				int number = r.readInt();
				if (number < 1 || number > names.size())
					return Reply.error(r, (short) 5, "no such avatar");
				avatar = "/" + names.get(number - 1);
			}
			me.avatars.add(Math.max(0, Math.min(slot, me.avatars.size())), avatar);
			while (me.avatars.size() > 4)
				me.avatars.remove(4);
			me.avatar = me.avatars.get(0);
			return new Reply(126).writeString(avatar).encrypted();
		}));
		server.on(127, r -> { // statistics: three lists, a transfer record, then version, channel, device
			StringBuilder line = new StringBuilder();
			for (int list = 0; list < 3; list++) {
				int n = r.readByte() & 0xff;
				line.append(n).append(' ');
				r.readBytes(n * (list == 0 ? 20 : 12));
			}
			if (r.readByte() == 1)
				r.readBytes(28);
			line.append(r.readString()).append(' ').append(r.readByte()).append(' ').append(r.readString());
			store.stats.add(line.append(' ').append(r.readInt()).append(' ').append(r.readString()).toString());
			return new Reply(128).writeByte(1);
		});
		server.on(129, member(server, (r, me) -> { // delete a blow (0) or a comment (1)
			byte kind = r.readByte();
			int comment = r.readInt();
			r.readInt();
			Blow b = store.blows.get(r.readInt());
			boolean done = false;
			if (b != null && kind == 0 && b.author == me.id)
				done = store.blows.remove(b.id) != null;
			else if (b != null && kind == 1)
				done = b.comments.removeIf(c -> c.id == comment && (c.author == me.id || b.author == me.id));
			return new Reply(130).writeByte(done ? 1 : 0).encrypted();
		}));
		server.on(131, r -> { // basic data after registering: member id, gender, birthday, picture
			Member m = store.member(r.readInt());
			if (m == null)
				return new Reply(132).writeByte(0);
			m.gender = r.readByte();
			m.birthday = padded(r.readString());
			r.readByte();
			byte[] picture = r.readBytes(r.readInt());
			if (picture.length > 0) {
				m.avatar = picture(store, "avatar", m.id, "yyyy/MM/dd");
				m.avatars.add(m.avatar);
				store.files.put(key(m.avatar), picture);
			}
			return new Reply(132).writeByte(1);
		});
		server.on(133, member(server, (r, me) -> { // reply to a comment: blow, member replied to, ..., text
			Blow b = store.blows.get(r.readInt());
			Member to = store.member(r.readInt());
			r.readInt();
			String text = r.readString();
			if (b == null || to == null)
				return Reply.error(r, (short) 4, "no such blow");
			b.comments.add(new Comment(store.next(), me.id, text));
			reply(store, to, me, b, text);
			me.points++;
			return new Reply(134).writeShort(1).writeShort(0); // points earned, posts left (no daily limit)
		}));
		server.on(135, member(server, (r, me) -> { // report a blow
			store.stats.add("report " + me.id + " " + r.readInt() + " " + r.readInt() + " " + r.readString());
			return new Reply(136).writeByte(1).encrypted();
		}));
		server.on(137, member(server, (r, me) -> { // new password: the old one must match
			r.readInt();
			String old = r.readString(), password = r.readString();
			boolean match = old.equals(me.password);
			if (match)
				me.password = password;
			return new Reply(138).writeByte(match ? 1 : 0).encrypted();
		}));
		server.on(139, member(server, (r, me) -> { // block a member
			Member m = store.member(r.readInt());
			boolean done = m != null && m != me && me.blocked.add(m.id);
			if (done)
				me.friends.remove(m.id);
			if (done && r.readByte() == 1) // 1: blocked and reported, with the reason (BlackReportView)
				store.stats.add("report member " + me.id + " " + m.id + " " + r.readString());
			return new Reply(140).writeByte(done ? 1 : 0).encrypted();
		}));
		server.on(141, member(server, (r, me) -> { // unblock a member
			return new Reply(142).writeByte(me.blocked.remove(r.readInt()) ? 1 : 0).encrypted();
		}));
		server.on(143, member(server, (r, me) -> { // location: longitude, latitude, mode, city, address
			place(r, me);
			return new Reply(144).writeInt(me.lon).writeInt(me.lat).writeString(me.address).encrypted();
		}));
		server.on(165, member(server, (r, me) -> { // chat with friends only: the setting is stored, and a nonzero mode says accepted
			me.setting = r.readByte();
			return new Reply(166).writeByte(1).encrypted();
		}));
		server.on(167, member(server, (r, me) -> { // the member's avatars in their new order, when the server holds each
			List<String> avatars = new ArrayList<String>();
			for (int n = r.readByte(); n > 0; n--)
				avatars.add(r.readString());
			boolean held = avatars.size() <= 4 && avatars.stream().allMatch(a -> store.files.containsKey(key(a)));
			if (held) {
				me.avatars.clear();
				me.avatars.addAll(avatars);
				me.avatar = avatars.isEmpty() ? "" : avatars.get(0);
			}
			return new Reply(168).writeByte(held ? 1 : 0).encrypted();
		}));
		server.on(169, member(server, (r, me) -> { // a blow of a stock picture (BlowerView's picture tab): place, its name, place name
			Blow b = new Blow(store.next(), me.id, "");
			b.lon = r.readInt();
			b.lat = r.readInt();
			b.time = now();
			b.picture = "/pic/" + me.id + "/" + b.time.substring(0, 10).replace('-', '/') + "/" + b.id + "/" + r.readString() + ".gif";
			store.blows.put(b.id, b);
			me.points++;
			// as TripleShortReply is read (HomeView/MeeTraceView 170): points earned, points, posts left (no daily limit)
			return new Reply(170).writeShort(1).writeShort(me.points).writeShort(0);
		}));
		server.on(171, member(server, (r, me) -> { // a scratch (its picture name) to one member: a card of type 8
			Member to = store.member(r.readInt());
			String picture = r.readString();
			if (to != null)
				card(store, to, me, 8, picture, 0);
			return new Reply(172).writeByte(to == null ? 0 : 1);
		}));
		server.on(173, member(server, (r, me) -> { // avatars the members have put on the server: sizes, page size, cursor, mode
			r.readBytes(4);
			int size = r.readByte(), cursor = r.readInt();
			byte mode = r.readByte(); // 0 the first page, 1 those before the cursor (a refresh), 2 those after it (more)
			List<String> names = files(store, "avatar/");
			List<Integer> page = new ArrayList<Integer>();
			for (int i = 1; i <= names.size() && page.size() < size; i++)
				if (mode == 2 ? i > cursor : mode != 1 || i < cursor)
					page.add(i);
			Reply reply = new Reply(174).writeByte(page.size());
			for (int i : page) // the number (125 names a system avatar by it) and the path
				reply.writeInt(i).writeString("/" + names.get(i - 1));
			return reply;
		}));
		server.on(187, r -> { // the accounts registered from this device
			String device = r.readString();
			List<Member> list = new ArrayList<Member>();
			synchronized (store.members) {
				for (Member m : store.members.values())
					if (device.equals(m.device))
						list.add(m);
			}
			Reply reply = new Reply(188).writeByte(list.size());
			for (Member m : list)
				reply.writeString(m.email).writeString(m.nickname).writeInt(m.id);
			return reply;
		});
		server.on(189, r -> { // the password of an account registered from this device
			String device = r.readString();
			Member m = store.member(r.readInt());
			return new Reply(190).writeString(m != null && device.equals(m.device) ? m.password : "");
		});
		server.on(203, member(server, (r, me) -> { // archive background picture: inline (0), or large (1) to upload (13, 15) under the name replied
			boolean inline = r.readByte() == 0;
			me.background = picture(store, "background", me.id, "yyyy/MM");
			if (inline) {
				r.readByte();
				store.files.put(key(me.background), r.readBytes(r.readInt()));
			}
			return new Reply(204).writeString(inline ? "" : me.background).writeString(server.url() + "/files" + me.background);
		}));
		server.on(205, member(server, (r, me) -> { // emotion packs, as SlotListPacket reads them; 1 = VIP only
			Reply reply = new Reply(206).encrypted();
			synchronized (store.packs) {
				reply.writeShort(store.packs.size());
				// title, author (the slot the client reads as "description" and shows as "By"), about
				for (java.util.Map.Entry<Integer, String[]> pack : store.packs.entrySet()) {
					String icon = "/property/type/" + pack.getKey();
					reply.writeShort(pack.getKey()).writeInt(pack.getKey()).writeString(pack.getValue()[0]).writeString(pack.getValue()[1])
							.writeString(pack.getValue()[2]).writeString(icon + "a.png").writeString(icon + "b.png").writeString(icon + "c.png")
							.writeString(icon + "d.png").writeString(icon + "e.png").writeString(icon + "f.png")
							.writeByte(store.vipPacks.contains(pack.getKey()) ? 1 : 0);
				}
			}
			return reply;
		}));
		server.on(207, member(server, (r, me) -> { // remark on a friend
			int id = r.readInt();
			String text = r.readString();
			boolean known = store.member(id) != null;
			if (known)
				me.remarks.put(id, text);
			return new Reply(208).writeByte(known ? 1 : 0).encrypted();
		}));
	}

	/** Wraps a handler that needs the member of the address: reads the nickname every named packet starts with. */
	static StandInServer.Handler member(StandInServer server, MemberHandler handler) {
		return r -> {
			Member me = server.store.member(r.memberId);
			if (me == null)
				return Reply.error(r, (short) 2, "not logged in");
			r.readString();
			return handler.handle(r, me);
		};
	}

	/** Login (9): types 0 and 3 carry the account and the password, other types a third-party id. */
	static Reply login(StandInServer server, Request r) {
		Store store = server.store;
		String version = r.readString();
		r.readString();
		r.readByte();
		String device = r.readString();
		r.readInt();
		r.readShort();
		r.readShort();
		byte type = r.readByte();
		Member m;
		if (type == 0 || type == 3) {
			String account = reveal(r.readString()), password = reveal(r.readString());
			m = store.find(account);
			if (m == null || !password.equals(m.password))
				return Reply.error(r, (short) 1, "Wrong account or password");
		} else {
			String token = type + ":" + r.readString(), name = r.readString();
			byte gender = r.readByte();
			m = store.find(token);
			if (m == null) { // a new member named as the site's profile names it
				m = store.add(token, "", name.isEmpty() || store.find(name) != null ? "user" + store.next() : name, device);
				m.gender = gender;
			}
		}
		m.key = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
		server.keys.put(m.id, m.key);
		String url = server.url();
		// the int after the version flag is the member's points: SessionManager.getUserCredits/addHomeCount,
		// AuctionView's bid limit; the 7th address is the stock pictures' folder (BlowerView appends the names);
		// then the member's avatars (SessionManager.setAvatars)
		Reply reply = new Reply(10).writeString(m.nickname).writeString(m.key).writeInt(m.id)
				.writeString(m.nickname).writeByte(m.gender)
				.writeByte(compareVersions(version, store.version) < 0 ? 0 : 1).writeInt(m.points)
				.writeString(url + "/api").writeString(url + "/upload").writeString(url + "/upload")
				.writeString(url + "/files").writeString(url + "/files").writeString(url + "/web")
				.writeString(url + "/files/chatpic/").writeString(url).writeString("020").writeString(m.city).writeByte(m.avatars.size());
		for (String avatar : m.avatars)
			reply.writeString(avatar);
		// the VIP mark and its end date (as reply 202 sets them), the points left to the next level (22's level is
		// points / 100; addCredit counts them down) and the level's name
		return reply.writeShort(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))).writeByte(0).writeByte(m.vip).writeString("")
				.writeInt(100 - m.points % 100).writeShort(0).writeString("").writeShort(0).writeString("");
	}

	/** Letter (53) to a member: text (0), picture (1), voice (2) or a prop (other). */
	static Reply letter(StandInServer server, Request r, Member me) {
		Store store = server.store;
		Member to = store.member(r.readInt());
		byte mode = r.readByte();
		int seq = store.next();
		String text = "", upload = "";
		short seconds = 0;
		if (mode == 0) {
			text = new String(r.readBytes(r.readShort()), StandardCharsets.UTF_8);
		} else if (mode == 1 || mode == 2) {
			boolean separate = r.readByte() == 1;
			r.readByte();
			byte[] data = r.readBytes(r.readInt());
			if (mode == 2)
				seconds = r.readShort();
			text = "/letter/" + seq + (mode == 1 ? ".jpg" : ".amr");
			if (separate)
				upload = text;
			else
				store.files.put(key(text), data);
		} else {
			text = String.valueOf(r.readInt());
		}
		if (to == null || to.blocked.contains(me.id))
			return Reply.error(r, (short) 5, "letter not delivered");
		// as SyncMsg reads a letter: id, avatar, sender, nickname, vip, level, title, gender, spare, time, kind, text, ...
		Reply item = new Reply(0).writeInt(seq).writeString(me.avatar).writeInt(me.id).writeString(me.nickname)
				.writeByte(me.vip).writeShort(0).writeString("").writeByte(me.gender).writeString("").writeString(now())
				.writeByte(mode <= 2 ? mode : 3).writeString(text).writeString("").writeShort(seconds).writeByte(1);
		deliver(to, LETTERS, item);
		return new Reply(54).writeString(mode == 1 ? upload : "").writeString(mode == 2 ? upload : "").writeInt(seq)
				.encrypted();
	}

	/**
	 * A card (PostcardInfo of the poll): type 0 notice, 1 friend request, 2 invite, 3 postcard, 7 friend gone,
	 * 8 scratch. In the order the client reads it: avatar, type, sender id, nickname, vip, spare, remark, gender,
	 * postcard, text (a postcard's: the name it is signed with), scratch picture, summary, time (the inbox lists
	 * avatar/nickname/summary/time; the card screen shows the text).
	 */
	static void card(Store store, Member to, Member from, int type, String content, int postcard) {
		String text = type == 8 ? "" : content;
		deliver(to, CARDS, new Reply(0).writeInt(store.next()).writeString(from.avatar).writeByte(type).writeInt(from.id)
				.writeString(from.nickname).writeByte(from.vip).writeShort(0).writeString("").writeByte(from.gender).writeInt(postcard)
				.writeString(type == 3 ? from.nickname : text).writeString(type == 8 ? content : "").writeString(text).writeString(now()));
	}

	/**
	 * A comment on a member's blow (UserInfo of the poll), as the replies tab and MessageCache read it: id, sender id, avatar,
	 * nickname, vip, level, level title, the comment, time, 0 (a comment), the blow's author and id, its text and time,
	 * reply and forward counts, 0 (no forward block).
	 */
	static void reply(Store store, Member to, Member from, Blow b, String text) {
		deliver(to, REPLIES, new Reply(0).writeInt(store.next()).writeInt(from.id).writeString(from.avatar)
				.writeString(from.nickname).writeByte(from.vip).writeShort(0).writeString("").writeString(text).writeString(now())
				.writeByte(0).writeInt(b.author).writeInt(b.id).writeString(b.text).writeString(b.time)
				.writeInt(b.comments.size()).writeInt(b.forwards).writeByte(0));
	}

	static void comment(Store store, Member me, Blow b, String text) {
		b.comments.add(new Comment(store.next(), me.id, text));
		if (b.author != me.id)
			reply(store, store.member(b.author), me, b, text);
	}

	/** A new blow of the member that carries the forwarded one (its origin). */
	static void forward(Store store, Member me, Blow origin, String text, int lon, int lat) {
		Blow b = new Blow(store.next(), me.id, text);
		b.origin = origin.id;
		b.lon = lon;
		b.lat = lat;
		b.time = now();
		store.blows.put(b.id, b);
		origin.forwards++;
	}

	/** The member's place as 11 and 143 send it: longitude, latitude, mode, city, address; when it was reported. */
	static void place(Request r, Member me) {
		me.lon = r.readInt();
		me.lat = r.readInt();
		me.seen = now();
		r.readByte();
		me.city = r.readString();
		me.address = r.readString();
	}

	static void deliver(Member to, int list, Reply item) {
		synchronized (to) {
			to.inbox[list].add(item.body.toByteArray());
		}
	}

	/** A blow as the trace list (18) carries it. */
	static void traceItem(StandInServer server, Reply reply, Blow b) {
		Member a = server.store.member(b.author);
		Blow o = server.store.blows.get(b.origin);
		// as the client reads AccountInfo: ids, author, avatar, nickname, vip, level, time, text, picture
		// (a forward shows its origin's), the picture ImageBrowser opens, a spare text, place, reply and forward counts,
		// friends-only
		reply.writeInt(b.id).writeInt(b.id).writeByte(b.kind).writeInt(a.id).writeByte(a.gender).writeString(a.avatar)
				.writeString(a.nickname).writeByte(a.vip).writeShort(0).writeString(b.time).writeString(b.text)
				.writeString(o != null ? o.picture : b.picture).writeString(b.picture).writeString("")
				.writeString(a.city).writeInt(b.comments.size()).writeInt(b.forwards).writeByte(b.range);
		origin(server.store, reply.writeByte(b.origin == 0 ? 0 : o != null ? 2 : 1), b, true);
	}

	/**
	 * The forwarded blow inside a blow record (mode 2), in the order of the trace (18) or the member list (36); a forward
	 * whose origin was deleted is mode 1 ("original deleted") and carries none.
	 */
	static void origin(Store store, Reply reply, Blow b, boolean trace) {
		Blow o = store.blows.get(b.origin);
		if (o == null)
			return;
		Member a = store.member(o.author);
		reply.writeInt(a.id).writeString(a.nickname).writeString(o.text);
		if (trace) // ... text, the picture ImageBrowser opens, a spare text, counts
			reply.writeByte(a.vip).writeShort(0).writeString("").writeString(o.text).writeString(o.picture).writeString("")
					.writeInt(o.comments.size()).writeInt(o.forwards);
		else
			reply.writeString(o.text).writeString(o.picture).writeString(a.address).writeInt(o.comments.size())
					.writeInt(o.forwards).writeByte(a.vip).writeShort(0).writeString(a.avatar);
	}

	/** A refused nickname: the reply goes on with up to three free nicknames built from it. */
	static Reply taken(Reply reply, Store store, String nickname) {
		List<String> free = new ArrayList<String>();
		for (int i = 1; free.size() < 3; i++)
			if (store.find(nickname + i) == null)
				free.add(nickname + i);
		reply.writeByte(free.size());
		for (String name : free)
			reply.writeString(name);
		return reply;
	}

	/** The keys of the stored files under a folder, e.g. "avatar/". */
	static List<String> files(Store store, String folder) {
		List<String> names = new ArrayList<String>();
		synchronized (store.files) {
			for (String name : store.files.keySet())
				if (name.startsWith(folder))
					names.add(name);
		}
		return names;
	}

	/** Newest first. */
	static List<Blow> blows(Store store) {
		List<Blow> list;
		synchronized (store.blows) {
			list = new ArrayList<Blow>(store.blows.values());
		}
		java.util.Collections.reverse(list);
		return list;
	}

	static String remark(Member me, Member other) {
		String remark = me.remarks.get(other.id);
		return remark != null ? remark : "";
	}

	static int online(StandInServer server, int id) {
		return server.keys.containsKey(id) ? 1 : 0;
	}

	/** Distance in metres between two members' places (coordinates as GeoPoint packs them). */
	static long distance(Member a, Member b) {
		double la1 = Math.toRadians(GeoPoint.intToDegrees(a.lat)), la2 = Math.toRadians(GeoPoint.intToDegrees(b.lat));
		double dLa = la2 - la1, dLo = Math.toRadians(GeoPoint.intToDegrees(b.lon) - GeoPoint.intToDegrees(a.lon));
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return Math.round(2 * 6378137 * Math.asin(Math.sqrt(h)));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** Undoes the login packet's hiding of a secret (the same XOR, byte by byte). */
	static String reveal(String hidden) {
		byte[] data = hidden.getBytes(StandardCharsets.UTF_8);
		StandInServer.xor(data, 0, SECRET_KEY);
		return new String(data, StandardCharsets.UTF_8);
	}

	/** The key of store.files for a path the client names ("/letter/1.jpg" is kept as "letter/1.jpg"). */
	static String key(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/**
	 * A new picture's path as the client's cache expects it (CachePathManager.getPictureDownloadPath):
	 * folder, member, date folders, then a file name with one dot and no '-' (the client's size mark).
	 */
	static String picture(Store store, String folder, int member, String dated) {
		return "/" + folder + "/" + member + "/" + new java.text.SimpleDateFormat(dated).format(new java.util.Date()) + "/"
				+ store.next() + ".jpg";
	}

	/** The name of a city code in the city list the app ships (res/raw/citylist), else the code. */
	static String cityName(String code) {
		try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream("src/main/res/raw/citylist"))) {
			in.readInt();
			for (int provinces = in.readInt(); provinces > 0; provinces--) {
				in.skipBytes(in.readInt());
				for (int cities = in.readInt(); cities > 0; cities--) {
					byte[] city = new byte[in.readInt()], name;
					in.readFully(city);
					in.readFully(name = new byte[in.readInt()]);
					in.skipBytes(2);
					if (code.equals(new String(city, StandardCharsets.UTF_8)))
						return new String(name, StandardCharsets.UTF_8);
				}
			}
		} catch (IOException e) {
			// no list: the code stands for the name
		}
		return code;
	}

	/** A yyyy-M-d birthday (the client writes the month and day with or without a leading 0). */
	static java.time.LocalDate birthday(String text) {
		return java.time.LocalDate.parse(text, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
	}

	/** The birthday kept as yyyy-MM-dd, as the client reads it back; kept as sent when it is no date. */
	static String padded(String birthday) {
		try {
			return birthday(birthday).toString();
		} catch (RuntimeException e) {
			return birthday;
		}
	}

	/** Years since the birthday, 0 when unknown. */
	static int age(String birthday) {
		try {
			return java.time.Period.between(birthday(birthday), java.time.LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The star sign of the birthday as 1-12 (the month the sign starts in), 0 when unknown. */
	static int starSign(String birthday) {
		try {
			java.time.LocalDate d = birthday(birthday);
			int month = d.getDayOfMonth() < new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 }[d.getMonthValue() - 1]
					? d.getMonthValue() - 1 : d.getMonthValue();
			return month == 0 ? 12 : month;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** A file being uploaded in chunks (13, 15). */
	static final class Upload {
		static final int CHUNK = 10240;
		final int size;
		int chunks;
		final java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();

		Upload(int size) {
			this.size = size;
		}
	}
}
