/*
 * A separate AbstractDaoException type that carries only the message given to its constructor.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class FileTypeNotSupportedException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;

	public FileTypeNotSupportedException(String msg) {
		super(msg);
	}
}
