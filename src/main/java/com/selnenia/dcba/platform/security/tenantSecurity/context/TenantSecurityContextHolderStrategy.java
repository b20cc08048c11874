/*
 * Keeps one TenantSecurityContext per thread in an InheritableThreadLocal, so a thread created
 * later starts with its parent's context object. getContext lazily creates and stores an empty
 * context (tenant -1) on first use, and clearContext drops the current thread's entry.
 */
package com.selnenia.dcba.platform.security.tenantSecurity.context;

import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolderStrategy;
import org.springframework.util.Assert;

/**
 * A <code>ThreadLocal</code>-based implementation of {@link SecurityContextHolderStrategy}.
 *
 */
final class TenantSecurityContextHolderStrategy  implements SecurityContextHolderStrategy {

	private static final ThreadLocal<TenantSecurityContext> perThreadContextHolder = new InheritableThreadLocal<TenantSecurityContext>();

	public void clearContext() {
		perThreadContextHolder.remove();
	}

	public TenantSecurityContext getContext() {
		TenantSecurityContext ctx = perThreadContextHolder.get();

		if (ctx == null) {
			ctx = createEmptyContext();
			perThreadContextHolder.set(ctx);
		}

		return ctx;
	}

	public void setContext(SecurityContext context) {
		Assert.notNull(context, "Only non-null SecurityContext instances are permitted");
		// The cast means that any SecurityContext that is not a TenantSecurityContext is rejected
		// with ClassCastException.
		perThreadContextHolder.set((TenantSecurityContext)context);
	}

	public TenantSecurityContext createEmptyContext() {
		return new TenantSecurityContext();
	}

}
