package org.raltetro;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestClientTest {

	@Test(timeout = 5000)
	public void printsRefusalsAndMessagesUntilTheStreamEnds() throws Exception {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(frames);
		// A bare accept byte with no length or payload, which must print nothing.
		output.write(0x07);
		output.write(0x08);
		output.writeShort("taken".length());
		output.writeBytes("taken");
		output.write(TestClient.getString("bob: hi"));

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// run() is called on this thread rather than start(), so the output is complete when
			// it returns; the byte-array stream ends after the last frame, and the thread must
			// stop there within the timeout.
			new TestClient.ReceiveThread(new DataInputStream(new ByteArrayInputStream(frames.toByteArray()))).run();
		} finally {
			System.setOut(console);
		}
		// Only the refusal text and the message appear, each on its own line.
		assertEquals(new StringBuilder("taken").append(System.lineSeparator()).append("bob: hi").append(System.lineSeparator()).toString(), printed.toString());
	}
}
