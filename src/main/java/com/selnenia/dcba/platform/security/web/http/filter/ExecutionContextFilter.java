/*
 * Sets up the per-request context before the rest of the filter chain runs. When the Spring
 * Security principal is a UserDetailsImpl, it builds a UserContext with the user's roles and
 * application roles, and it stores the tenant id in the session. Paging and sort query parameters
 * always go into a SearchContext. Both contexts are associated with the ExecutionContext, which is
 * cleared once the chain returns or throws.
 */
package com.selnenia.dcba.platform.security.web.http.filter;

import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.service.UserDetailsImpl;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.util.StringUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Associates the logged-in user's UserContext and the request's SearchContext (query parameters
 * offset, limit, sortBy, sortOrder) with the ExecutionContext for the length of the request, and
 * keeps the session's tenantId and RunAsTenantId (both Strings) that the tenant filters read.
 */
public class ExecutionContextFilter extends GenericFilterBean {

	/**
	 * Stays null until setUserRoleService is called, and it is used only for authenticated users.
	 */
	private UserRoleService userRoleService;

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		try {
			Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			// Anonymous requests and other principal types get no UserContext and leave the
			// session untouched, but the SearchContext is still built.
			if (auth != null && auth.getPrincipal() instanceof UserDetailsImpl) {
				UserDetailsImpl user = (UserDetailsImpl) auth.getPrincipal();
				UserContext userContext = new UserContext(user.getTenantId(), user.getUserId());
				userContext.setLoginId(user.getUsername());
				userContext.setEmail(user.getEmail());
				userContext.setFirstName(user.getFirstName());
				userContext.setLastName(user.getLastName());
				userContext.setRoles(user.getAuthorities());
				userContext.setAppRoleNameMap(userRoleService.getUserRolesAppsByUserId(user.getUserId()));
				ExecutionContext.associateContext(Context.USER_CONTEXT, userContext);

				HttpSession session = request.getSession();
				// Kept as a String, so tenant 42 is stored as "42".
				String tenantId = String.valueOf(user.getTenantId());
				session.setAttribute("tenantId", tenantId);
				// An existing RunAsTenantId is kept, so it can differ from tenantId, which is
				// rewritten on every authenticated request.
				if (session.getAttribute("RunAsTenantId") == null) {
					session.setAttribute("RunAsTenantId", tenantId);
				}
			}
			SearchContext searchContext = new SearchContext();
			if (!StringUtil.isEmpty(request.getParameter("offset"))) {
				// A non-numeric value such as offset=abc throws NumberFormatException, which is
				// wrapped in the ServletException below.
				searchContext.setOffset(Integer.parseInt(request.getParameter("offset")));
				searchContext.setOffsetView(searchContext.getOffset());
			}
			if (!StringUtil.isEmpty(request.getParameter("limit"))) {
				searchContext.setLimit(Integer.parseInt(request.getParameter("limit")));
			}
			// sortBy is set even when the parameter is absent, so it can be null. An empty
			// sortOrder leaves the SearchContext's own default.
			searchContext.setSortBy(request.getParameter("sortBy"));
			if (!StringUtil.isEmpty(request.getParameter("sortOrder"))) {
				searchContext.setSortOrder(request.getParameter("sortOrder"));
			}
			ExecutionContext.associateContext(Context.SEARCH_CONTEXT, searchContext);
		} catch (ServletException e) {
			// A ServletException is rethrown as it is, without clearing the context.
			throw e;
		} catch (Exception e) {
			// Removes whatever was associated before the failure, so a half-built context is not
			// left behind.
			ExecutionContext.clearContext();
			throw new ServletException("Could not set up the request's context", e);
		}
		// The chain runs outside the setup try, so its exceptions are not wrapped. The finally
		// block clears the context whether the chain returns or throws.
		try {
			chain.doFilter(req, res);
		} finally {
			ExecutionContext.clearContext();
		}
	}

	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}
}
