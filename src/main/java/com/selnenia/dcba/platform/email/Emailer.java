/*
 * Sends one email through Apache Commons Email using the SMTP host, port and optional credentials
 * from DCBAConstants. The map-based email method does the work; the user-list overload builds
 * address-to-name maps from user objects and delegates to it. A send failure is rethrown as
 * RuntimeException naming the subject and recipients.
 */
package com.selnenia.dcba.platform.email;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.entity.BasicUserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.springframework.util.Assert;

public class Emailer {
	
	public static void email(final String subjectLine,
			final String message, final String senderAddress,
			final String senderFriendlyName,
			final Map<String,String> recipientNamesByEmail, 
			final Map<String, String> ccNamesByEmail) {
		
		// Spring Assert throws IllegalArgumentException before anything is built; ccNamesByEmail
		// is not checked and must be non-null, though it may be empty.
		Assert.notNull(senderAddress,"fromAddress is required");
		Assert.notNull(recipientNamesByEmail,"recipients must be specified");
		Assert.notEmpty(recipientNamesByEmail,"recipients must not be empty");
		Assert.notNull(subjectLine,"subject must be specified");
		Assert.notNull(message,"message must be specified");

		try {
			final Email email = new SimpleEmail();
			email.setMsg(message);
			email.setContent(message, "text/html");
			email.setSubject(subjectLine);
			email.setHostName(DCBAConstants.SMTP_SERVER);
			email.setSmtpPort(DCBAConstants.SMTP_PORT);
			// A null or empty username means the server is contacted without credentials.
			if (DCBAConstants.SMTP_USERNAME != null
					&& !DCBAConstants.SMTP_USERNAME.isEmpty()) {
				email.setAuthentication(DCBAConstants.SMTP_USERNAME, DCBAConstants.SMTP_PASSWORD);
			}

			for (Map.Entry<String, String> recipient : recipientNamesByEmail.entrySet()) {
				// A null name adds the bare address; otherwise the name becomes the display name.
				if (recipient.getValue()==null) {
					email.addTo(recipient.getKey());
				} else {
					email.addTo(recipient.getKey(), recipient.getValue());
				}
			}
			for (Map.Entry<String, String> recipient  : ccNamesByEmail.entrySet()) {
				if (recipient.getValue()==null) {
					email.addCc(recipient.getKey());
				} else {
					email.addCc(recipient.getKey(), recipient.getValue());
				}
			}
			if (senderFriendlyName==null) {
				email.setFrom(senderAddress);
			} else {
				email.setFrom(senderAddress,senderFriendlyName);
			}
			email.send();

		} catch (final EmailException e) {
			throw new RuntimeException(String.format("error while attempting to send email[%s] to [%s]",
					subjectLine, recipientsAsString(recipientNamesByEmail)),e);
		}
	}
	
	public static <T extends BasicUserModel> void email(
			final String subjectLine,
			final String message, 
			final T sender,
			final List<T> to, 
			final List<T> cc) {
		// Map keys are addresses, so two users with the same address collapse to one recipient,
		// the later one's name winning.
		Map<String,String> toMap = new HashMap<String,String>();
		Map<String,String> ccMap = new HashMap<String,String>();
		// to must be non-null; cc may be null and then yields an empty Cc map, which meets the map
		// overload's requirement.
		for (T user:to) {
			toMap.put(user.getEmailAddress(),fullNameOf(user));
		}
		if (cc!=null) {
			for (T user:cc) {
				ccMap.put(user.getEmailAddress(),fullNameOf(user));
			}
		}
		email(subjectLine,message,sender.getEmailAddress(),fullNameOf(sender),toMap,ccMap);
	}
	
	/**
	 * Never returns null, so the sender is always set with a name. Examples: first name "A" with
	 * null last name gives "A " with a trailing space; a null first name gives "" whatever the
	 * last name.
	 */
	private static <T extends BasicUserModel> String fullNameOf(T user) {
		if (user.getFirstName()==null) {
			return "";
		} else {
			String firstName = user.getFirstName();
			String lastName = "";
			if (user.getLastName()!=null) {
				lastName = user.getLastName();
			}
			return firstName + " " + lastName;
		}
	}

	/**
	 * Formats each recipient as "name" <address> or <address>, each followed by a space, for the
	 * error message.
	 */
	private static String recipientsAsString(Map<String, String> recipientNamesByEmail) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> recipient : recipientNamesByEmail.entrySet()) {
			if (recipient.getValue()==null) {
				sb.append("<").append(recipient.getKey()).append(">");
			} else {
				sb.append("\"").append(recipient.getValue()).append("\" <").append(recipient.getKey()).append(">");
			}
			sb.append(" ");
		}
		return sb.toString();
	}
}
