package com.selnenia.dcba.platform.security.tenantSecurity.registry;

public class TenantSecurityRegistryHolder {
	private static TenantSecurityRegistryHolderStrategy strategy;
	private static int initializeCount = 0;

	static {
		// Runs once when the class loads, and initialize has no other caller, so
		// getInitializeCount() always returns 1.
		initialize();
}
	 /**
     * Clears the shared registry held by the strategy.
     */
    public static void clearRegistry() {
        // The next getRegistry() falls back to the TenantSecurityRegistry singleton.
        strategy.clearRegistry();
    }

    /**
     * Obtain the current registry instance
     *
     * @return the registry (never <code>null</code>)
     */
    public static TenantSecurityRegistry getRegistry() {
        return strategy.getRegistry();
    }

    /**
     * Indicates the number of times the strategy has been initialized by this class.
     *
     * @return the number of times initialize has been called.
     */
    public static int getInitializeCount() {
        return initializeCount;
    }

    /** Creates the context strategy (at startup)
     *
     */
    private static void initialize() {
        strategy = new TenantSecurityRegistryHolderStrategy();
        initializeCount++;
    }

    /**
     * Sets the shared registry.
     *
     * @param register the new registry (may not be <code>null</code>)
     */
    public static void setContext(TenantSecurityRegistry  register) {
        // Replaces the registry for all callers, as the strategy stores it in a static field.
        strategy.setRegistry(register);
    }

	public static  TenantSecurityRegistryHolderStrategy  getContextHolderStrategy() {
		return strategy;
	}
}
