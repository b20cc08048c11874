/*
 * Wraps a log4j Logger and runs String.format only after the level check passes, so a message at a
 * disabled level costs no formatting. A debug message goes to DEBUG when that level is on, and
 * otherwise to INFO while tracing is enabled for the current user. Info, warn and error all pass
 * through one log helper that checks the level first.
 */
package com.selnenia.dcba.platform.util;

import com.selnenia.dcba.platform.core.context.ExecutionContext;

import java.util.Arrays;
import java.util.IllegalFormatException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4j logger taking printf-style messages. Debug messages are also written, at INFO level, for
 * a tenant whose tracing is switched on (ExecutionContext.enableTracing).
 */
public class DellLogger {

	private final Logger logger;

	public DellLogger(Class<?> clazz) {
		logger = Logger.getLogger(clazz);
	}

	public boolean isDebugEnabled() {
		// Also true when only user tracing is on, because debug still writes then, at INFO.
		return logger.isDebugEnabled() || ExecutionContext.isTracingEnabledForUser();
	}

	public void debug(String fmt, Object... args) {
		debug(null, fmt, args);
	}

	public void debug(Throwable th, String fmt, Object... args) {
		if (logger.isDebugEnabled()) {
			logger.debug(format(fmt, args), th);
		} else if (ExecutionContext.isTracingEnabledForUser()) {
			logger.info(format(fmt, args), th);
		}
	}

	public void info(String fmt, Object... args) {
		log(Level.INFO, null, fmt, args);
	}

	public void warn(String fmt, Object... args) {
		log(Level.WARN, null, fmt, args);
	}

	public void error(String fmt, Object... args) {
		log(Level.ERROR, null, fmt, args);
	}

	public void error(Throwable th, String fmt, Object... args) {
		log(Level.ERROR, th, fmt, args);
	}

	private void log(Level level, Throwable th, String fmt, Object... args) {
		if (logger.isEnabledFor(level)) {
			logger.log(level, format(fmt, args), th);
		}
	}

	/**
	 * With no args, fmt comes back untouched, so a literal % in it is never parsed. If the pattern
	 * does not match its args, the result is fmt followed by the args' list instead of an
	 * exception, e.g. ("n=%d", "x") gives "n=%d [x]".
	 */
	private static String format(String fmt, Object... args) {
		if (args == null || args.length == 0) {
			return fmt;
		}
		try {
			return String.format(fmt, args);
		} catch (IllegalFormatException e) {
			return fmt + " " + Arrays.toString(args);
		}
	}
}
