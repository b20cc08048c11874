package com.selnenia.dcba.platform.test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the Salesforce stand-in (stubs/salesforce) once per test run, before the first test, on a
 * free port, and points the application at it: the settings file it writes in {@link #DIR} is read
 * after the classpath settings, as -Ddcba.config.dir names it; -Dsfdc.standin.url tells the tests where
 * it is. It trusts the SAML signing certificates tests put in {@link #CERTS}. Registered as a surefire
 * listener in the pom.
 */
public class SalesforceStandInListener extends RunListener {

	public static final File DIR = new File("target/salesforce-stand-in").getAbsoluteFile();
	public static final File CERTS = new File(DIR, "certs");
	/** The integration login of the stand-in's seed, which tenants store as SFUserName / SFPassword. */
	public static final String USER = "integration@standin.example.com";
	public static final String PASSWORD = "standin-secret";

	@Override
	public void testRunStarted(Description description) throws Exception {
		CERTS.mkdirs();
		int port;
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		final Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/salesforce/SalesforceStandIn.java", String.valueOf(port), "stubs/salesforce/seed.properties",
				CERTS.getPath()).redirectErrorStream(true).redirectOutput(new File(DIR, "stand-in.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				standIn.destroy();
			}
		});
		for (long end = System.currentTimeMillis() + 60000; !listening(port); Thread.sleep(200)) {
			if (!standIn.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("the Salesforce stand-in did not start, see " + DIR + "/stand-in.log");
			}
		}
		FileWriter settings = new FileWriter(new File(DIR, "dcba-platform.properties"));
		settings.write("sfdc.auth.endpoint=http://127.0.0.1:" + port + "/services/Soap/u/22.0\n"
				+ "sfdc.assertion.consumer.url=http://127.0.0.1:" + port + "/\n");
		settings.close();
		System.setProperty("dcba.config.dir", DIR.getPath() + "/");
		System.setProperty("sfdc.standin.url", "http://127.0.0.1:" + port + "/");
	}

	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
