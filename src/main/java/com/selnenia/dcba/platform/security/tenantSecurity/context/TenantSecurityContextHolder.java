package com.selnenia.dcba.platform.security.tenantSecurity.context;

/**
 * Holds the TenantSecurityContext of the current thread, through a
 * TenantSecurityContextHolderStrategy.
 */
public class TenantSecurityContextHolder {

	private static final TenantSecurityContextHolderStrategy strategy = new TenantSecurityContextHolderStrategy();

	/**
	 * The current thread's context; a new one for tenant -1 when none is set.
	 */
	public static TenantSecurityContext getContext() {
		return strategy.getContext();
	}

	public static void setContext(TenantSecurityContext context) {
		strategy.setContext(context);
	}
}
