package com.selnenia.dcba.platform.security.federation.provider;

import com.selnenia.dcba.platform.security.federation.trust.Trust;

/**
 * Super interface for representing federating partners
 * 
 */
public interface FederatedProvider extends com.selnenia.dcba.platform.security.provider.Provider {

	/**
	 * Retrieve the associated trust from this provider
	 */
	public Trust getTrust();
	
}
