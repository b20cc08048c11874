package com.selnenia.dcba.platform.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Reads the mails the application sent to the test SMTP server.
 */
public final class Mails {

	private static final Pattern TEMP_PASSWORD = Pattern.compile("temporary password is: ([^<\\s]+)");

	private Mails() {
	}

	/** The body of the last mail to the address, or null. */
	public static String lastTo(String address) throws Exception {
		String body = null;
		for (MimeMessage m : TestServer.mail().getReceivedMessages()) {
			if (address.equals(m.getRecipients(Message.RecipientType.TO)[0].toString().replaceAll(".*<|>", ""))) {
				body = GreenMailUtil.getBody(m);
			}
		}
		return body;
	}

	/** The temporary password in the last mail to the address. */
	public static String temporaryPassword(String address) throws Exception {
		String body = lastTo(address);
		Matcher m = TEMP_PASSWORD.matcher(String.valueOf(body));
		if (!m.find()) {
			throw new IllegalStateException("no temporary password mailed to " + address + ": " + body);
		}
		return m.group(1);
	}
}
