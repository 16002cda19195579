package server;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.model.ByteResponse;
import com.melleren.meefon.model.SetNameRequest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** The password mail job (request 3, reply 4) as the client's packets write and read it. */
public class StandInServerTest {
	private static byte askForPasswordMail(StandInServer server, String account) throws Exception {
		SetNameRequest request = new SetNameRequest(null);
		request.setName(account);
		request.setExtra(request.size2() - 19);
		byte[] body = new byte[request.size2()];
		request.encode(body);
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/MobileProtocol/portal").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(body);
		ByteResponse reply = new ByteResponse();
		assertEquals(0, reply.decode(http.getInputStream().readAllBytes()));
		return reply.getValue();
	}

	@Test
	public void passwordMailGoesOnlyToRegisteredAccounts() throws Exception {
		StandInServer server = new StandInServer(0);
		server.start();
		try {
			assertEquals(0, askForPasswordMail(server, "ann@mail.example"));
			server.store.add("ann@mail.example", "secret", "ann", "device");
			assertEquals(1, askForPasswordMail(server, "ann@mail.example"));
		} finally {
			server.stop();
		}
	}
}
