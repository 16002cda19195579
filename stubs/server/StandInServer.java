package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's server, which cannot be had here. It listens on loopback and speaks the
 * protocol as the client code writes and reads it: a 19-byte request header (id, sequence, version,
 * tag, flags, body length), gzip bodies, the XOR key that the login reply sets, and a 16-byte reply
 * header (id + 1, the echoed sequence, the echoed tag, body length). What the clients send is kept
 * in memory ({@link Store}) and every answer is computed from it.
 */
public final class StandInServer {
	/** Answers one request; returns null when the request gets no reply. */
	public interface Handler {
		Reply handle(Request request) throws IOException;
	}

	private final HttpServer http;
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	/** XOR key of each logged-in member, by member id (the MemID of the URL). */
	final Map<Integer, String> keys = Collections.synchronizedMap(new HashMap<Integer, String>());
	/** What the server received and answered, one line each, in order. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public final Store store = new Store();

	/** Listens on the given loopback port; 0 takes a free one. */
	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		AccountHandlers.register(this);
		ContentHandlers.register(this);
	}

	/** Runs the stand-in on the port given (a free one without) and prints the addresses to point the app at. */
	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("LoginUrl " + server.url() + "/MobileProtocol/portal");
		System.out.println("StatsUrl " + server.url() + "/TrackLog/portal");
	}

	public void on(int id, Handler handler) {
		handlers.put(id, handler);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The base of every address this server answers, e.g. http://127.0.0.1:40000 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				if ("/web".equals(exchange.getRequestURI().getPath()))
					servePage(exchange);
				else
					serveFile(exchange);
				return;
			}
			byte[] raw = exchange.getRequestBody().readAllBytes();
			Request request = Request.parse(raw, query(exchange, "MemID"), keys);
			Handler handler = handlers.get(request.id);
			Reply reply;
			if (handler == null) {
				reply = Reply.error(request, (short) 1, "unknown request " + request.id);
			} else {
				reply = handler.handle(request);
			}
			log.add("request " + request.id + " -> " + (reply == null ? "none" : "reply " + reply.id));
			byte[] answer = reply == null ? new byte[0] : reply.frame(request, keys.get(request.memberId));
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		} catch (RuntimeException e) {
			log.add("failed: " + e);
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * The web screens' pages (<web>?id=N, the address of the login reply): 4 AppRecommandView, 5 WapPaymentView,
	 * 6 MeeDigestView. Their links call the bridge each screen registers; goback() is what the screens call on the back key.
	 */
	private static final String BACK = "<a href=\"javascript:apprecommand.backtoprev()\">Back</a>"
			+ "<script>function goback(){apprecommand.backtoprev()}</script>";
	private static final Map<Integer, String> PAGES = Map.of(4, BACK, 6, BACK,
			5, "<button onclick=\"aliplay.paysubmit()\">Pay</button> <button onclick=\"aliplay.paysuccess()\">Paid</button>"
					+ " <button onclick=\"aliplay.payerror()\">Try again</button>");

	private void servePage(HttpExchange exchange) throws IOException {
		String page = PAGES.get(query(exchange, "id"));
		log.add("get " + exchange.getRequestURI());
		if (page == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] html = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, html.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(html);
		}
	}

	/** Ranged GET of a stored file (the client's download, request 10201). */
	private void serveFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] data = store.files.get(path.substring(path.indexOf("/files/") + 7));
		log.add("get " + path);
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		int from = 0, to = data.length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] parts = range.substring(6).split("-");
			from = Integer.parseInt(parts[0]);
			if (parts.length > 1 && !parts[1].isEmpty())
				to = Math.min(to, Integer.parseInt(parts[1]));
		}
		exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, from, to - from + 1);
		}
		exchange.close();
	}

	private static int query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return Integer.parseInt(pair.substring(name.length() + 1));
		return -1;
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(data);
		}
		return out.toByteArray();
	}

	static void xor(byte[] data, int start, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = start, j = 0; i < data.length; i++, j = (j + 1) % k.length)
			data[i] ^= k[j];
	}

	/** One request: the header fields and a reader over the body (unzipped and decrypted). */
	public static final class Request {
		public int id, sequence, tag, memberId;
		public byte flags;
		private byte[] body;
		private int position;

		static Request parse(byte[] raw, int memberId, Map<Integer, String> keys) throws IOException {
			Request r = new Request();
			r.body = raw;
			r.id = r.readInt();
			r.sequence = r.readInt();
			r.readShort();
			r.tag = r.readInt();
			r.flags = r.readByte();
			r.readInt();
			r.memberId = memberId;
			byte[] body = java.util.Arrays.copyOfRange(raw, 19, raw.length);
			if (r.flags != 0 && r.flags != 2)
				body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
			String key = keys.get(memberId);
			if (key != null && !key.isEmpty())
				xor(body, 0, key);
			r.body = body;
			r.position = 0;
			return r;
		}

		public byte readByte() {
			return body[position++];
		}

		public short readShort() {
			return (short) (((readByte() & 0xff) << 8) | (readByte() & 0xff));
		}

		public int readInt() {
			return (readShort() << 16) | (readShort() & 0xffff);
		}

		/** A string as the client writes it: a 16-bit length, then the bytes. */
		public String readString() {
			int length = readShort();
			String value = new String(body, position, length, StandardCharsets.UTF_8);
			position += length;
			return value;
		}

		public byte[] readBytes(int count) {
			byte[] value = java.util.Arrays.copyOfRange(body, position, position + count);
			position += count;
			return value;
		}
	}

	/** One reply body, written field by field; framed with the 16-byte header when sent. */
	public static final class Reply {
		final int id;
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		/** Replies whose classes the client decrypts are encrypted with the member's key. */
		boolean encrypted;

		public Reply(int id) {
			this.id = id;
		}

		/** An error reply (id 0): code, text, and the id of the request that failed. */
		public static Reply error(Request request, short code, String text) {
			return new Reply(0).writeShort(code).writeString(text).writeInt(request.id);
		}

		public Reply encrypted() {
			encrypted = true;
			return this;
		}

		public Reply writeByte(int value) {
			body.write(value);
			return this;
		}

		public Reply writeShort(int value) {
			return writeByte(value >> 8).writeByte(value);
		}

		public Reply writeInt(int value) {
			return writeShort(value >> 16).writeShort(value);
		}

		public Reply writeString(String value) {
			byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
			writeShort(bytes.length);
			return writeBytes(bytes);
		}

		public Reply writeBytes(byte[] bytes) {
			body.write(bytes, 0, bytes.length);
			return this;
		}

		byte[] frame(Request request, String key) throws IOException {
			byte[] data = body.toByteArray();
			if (encrypted && key != null && !key.isEmpty())
				xor(data, 0, key);
			// The picture replies 92 and 162 are split by the client, which unzips each item alone.
			if (id != 0 && id != 10000 && id != 92 && id != 162 && (request.flags & 2) != 0)
				data = gzip(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Reply header = new Reply(id).writeInt(id).writeInt(request.sequence).writeInt(request.tag)
					.writeInt(data.length);
			header.body.writeTo(out);
			out.write(data);
			return out.toByteArray();
		}
	}
}
