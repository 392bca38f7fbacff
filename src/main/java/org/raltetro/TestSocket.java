/*
 * Runs a chat server on port 8081. The Server thread accepts connections and reads a login frame
 * of byte 1, a signed two-byte length and the username. A name already taken gets a type-8 error
 * frame and a closed socket; otherwise the socket and name go into two shared lists at the same
 * index, followed by byte 7. A Listener thread keeps polling each registered socket for type-2
 * frames and rebroadcasts them, prefixed with the sender's name, to every registered socket.
 */
package org.raltetro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class TestSocket {

	public static void main(String[] args) {

		new Server().start();

	}

	static class Server extends Thread {

		/**
		 * Index i of userList is the name of the socket at index i of socketList, and Listener
		 * relies on this pairing.
		 */
		static ArrayList<Socket> socketList = new ArrayList<>();
		static ArrayList<String> userList = new ArrayList<>();

		@Override
		public void run() {
			try {

				ServerSocket ss = new ServerSocket(8081);

				Listener l = new Listener();
				l.start();

				while(true) {
					Socket s = ss.accept();
					try {
						DataInputStream input = new DataInputStream(s.getInputStream());
						DataOutputStream output = new DataOutputStream(s.getOutputStream());

						System.out.println("Adding client...");

						if(input.read() == 0x01) {
							// readShort is signed, so a length above 32767 reads as negative and
							// the loop reads no name bytes.
							short len = input.readShort();
							StringBuilder builder = new StringBuilder();
							for(int i = 0; i < len; i++) {
								builder.append((char) input.readUnsignedByte());
							}
							// Each byte was kept as one char, so encoding as ISO-8859-1 recovers
							// the raw bytes, which are then decoded with the default charset.
							String username = new String(builder.toString().getBytes(StandardCharsets.ISO_8859_1));

							if(userList.contains(username)) {
								String error = new StringBuilder("Error, username already exists! (").append(username).append(")").toString();
								System.out.println(error);

								short errorLen = (short) error.getBytes().length;

								output.write(0x08);
								output.writeShort(errorLen);
								output.write(error.getBytes());
								output.flush();
								s.close();
							} else {
								System.out.println(new StringBuilder("Added user ").append(username).toString());

								// Both lists are added to together so their indices stay paired.
								synchronized(socketList) {
									userList.add(username);
									socketList.add(s);
								}

								output.write(0x07); // Success
								output.flush();
							}
						} else {
							s.close();
						}
					} catch(IOException e) {
						e.printStackTrace();
						s.close();
					}
					// Hands over the same static list objects each time, so the Listener reads the
					// lists this thread adds to.
					l.updateSocketList(socketList, userList);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}

	static class Listener extends Thread {

		volatile ArrayList<Socket> socketList = new ArrayList<>();
		volatile ArrayList<String> userList = new ArrayList<>();

		public void updateSocketList(ArrayList<Socket> updated, ArrayList<String> user) {
			this.socketList = updated;
			this.userList = user;
		}

		@Override
		public void run() {
			try {
				while(true) {
					checkSockets(this.socketList);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		public void checkSockets(ArrayList<Socket> data) throws IOException {
			try {

				for(Socket s : data) {
					DataInputStream input = new DataInputStream(s.getInputStream());
					// available() keeps a silent client from blocking the loop; a first byte other
					// than 2 is consumed and dropped.
					if(input.available() > 0 && input.read() == 0x02) {
						int len = input.readUnsignedShort();
						byte[] text = new byte[len];
						input.readFully(text);
						// The sender's name is found at the socket's own index in userList.
						String message = new StringBuilder(this.userList.get(data.indexOf(s))).append(": ").append(new String(text)).toString();
						System.out.println(message);

						synchronized(data) {
							// Iterating a copy lets a failed client be removed from data without
							// disturbing this loop.
							for(Socket c : new ArrayList<>(data)) {
								try {
									DataOutputStream output = new DataOutputStream(c.getOutputStream());
									output.write(0x02);
									output.writeShort(message.getBytes().length);
									output.write(message.getBytes());
									output.flush();
								} catch(IOException e) {
									// the client has left
									this.userList.remove(data.indexOf(c));
									// The name was removed first because indexOf only finds the
									// socket while it is still in the list.
									data.remove(c);
									c.close();
								}
							}
						}
					}
				}

			} catch(ConcurrentModificationException e) {
				// list changed by the server thread or a client leaving; checked again on the next pass
			}
		}

	}

}
