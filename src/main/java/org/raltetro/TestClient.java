/*
 * Runs a console chat client that reads an address, port and username, connects, and sends a login
 * frame of byte 1, a two-byte length and the username bytes. A ReceiveThread then prints incoming
 * text frames while the main thread sends each console line as a frame of byte 2, a two-byte
 * length and the text.
 */
package org.raltetro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class TestClient {

	public static void main(String[] args) throws UnknownHostException, IOException {
		Scanner consolein = new Scanner(System.in);

		System.out.print("Enter the address: ");
		while(!consolein.hasNextLine()) {

		}
		String address = consolein.nextLine();
		System.out.print("Enter the port: ");
		while(!consolein.hasNextLine()) {

		}
		int port = Integer.parseInt(consolein.nextLine());
		System.out.print("Enter your username: ");
		while(!consolein.hasNextLine()) {

		}
		String username = consolein.nextLine();
		System.out.println("Connecting...");
		Socket s = new Socket(address, port);
		DataInputStream input = new DataInputStream(s.getInputStream());
		DataOutputStream output = new DataOutputStream(s.getOutputStream());

		output.writeByte(1);
		// writeShort sends the length big-endian in two bytes, and it counts encoded bytes, not
		// characters.
		output.writeShort(username.getBytes().length);
		output.write(username.getBytes());
		output.flush();

		new ReceiveThread(input).start();

		while(true) {
			if(consolein.hasNextLine()) {
				String m = consolein.nextLine();
				byte[] d = getString(m);
				output.write(d);
			}
		}

	}

	static byte[] getString(String message) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		output.write(0x02);
		// write(int) keeps only the low eight bits, so this gives the high length byte and the
		// next line the low one; a length of 300 becomes 0x01, then 0x2C.
		output.write(message.getBytes().length >> 8);
		output.write(message.getBytes().length);
		output.write(message.getBytes());

		return output.toByteArray();
	}

	static class ReceiveThread extends Thread {

		final DataInputStream input;

		public ReceiveThread(DataInputStream input) {
			this.input = input;

		}

		@Override
		public void run() {
			try {
				while(true) {
					byte current = input.readByte();

					// Types 2 (chat) and 8 (error) carry a length-prefixed text; any other byte,
					// such as the 7 sent after login, is read and skipped.
					if(current == 0x02 || current == 0x08) {
						int len = input.readUnsignedShort();
						byte[] data = new byte[len];
						input.readFully(data);
						String message = new String(data);
						System.out.println(message);
					}
				}
			} catch(IOException e) {
				// the connection ended
			}
		}

	}

}
