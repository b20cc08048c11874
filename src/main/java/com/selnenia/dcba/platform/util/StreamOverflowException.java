package com.selnenia.dcba.platform.util;

import java.io.IOException;

/**
 * This Exception represents limitation on reading data from Input stream
 * 
 */
public class StreamOverflowException extends IOException {

	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 4968397947328051568L;

	public StreamOverflowException(String msg) {
		super(msg);
	}

}
