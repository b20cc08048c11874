package com.selnenia.dcba.platform.connectors;

/**
 * The fields of a Salesforce user that SFDCConnector creates, updates or deactivates for a tenant.
 * The Salesforce id is set once the user is created.
 */
public class SFDCRequest {
	private int tenantId;
	private String id;
	private boolean status;
	private String userRoleId;
	private String languageLocaleKey;
	private String lastName;
	private String firstName;
	private String userType;
	private String userTimeZone;
	private String profileId;
	private String emailEncodingKey;
	private String email;
	private String alias;
	private String userName;
	private String communityNickname;

	public int getTenantId() {
		return tenantId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Whether the Salesforce user is active.
	 */
	public boolean isStatus() {
		return status;
	}

	public String getUserRoleId() {
		return userRoleId;
	}

	public String getLanguageLocaleKey() {
		return languageLocaleKey;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getUserType() {
		return userType;
	}

	public String getUserTimeZone() {
		return userTimeZone;
	}

	public String getProfileId() {
		return profileId;
	}

	public String getEmailEncodingKey() {
		return emailEncodingKey;
	}

	public String getEmail() {
		return email;
	}

	public String getAlias() {
		return alias;
	}

	public String getUserName() {
		return userName;
	}

	public String getCommunityNickname() {
		return communityNickname;
	}
}
