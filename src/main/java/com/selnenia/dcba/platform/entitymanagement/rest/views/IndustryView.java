/*
 * Immutable pair of an industry's id and name: both fields are set once by the constructor and
 * only read afterwards.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

public class IndustryView {

	private final int industryId;

	private final String industryName;

	public IndustryView(int industryId, String industryName) {
		this.industryId = industryId;
		this.industryName = industryName;
	}

	public int getIndustryId() {
		return industryId;
	}

	public String getIndustryName() {
		return industryName;
	}
}
