package com.selnenia.dcba.platform.test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application (src/main/webapp) once per test run, in Jetty, on a free port, with
 * an in-process SMTP server (GreenMail) on another free port that the application mails to.
 */
public final class TestServer {

	private static String base;

	private static GreenMail mail;

	private TestServer() {
	}

	public static synchronized String url(String path) {
		if (base == null) {
			try {
				ServerSocket free = new ServerSocket(0);
				int smtpPort = free.getLocalPort();
				free.close();
				System.setProperty("smtp.server", "127.0.0.1");
				System.setProperty("smtp.port", String.valueOf(smtpPort));
				mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
				mail.start();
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

	/** The SMTP server that receives the application's mails. */
	public static GreenMail mail() {
		url("/");
		return mail;
	}
}
