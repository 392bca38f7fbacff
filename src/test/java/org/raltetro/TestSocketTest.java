/*
 * Starts the chat server once for the class and talks to it on localhost:8081. A login is type
 * byte 1, a two-byte length and the name; the server replies 0x07 to accept, or with a 0x08 frame
 * to refuse a name in use, and relays each message as a 0x02 frame to every client. Both tests
 * share one server, so they use different names.
 */
package org.raltetro;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class TestSocketTest {

	/**
	 * Retries the connection at most 51 times, 100 ms apart, because the server may not be
	 * listening yet.
	 */
	static Socket login(String username) throws Exception {
		Socket s = null;
		for(int i = 0; s == null; i++) {
			try {
				s = new Socket("localhost", 8081);
			} catch(ConnectException e) {
				if(i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		DataOutputStream output = new DataOutputStream(s.getOutputStream());
		output.writeByte(1);
		// The length counts bytes, not characters.
		output.writeShort(username.getBytes().length);
		output.write(username.getBytes());
		return s;
	}

	static String readFrame(Socket s, int type) throws IOException {
		DataInputStream input = new DataInputStream(s.getInputStream());
		assertEquals(type, input.read());
		byte[] data = new byte[input.readShort()];
		input.readFully(data);
		return new String(data);
	}

	@BeforeClass
	public static void startServer() {
		TestSocket.main(new String[0]);
	}

	@Test(timeout = 20000)
	public void logsInAndPassesEachLineToEveryClient() throws Exception {
		Socket alice = login("alice");
		assertEquals(0x07, alice.getInputStream().read());
		Socket bob = login("bob");
		assertEquals(0x07, bob.getInputStream().read());
		assertEquals("Error, username already exists! (alice)", readFrame(login("alice"), 0x08));

		bob.getOutputStream().write(TestClient.getString("hi"));
		assertEquals("bob: hi", readFrame(alice, 0x02));
		// The sender gets its own message back as well.
		assertEquals("bob: hi", readFrame(bob, 0x02));
	}

	@Test(timeout = 20000)
	public void keepsAcceptingAfterACutLoginAndFreesTheNameOfAClientThatLeft() throws Exception {
		Socket carol = login("carol");
		assertEquals(0x07, carol.getInputStream().read());
		// Sends only the login type byte and then closes, cutting the login short.
		Socket cut = new Socket("localhost", 8081);
		cut.getOutputStream().write(0x01);
		cut.close();
		Socket dave = login("dave");
		assertEquals(0x07, dave.getInputStream().read());

		dave.close();
		// The server may not yet have seen dave leave, so each round waits for carol's echo before
		// retrying the login, for up to 10 rounds.
		int reply = 0x08;
		for(int i = 0; i < 10 && reply == 0x08; i++) {
			carol.getOutputStream().write(TestClient.getString("hi"));
			readFrame(carol, 0x02);
			reply = login("dave").getInputStream().read();
		}
		assertEquals(0x07, reply);
	}
}
