package com.selnenia.dcba.platform.util;

import com.selnenia.dcba.platform.core.DCBAInjectable;
import com.selnenia.dcba.platform.core.context.PlatformProperties;

/**
 * Builds the integration widget URL of an application for a tenant, from the URL patterns in the
 * settings (widget.url.salesforce, widget.url.quickbooks.desktop, widget.url.quickbooks.online),
 * in which {tenantId} stands for the tenant.
 */
public class BoomiAppsResolver implements DCBAInjectable {

	public String getSalesforceWidgetURL(String tenantId) {
		return resolve("widget.url.salesforce", tenantId);
	}

	public String getQuickBookDesktopWidgetURL(String tenantId) {
		return resolve("widget.url.quickbooks.desktop", tenantId);
	}

	public String getQuickBookOnlineWidgetURL(String tenantId) {
		return resolve("widget.url.quickbooks.online", tenantId);
	}

	private String resolve(String property, String tenantId) {
		String pattern = PlatformProperties.getInstance().getProperty(property);
		if (pattern == null) {
			throw new IllegalStateException("No widget URL is set: " + property);
		}
		return pattern.replace("{tenantId}", tenantId);
	}
}
