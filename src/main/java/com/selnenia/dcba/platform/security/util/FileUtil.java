package com.selnenia.dcba.platform.security.util;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Closes the stream, if any, ignoring a failure to close.
	 */
	public static void close(FileInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do with a stream that does not close
			}
		}
	}
}
