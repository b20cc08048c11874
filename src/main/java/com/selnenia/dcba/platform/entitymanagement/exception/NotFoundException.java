/*
 * A message-only AbstractDaoException subtype, which callers can catch apart from its siblings.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class NotFoundException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;

	public NotFoundException(String msg) {
		super(msg);
	}
}
