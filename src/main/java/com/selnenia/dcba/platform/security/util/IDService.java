package com.selnenia.dcba.platform.security.util;

import java.util.UUID;

/**
 * This class generate unique IDs or Tokens 
 */
public class IDService { 
		
	public IDService () { }

	/**
	 * Returns a random version 4 UUID in its 36-character hyphenated form.
	 */
	public String generateID() {
		
		return UUID.randomUUID().toString();
		
	}

	
}
