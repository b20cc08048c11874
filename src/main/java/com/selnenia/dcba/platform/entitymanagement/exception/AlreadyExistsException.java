/*
 * A message-only AbstractDaoException subtype, so callers can catch this case separately.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class AlreadyExistsException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;

	public AlreadyExistsException(String msg) {
		super(msg);
	}
}
