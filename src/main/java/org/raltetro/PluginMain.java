/*
 * When enabled, logs one info message through the plugin logger and one through the server logger.
 */
package org.raltetro;

import org.raltetro.api.JavaPlugin;

public class PluginMain extends JavaPlugin {

	@Override
	public void onEnable() {
		this.getLogger().info("Logging with plugin logger");
		this.getServer().getLogger().info("Logging with server logger");
	}
}
