/*
 * Chooses where to send a user after login. An authentication holding the authority named exactly
 * "Super User" goes to the administrator home view, and every other one is passed to the fallback
 * resolver given at construction. Roles are only logged along the way and do not otherwise change
 * the result.
 */
package com.selnenia.dcba.platform.security.web.http.filter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.ui.TargetUrlResolver;
import org.springframework.security.ui.savedrequest.SavedRequest;

public class RoleBasedTargetUrlResolverImpl implements TargetUrlResolver
{
   //~ Static fields/initializers =====================================================================================
   private static final Log log = LogFactory.getLog(RoleBasedTargetUrlResolverImpl.class);
   private static final String ADMIN_ROLE_TARGET_URL = "/Home?view=administrator";

   //~ Instance fields ================================================================================================
   private final TargetUrlResolver defaultSpringSecurityUrlResolver;

   //~ Constructors ===================================================================================================
   public RoleBasedTargetUrlResolverImpl(TargetUrlResolver fallbackTargetUrlResolver)
   {
      this.defaultSpringSecurityUrlResolver = fallbackTargetUrlResolver;
   }

   //~ Methods ========================================================================================================

   private boolean containsAdminAuthority(Authentication auth)
   {
      // A null authority array counts as not admin. The match is an exact, case-sensitive string
      // comparison, so "super user" does not match.
      GrantedAuthority[] grants = auth.getAuthorities();
      if (grants == null)
         return false;
      for (GrantedAuthority grantedAuthority : grants)
      {
         if (grantedAuthority.getAuthority().equals("Super User"))
            return  true;
      }
      return false;
   }

   @Override
   public String determineTargetUrl(SavedRequest savedRequest, HttpServletRequest currentRequest, Authentication auth) {
	      GrantedAuthority[] grants = auth.getAuthorities();
	      // A null or empty role list is logged as an error but does not stop the request; such a
	      // user simply falls through to the fallback.
	      if (grants != null && grants.length != 0) {
	         for (GrantedAuthority grant : grants) {
	            if (log.isDebugEnabled()) {
	               log.debug("RoleBasedTargetUrlResolverImpl : Roles for the user is: " + grant.getAuthority());
	            }
	         }
	      } else {
	         log.error("RoleBasedTargetUrlResolverImpl : Roles for the user : " + auth.getName() + " is empty");
	      }
	      if(containsAdminAuthority(auth))
	      {
	         if(log.isDebugEnabled()){
	            log.debug("RoleBasedTargetUrlResolverImpl : Returning admin target url " + ADMIN_ROLE_TARGET_URL);
	         }
	         return ADMIN_ROLE_TARGET_URL;
	         }

	      // The fallback gets the same saved request, current request and authentication, so every
	      // non-admin redirect, including any return to a saved request, follows its rules.
	      return defaultSpringSecurityUrlResolver.determineTargetUrl(savedRequest, currentRequest, auth);

	   }
}
