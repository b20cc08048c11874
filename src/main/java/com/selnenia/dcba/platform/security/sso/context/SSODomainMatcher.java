/*
 * Lets implementations decide whether a servlet request matches, with a separate init hook.
 */
package com.selnenia.dcba.platform.security.sso.context;

import javax.servlet.ServletRequest;

public interface SSODomainMatcher
{

	void init();
	boolean match(ServletRequest servletReq);

}
