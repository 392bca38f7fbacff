// Stand-in for the Raltetro server, the host program that loads plug-ins: it only enables the plug-ins named in its arguments.
package org.raltetro.api;

import java.util.logging.Logger;

public class Server {

	public Logger getLogger() {
		return Logger.getLogger(Server.class.getName());
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for(String name : args) {
			JavaPlugin plugin = (JavaPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
			plugin.server = server;
			plugin.onEnable();
		}
	}
}
