/*
 * Checked exception for the platform, built with an optional message and cause. getRootCause walks
 * the chain of causes and returns the deepest throwable, which is this exception itself when it
 * has no cause.
 */
package com.selnenia.dcba.platform.core;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DCBAException extends Exception {

    private static final long serialVersionUID = 1L;

    public DCBAException() {
    }

    public DCBAException(final String message) {
        super(message);
    }

    public DCBAException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DCBAException(final Throwable cause) {
        super(cause);
    }
    
    public Throwable getRootCause() {
        Throwable result = null;
        // The loop stops when getCause returns null, so result ends up holding the last non-null
        // link in the chain.
        for(Throwable aReason = this; aReason != null; aReason = aReason.getCause()) {
            result = aReason;
        }
        return result;
    }

	@Override
	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
	}

	@Override
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
	}    
}
