/*
 * Checks that enabling PluginMain through the host's Server.main writes exactly one message to the
 * logger named after the plug-in class and one to the logger named after Server, by attaching
 * capturing handlers to both loggers before the plug-in runs.
 */
package org.raltetro;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.raltetro.api.Server;

public class PluginMainTest {

	// held here so that the loggers, and the handlers on them, are not collected before the plug-in logs
	static final Logger PLUGIN_LOGGER = Logger.getLogger(PluginMain.class.getName());
	static final Logger SERVER_LOGGER = Logger.getLogger(Server.class.getName());

	/**
	 * Returns a list that the attached handler fills with each record's raw, unformatted message;
	 * the handler is never removed, so the list keeps growing with later records.
	 */
	static List<String> records(Logger logger) {
		List<String> messages = new ArrayList<>();
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return messages;
	}

	@Test
	public void logsOnItsOwnAndTheServerLogger() throws Exception {
		List<String> plugin = records(PLUGIN_LOGGER);
		List<String> server = records(SERVER_LOGGER);

		Server.main(new String[] { "org.raltetro.PluginMain" });

		assertEquals(List.of("Logging with plugin logger"), plugin);
		assertEquals(List.of("Logging with server logger"), server);
	}
}
