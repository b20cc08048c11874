package com.selnenia.dcba.platform.test;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application (src/main/webapp) once per test run, in Jetty, on a free port.
 */
public final class TestServer {

	private static String base;

	private TestServer() {
	}

	public static synchronized String url(String path) {
		if (base == null) {
			try {
				Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
				WebAppContext context = new WebAppContext("src/main/webapp", "/");
				context.setParentLoaderPriority(true);
				context.setThrowUnavailableOnStartupException(true);
				server.setHandler(context);
				server.start();
				base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			} catch (Exception e) {
				throw new IllegalStateException("web application did not start", e);
			}
		}
		return base + path;
	}
}
