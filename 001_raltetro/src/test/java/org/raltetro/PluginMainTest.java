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
		List<String> plugin = records(Logger.getLogger(PluginMain.class.getName()));
		List<String> server = records(Logger.getLogger(Server.class.getName()));

		Server.main(new String[] { "org.raltetro.PluginMain" });

		assertEquals(List.of("Logging with plugin logger"), plugin);
		assertEquals(List.of("Logging with server logger"), server);
	}
}
