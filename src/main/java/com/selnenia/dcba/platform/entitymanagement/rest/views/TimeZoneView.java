/*
 * Immutable time zone entry: the constructor sets the id, name and UTC offset once, and the offset
 * stays the text exactly as given, with no parsing or validation.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

public class TimeZoneView {

	private final int timeZoneId;

	private final String timeZoneName;

	private final String utcOffset;

	public TimeZoneView(int timeZoneId, String timeZoneName, String utcOffset) {
		this.timeZoneId = timeZoneId;
		this.timeZoneName = timeZoneName;
		this.utcOffset = utcOffset;
	}

	public int getTimeZoneId() {
		return timeZoneId;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public String getUtcOffset() {
		return utcOffset;
	}
}
