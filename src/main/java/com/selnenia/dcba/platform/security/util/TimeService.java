/*
 * Supplies the current time as a Joda DateTime and converts between DateTime and text in one fixed
 * pattern, so a string from getDateTimeString can be read back by getDateTimeFromDateTimeString.
 */
package com.selnenia.dcba.platform.security.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This class provides the current time and converts date times to and from
 * strings in the format yyyy-MM-dd'T'HH:mm:ssZ
 */
public class TimeService { 
		
	public TimeService () { }

	public DateTime getCurrentDateTime() {
		
		return new DateTime();
		
	}
	
	public static String getCurrentDateTimeString() {
		
		// Z prints the numeric offset without a colon, as in 2012-03-22T13:41:52+0000, and each
		// call builds its own formatter.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
		String dateString = fmt.print(new DateTime().toInstant());
		
		return dateString;
		
	}

	public static String getDateTimeString(DateTime dateTime) {
	
	DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	String dateString = fmt.print(dateTime.toInstant());
	
	return dateString;
	
	}

	public static DateTime getDateTimeFromDateTimeString(String DateTimeString) {
		
		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
		DateTime dateTime = null;
		
		// Text that does not match the pattern makes Joda throw IllegalArgumentException rather
		// than return null.
		dateTime = fmt.parseDateTime(DateTimeString);
		
		return dateTime;
		
	}
	
	
	public static void main(String [] argv) {
		getCurrentDateTimeString();
		DateTime dt = getDateTimeFromDateTimeString("2012-03-22T13:41:52+0000");
		if (dt.isBeforeNow()) {
			System.out.println("before");
		}
			
	}
	
}
