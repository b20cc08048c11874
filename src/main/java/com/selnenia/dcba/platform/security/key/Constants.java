package com.selnenia.dcba.platform.security.key;

import org.joda.time.Duration;

/**
 * Settings shared by the key and certificate services.
 */
public final class Constants {

	/**
	 * Name of the Bouncy Castle JCE provider, which PKIKeyPairService registers.
	 */
	public static final String PROVIDER_NAME = "BC";

	/**
	 * Validity of a newly created CA certificate: ten years.
	 */
	public static final Duration DEFAULT_CA_DURATION = Duration.standardDays(3650);

	private Constants() {
	}
}
