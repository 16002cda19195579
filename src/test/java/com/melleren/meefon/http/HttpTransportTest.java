/*
 * Runs HttpTransport against a loopback com.sun HttpServer, checking two things. First, a POST
 * answered with 302 is sent again to the Location target, and that reply's body reaches the
 * ResponseListener. Second, a port with no listener yields ResultCode.ConnectFail, whether the
 * POST goes there directly or is redirected there. The anonymous listener copies each POST reply
 * body into the received field, which the first test reads after handle returns.
 */
package com.melleren.meefon.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransportTest {
	byte[] received;

	final ResponseListener listener = new ResponseListener() {
		@Override
		public void handlePostResponse(int code, HttpEntity body, NetRequest request) throws IOException {
			// Only the POST callback records anything, so received stays null for a GET.
			received = EntityUtils.toByteArray(body);
		}

		@Override
		public void handleGetResponse(int code, HttpEntity body, Header[] headers, NetRequest request) {
		}
	};

	@Test
	public void aPostMovedBy302ReachesTheLoopbackServerAndItsReplyTheListener() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/old", ex -> {
			ex.getResponseHeaders().add("Location", "/new");
			// -1 tells HttpServer that no body follows; the client must then follow the Location
			// header to /new.
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.createContext("/new", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			// Overwrites the body's first byte, which is 0, with the User-Agent length. The echoed
			// reply therefore proves both that the body survived the redirect and which agent was
			// sent: "meefon 1.0" gives 10, hence {10, 2, 3}.
			body[0] = (byte) ex.getRequestHeaders().getFirst("User-Agent").length();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		NetRequest request = new NetRequest(0, null);
		request.setCmdId(9);
		request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/old");
		request.setBody(new byte[] { 0, 2, 3 });
		try {
			// The assertion on received after this call relies on handle having passed the reply
			// to the listener before it returns.
			assertEquals(ResultCode.Ok, new HttpTransport(listener, null, NetworkType.NET).handle(HttpMethod.Post, request));
		} finally {
			// Stopping in finally frees the port and server thread even when the assertion fails.
			server.stop(0);
		}
		assertArrayEquals(new byte[] { (byte) "meefon 1.0".length(), 2, 3 }, received);
	}

	@Test
	public void aRefusedConnectionIsReportedAsConnectFailEvenAfterA302() throws Exception {
		int port;
		// Binds an ephemeral port and closes it at once, so connecting to it is expected to be
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		NetRequest request = new NetRequest(0, null);
		request.setUrl("http://127.0.0.1:" + port + "/");
		request.setBody(new byte[1]);
		assertEquals(ResultCode.ConnectFail, new HttpTransport(listener, null, NetworkType.NET).handle(HttpMethod.Post, request));
		// also when a 302 moves the POST there
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/old", ex -> {
			ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + port + "/");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.start();
		request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/old");
		try {
			assertEquals(ResultCode.ConnectFail, new HttpTransport(listener, null, NetworkType.NET).handle(HttpMethod.Post, request));
		} finally {
			server.stop(0);
		}
	}
}
