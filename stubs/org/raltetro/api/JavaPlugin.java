// Stand-in for the plug-in API of the Raltetro server, the host program that loads plug-ins; it is not part of this project.
package org.raltetro.api;

import java.util.logging.Logger;

public abstract class JavaPlugin {

	Server server;

	public abstract void onEnable();

	public Logger getLogger() {
		return Logger.getLogger(this.getClass().getName());
	}

	public Server getServer() {
		return this.server;
	}
}
