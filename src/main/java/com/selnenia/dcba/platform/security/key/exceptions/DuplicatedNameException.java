/*
 * Signals that a certificate subject is already taken; the message embeds the principal's RFC 2253
 * name.
 */
package com.selnenia.dcba.platform.security.key.exceptions;

import javax.security.auth.x500.X500Principal;

public class DuplicatedNameException extends PKIException {

	private static final long serialVersionUID = 1L;

	public DuplicatedNameException(X500Principal name) {
		super("Subject " + name.getName() + " already exist");
	}

}
