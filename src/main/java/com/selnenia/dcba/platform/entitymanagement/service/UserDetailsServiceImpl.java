/*
 * Builds Spring Security user details from tenant user records. It looks up the user by login id,
 * loads the user's tenant, refuses some pending users, and turns each assigned role into an
 * authority named rolePrefix plus the role name. The account is enabled only when the user is
 * active or an accepted pending user and the tenant is active. Expiry and lock flags are always
 * passed as true, so refusals happen by exceptions instead. Subclasses can adjust authorities
 * through addCustomAuthorities and the pending rules through checkPendingStatus.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.TenantDao;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedUserRoleDaoException;
import com.selnenia.dcba.platform.security.util.TimeService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.springframework.dao.DataAccessException;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.LockedException;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.security.userdetails.UsernameNotFoundException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class UserDetailsServiceImpl implements UserDetailsService
{
	/**
	 * Prepended to each role name; setRolePrefix turns null into an empty string, so concatenation
	 * never produces a literal null prefix.
	 */
	private String rolePrefix = "";
	private UserRoleDao userRoleDao;
	private TenantDao tenantDao;
	
	/**
	 * Used to set access to UserRole DAO
	 * @param userRoleDao
	 */
	public void setUserRoleDao(UserRoleDao userRoleDao)
	{
		this.userRoleDao = userRoleDao;
	}
	
	public void setTenantDao(TenantDao tenantDao)
	{
		this.tenantDao = tenantDao;
	}
	
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public UserDetails loadUserByUsername(String loginId)
											throws UsernameNotFoundException, 
													DataAccessException
	{
		// This method never reports an expired or locked account through UserDetails; locking is
		// signalled only by throwing LockedException.
		boolean ACCOUNT_NON_EXPIRED = true;
		boolean CREDS_NON_EXPIRED = true;
		boolean ACCOUNT_NON_LOCKED = true;
		
		// get the tenant_user based on loginId specified
		TenantUser user;
		try 
		{
			user = userRoleDao.getTenantUserByLoginId(loginId);
		}
		catch(UncategorizedUserRoleDaoException e)
		{
			// The DAO failure is rewrapped as a DataAccessException subtype, which matches this
			// method's declared throws.
			throw new DCBAUserDetailsServiceException("DataAccess exception", e);
		}
		
		if(user == null)
		{
			throw new UsernameNotFoundException("User Not found");
		}
		
		Tenant tenant = tenantDao.getTenant(user.getTenantId());
		/*
		 *  If the user is in a pending status, look at the reason in the user's parameters
		 */
		boolean isPending = user.getStatus().equalsIgnoreCase("P");
		// Pending means status P in any case. A pending reason of E or U refuses the login, while
		// reason P falls through and is treated like an active user when isEnabled is computed.
		if(isPending)
		{
			Set<TenantUserParam> tupList = user.getParameters();
			String pendingReason = checkPendingStatus(tupList);
			if(pendingReason.equalsIgnoreCase("E"))
			{
				throw new LockedException("Expired Password Reset.");
			}
			else if(pendingReason.equalsIgnoreCase("U"))
			{
				throw new LockedException("Unknown Pending Status.");
			}
		}
		
		List<TenantUserRole> userRoleList = userRoleDao.getTenantUserRolesByUserId(user.getUserId());
		
		// A null or empty role list refuses the login with the same exception type as an unknown
		// login id.
		if (null == userRoleList || 0 == userRoleList.size())
		{
			throw new UsernameNotFoundException("No Authorities");
		}
		
		GrantedAuthority[] auths = new GrantedAuthority[userRoleList.size()];
		int i = 0;
		TenantRole dbRole = null;
		for(TenantUserRole role : userRoleList)
		{
			// Each role is fetched separately by its tenant role id; with prefix ROLE_ and role
			// name ADMIN the authority becomes ROLE_ADMIN.
			dbRole = userRoleDao.getTenantRole(role.getTenantRoleId());
			auths[i++] = new GrantedAuthorityImpl(rolePrefix + dbRole.getRoleName());
		}

		// Arrays.asList returns a fixed-size view of the array, so an addCustomAuthorities
		// override may replace entries, but adding or removing throws
		// UnsupportedOperationException.
		List<GrantedAuthority> dbAuths = Arrays.asList(auths);
		
		addCustomAuthorities(user.getLoginId(), dbAuths);

		if (dbAuths.size() == 0)
		{
			throw new UsernameNotFoundException("No Authorities");
		}

		GrantedAuthority[] arrayAuths = dbAuths.toArray(new GrantedAuthority[dbAuths
				.size()]);

		// Example: a user with status P, a future PasswordReset date and tenant status A is
		// enabled; the same user under tenant status D is not.
		boolean isEnabled = (((user.getStatus().equalsIgnoreCase("A")) || isPending) &&
							(tenant.getStatus().equalsIgnoreCase("A")) );
		

		return new UserDetailsImpl(
								user.getTenantId(),
								user.getUserId(),
								user.getLoginId(),
								user.getEncryptedPassword(),
								user.getEmailAddress(),
								user.getFirstName(),
								user.getLastName(),
								isEnabled,
								ACCOUNT_NON_EXPIRED,
								CREDS_NON_EXPIRED,
								ACCOUNT_NON_LOCKED,
								arrayAuths);
	}
	
	/**
	 * Hook for subclasses; the default adds nothing. It receives the login id stored on the user
	 * record, not the string passed to loadUserByUsername.
	 */
	protected void addCustomAuthorities(String username, List authorities)
	{
	}

	public void setRolePrefix(String rolePrefix)
	{
		if(rolePrefix == null)
		{
			this.rolePrefix = "";
		}
		else
		{
			this.rolePrefix = rolePrefix;
		}
	}
	
	public String getRolePrefix()
	{
		return this.rolePrefix;
	}
	
	/**
	 * DataAccessException is abstract, so this subclass is what lets the service throw one from
	 * loadUserByUsername.
	 */
	protected class DCBAUserDetailsServiceException extends DataAccessException
	{
		private static final long serialVersionUID = 1L;

		public DCBAUserDetailsServiceException(String msg)
		{
			super(msg);
		}
		
		public DCBAUserDetailsServiceException(String msg, Throwable cause)
		{
			super(msg, cause);
		}
	}
	
	/**
	 * Returns E, P or U. A null set, or a set with no PasswordReset parameter, gives U. The first
	 * PasswordReset parameter found in set iteration order, with the name matched ignoring case,
	 * decides: a parsed date already past gives E, and a future date or a null parse result gives
	 * P.
	 */
	protected String checkPendingStatus(Set<TenantUserParam> tupList)
	{
		String pendingReason = null;
		if(tupList == null)	return "U";
		String paramName = null;
		for(TenantUserParam tup : tupList)
		{
			paramName = tup.getParameterName();
			if("PasswordReset".equalsIgnoreCase(paramName))
			{
				String expireDate = tup.getParameterValue();
				DateTime dt = TimeService.getDateTimeFromDateTimeString(expireDate);
				
				if((dt != null) && dt.isBeforeNow())
				{
					pendingReason = "E";
				}
				else
				{
					pendingReason = "P";
				}
				
				return pendingReason;
			}
			
		}
		return "U";
	}
}
