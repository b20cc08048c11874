/*
 * Hibernate-backed store for tenant roles, tenant users, the links that assign roles to users, and
 * user parameter rows; every method works through one HibernateTemplate built in
 * setSessionFactory, which must therefore run first. Most single-row lookups throw the unchecked
 * NotFoundException when nothing matches, and the create methods rely on that: the save runs
 * inside the NotFoundException handler of their duplicate check. User deletes remove dependent
 * link and parameter rows first, while role deletes are refused if the role is still assigned.
 * List queries share a SearchContext from DaoUtils: an unpaged query records the total, a second
 * query applies offset and limit, and the ignore flag is then set so later calls on the same
 * context leave that total alone. DataAccessExceptions caught in the try blocks are rewrapped as
 * UncategorizedUserRoleDaoException.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.security.multitenancy.MultitenantConstants;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotAllowedOperationException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedUserRoleDaoException;
import com.selnenia.dcba.platform.util.DCBABase64;
import com.selnenia.dcba.platform.util.DaoUtils;
import com.selnenia.dcba.platform.util.PassPhrase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class UserRoleDaoImpl implements UserRoleDao
{


	/**
	 * Null until setSessionFactory runs; every data method dereferences it, so calling any of them
	 * before injection ends in a NullPointerException.
	 */
	private HibernateTemplate hibernateTemplate	= null;

	/**
	 * The duplicate check keys on role name plus tenant id. Because
	 * getTenantRoleByRoleNameAndTenantId throws NotFoundException when no row matches, the save
	 * happens in that handler, and a match raises AlreadyExistsException instead. Returns the same
	 * object that was passed in, after save has run on it.
	 */
	@Override
	public TenantRole createTenantRole(TenantRole tenantRoleToCreate) throws AlreadyExistsException,UncategorizedUserRoleDaoException
	{
		assertTenantRole(tenantRoleToCreate);
		try
		{
			if (getTenantRoleByRoleNameAndTenantId(tenantRoleToCreate.getRoleName(), tenantRoleToCreate.getTenantId()) != null)
				throw new AlreadyExistsException(tenantRoleToCreate.getRoleName());
		} 
		catch (NotFoundException e)
		{
			try
			{
				// Reached only when the name is still free for this tenant.
				hibernateTemplate.save(tenantRoleToCreate);
			} 
			catch (DataAccessException ex)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", ex);
			}
		}		
		return tenantRoleToCreate;
	}

	/**
	 * Runs in a transaction, joining the caller's if one exists. The password field is rewritten
	 * before the duplicate login check, so the caller's object is changed even when
	 * AlreadyExistsException follows. Login ids are checked across the whole system, not per
	 * tenant, because the lookup takes only the login id.
	 */
	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED)
	public TenantUser createTenantUser(TenantUser tenantUserToCreate) throws AlreadyExistsException, UncategorizedUserRoleDaoException
	{
		assertCreateTenantUser(tenantUserToCreate);
		// A supplied non-empty password is stored Base64-encoded through DCBABase64; a null or
		// empty one is replaced by a value from PassPhrase.getNext() instead of staying blank.
		if(null != tenantUserToCreate.getEncryptedPassword() && !tenantUserToCreate.getEncryptedPassword().isEmpty() )
			tenantUserToCreate.setEncryptedPassword(new String(DCBABase64.encode(tenantUserToCreate.getEncryptedPassword())));
		else
			tenantUserToCreate.setEncryptedPassword(new String(PassPhrase.getNext()));
		try
		{
			// getTenantUserByLoginId throws NotFoundException when the id is unused, so the save
			// below lives in that handler.
			if (null != getTenantUserByLoginId(tenantUserToCreate.getLoginId()))
				throw new AlreadyExistsException("This login Id already exists in the system:"+tenantUserToCreate.getLoginId());
		} 
		catch (NotFoundException ex)
		{
			try
			{
				// New users always start with status A; D is the status value the list queries
				// filter out by default.
				tenantUserToCreate.setStatus("A");
				hibernateTemplate.save(tenantUserToCreate);
			}
			catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		}
		return tenantUserToCreate;
	}

	/**
	 * Both referenced rows must exist. getTenantUser and getTenantRole throw NotFoundException
	 * themselves when the id is absent, so a missing user or role surfaces from those calls before
	 * anything is saved.
	 */
	@Override
	public TenantUserRole createTenantUserRole(TenantUserRole tenantUserRoleToCreate) throws AlreadyExistsException,UncategorizedUserRoleDaoException
	{
		assertTenantUserRole(tenantUserRoleToCreate);
		if( null == getTenantUser(tenantUserRoleToCreate.getTenantUserId()))
			throw new NotFoundException("TenantUser: " + tenantUserRoleToCreate.getTenantUserId());
		if(null == getTenantRole(tenantUserRoleToCreate.getTenantRoleId()))
			throw new NotFoundException("TenantRole: " + tenantUserRoleToCreate.getTenantRoleId());
		try
		{
			hibernateTemplate.save(tenantUserRoleToCreate);
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
		return tenantUserRoleToCreate;
	}

	/**
	 * The row to delete is found by name and tenant id, not by the id in the passed object.
	 * deleteUserRoleByTenantRole runs first and throws NotAllowedOperationException if any user
	 * still holds the role, so nothing is deleted in that case.
	 */
	@Override
	public void deleteTenantRole(TenantRole tenantRoleToDelete) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		assertTenantRole(tenantRoleToDelete);		
		TenantRole role = getTenantRoleByRoleNameAndTenantId(tenantRoleToDelete.getRoleName(), tenantRoleToDelete.getTenantId());
		if (null != role)
		{
			deleteUserRoleByTenantRole(role);
			try
			{
				hibernateTemplate.delete(role);
			} 
			catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} 
		else
		{
			throw new NotFoundException(tenantRoleToDelete.getRoleName());
		}
	}

	/**
	 * Deletes by primary key, but refuses the six seeded role names with
	 * NotAllowedOperationException. A missing id passes the outer test through its null check and
	 * ends in NotFoundException below.
	 */
	@Override
	public void deleteTenantRoleById(int roleId) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		Assert.isTrue(roleId != MultitenantConstants.TENANT_ROLE_ID_UNKNOWN, "Id can't be the unknown tenant role id");
		TenantRole role = (TenantRole)hibernateTemplate.get(TenantRole.class, roleId);
		// Seeded system roles may not be deleted
		if(null == role || (!role.getRoleName().equals("Super User")    && !role.getRoleName().equals("Authenticated") &&!role.getRoleName().equals("VP Sales") &&
				!role.getRoleName().equals("Sys Admin")&& !role.getRoleName().equals("CFO")  		  &&!role.getRoleName().equals("Sales Manager")))
		{
			// The outer test is true for a missing role or for one whose name matches none of the
			// seeded names. The comparisons use equals, so they are exact and case-sensitive: CFO
			// is refused, while a role named cfo is deleted.
			if (null != role)
			{
				deleteUserRoleByTenantRole(role);
				try
				{
					hibernateTemplate.delete(role);
				} catch (DataAccessException e)
				{
					throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
				}
			} 
			else
			{
				throw new NotFoundException(new Integer(roleId).toString());
			}
		}else 
		{
				throw new NotAllowedOperationException("Not allowed to deleted seeded system roles");
		}
		
	}

	/**
	 * Same guard-then-delete flow as deleteTenantRole, with the assertions made on plain arguments
	 * instead of an entity.
	 */
	@Override
	public void deleteTenantRoleByRoleNameAndTenantId(String roleName, int tenantId) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		Assert.hasText(roleName, "RoleName cann't be blank");
		TenantRole role = getTenantRoleByRoleNameAndTenantId(roleName, tenantId);
		if (null != role)
		{
			deleteUserRoleByTenantRole(role);
			try
			{
				hibernateTemplate.delete(role);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} 
		else
		{
			throw new NotFoundException(roleName);
		}
	}

	/**
	 * Removes only one role: getTenantRoleByTenantId returns the first row of its named query, so
	 * a tenant with several roles keeps the rest. The assignment guard still applies to that one
	 * role.
	 */
	@Override
	public void deleteTenantRoleByTenantId(int tenantId) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		TenantRole role = getTenantRoleByTenantId(tenantId);
		if (null != role)
		{
			deleteUserRoleByTenantRole(role);
			try
			{
				hibernateTemplate.delete(role);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} else
		{
			throw new NotFoundException(new Integer(tenantId).toString());
		}
	}

	/**
	 * Dependent rows go first: the user's role links, then its parameter rows, then the user
	 * itself, so no link or parameter row is left referring to a removed user. A missing id gives
	 * NotFoundException carrying the id as text.
	 */
	@Override
	public void deleteTenantUser(int userId) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		Assert.isTrue(userId != MultitenantConstants.TENANT_USER_ID_UNKNOWN, "Id can't be the unknown tenant user id");
		TenantUser tenantUser = (TenantUser)hibernateTemplate.get(TenantUser.class, userId);
		if (null != tenantUser)
		{
			deleteUserRoleByTenantUser(tenantUser);
			deleteUserParamByTenantUser(tenantUser);
			try
			{
				hibernateTemplate.delete(tenantUser);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} else
		{
			throw new NotFoundException(new Integer(userId).toString());
		}
	}

	/**
	 * Same cascade as deleteTenantUser, with the user found by login id.
	 */
	@Override
	public void deleteTenantUserByLoginId(String loginId) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		Assert.hasText(loginId, "LoginId cann't be blank");
		TenantUser tenantUser = getTenantUserByLoginId(loginId);
		if (null != tenantUser)
		{
			deleteUserRoleByTenantUser(tenantUser);
			deleteUserParamByTenantUser(tenantUser);
			try
			{
				hibernateTemplate.delete(tenantUser);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} else
		{
			throw new NotFoundException(loginId);
		}
	}

	/**
	 * Acts on the first user that getTenantUserByTenantId returns, so each call removes only one
	 * user of the tenant.
	 */
	@Override
	public void deleteTenantUserByTenantId(int tenantId) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		TenantUser tenantUser = getTenantUserByTenantId(tenantId);
		if (null != tenantUser)
		{
			deleteUserRoleByTenantUser(tenantUser);
			deleteUserParamByTenantUser(tenantUser);
			try
			{
				hibernateTemplate.delete(tenantUser);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} else
		{
			throw new NotFoundException(new Integer(tenantId).toString());
		}
	}

	/**
	 * Checks that the user and the role exist before looking up the link between them; each of
	 * those lookups throws NotFoundException on its own. The link lookup returns null rather than
	 * throwing, so the final else reports both ids, for example UserId: 7 RoleId: 3.
	 */
	@Override
	public void deleteTenantUserRole(TenantUserRole tenantUserRoleToDelete) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		assertTenantUserRole(tenantUserRoleToDelete);
		
		if( null == getTenantUser(tenantUserRoleToDelete.getTenantUserId()))
			throw new NotFoundException("TenantUser: " + tenantUserRoleToDelete.getTenantUserId());
		if(null == getTenantRole(tenantUserRoleToDelete.getTenantRoleId()))
			throw new NotFoundException("TenantRole: " + tenantUserRoleToDelete.getTenantRoleId());
			
		TenantUserRole role = getTenantUserRoleByUserIdAndRoleId(tenantUserRoleToDelete.getTenantUserId(), tenantUserRoleToDelete.getTenantRoleId());
		if (null != role)
		{
			try
			{
				hibernateTemplate.delete(role);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		} else
		{
			String exceptionMSg = "UserId: " + tenantUserRoleToDelete.getTenantUserId() + " RoleId: " + tenantUserRoleToDelete.getTenantRoleId(); 
			throw new NotFoundException(exceptionMSg);
		}
	}

	/**
	 * Primary-key read; an absent id raises NotFoundException instead of returning null.
	 * NotFoundException and UncategorizedUserRoleDaoException are thrown here without a throws
	 * clause, so both must be unchecked exceptions.
	 */
	@Override
	public TenantRole getTenantRole(int roleId)
	{
		TenantRole role = null;
		try
		{
			role = (TenantRole) hibernateTemplate.get(TenantRole.class, roleId);
			if (null != role)

				return role;
			else
				throw new NotFoundException(new Integer(roleId).toString());
		} catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}


	/**
	 * Binds tenantId and roleName by name into the named query. The names array and the values
	 * array are matched by position, so their order must stay aligned. Only the first row is
	 * returned if several match.
	 */
	@Override
	public TenantRole getTenantRoleByRoleNameAndTenantId(String name, int tenantId) throws UncategorizedUserRoleDaoException
	{
		Assert.hasText(name, "Tenant role name cann't be blank");
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		try
		{
			final String[] paramNames =
			{ "tenantId", "roleName" };

			final Object[] values =
			{ new Integer(tenantId), name };

			List<TenantRole> tenantRoleList = hibernateTemplate.findByNamedQueryAndNamedParam("Tenant_Role.findTenantRoleByTenantIdAndRoleName", paramNames, values);

			if (tenantRoleList != null && tenantRoleList.isEmpty() != true)
			{
				return tenantRoleList.get(0);
			} else
			{
				throw new NotFoundException(name);
			}
		} catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Returns only the first role found for the tenant, or throws NotFoundException when the
	 * tenant has none.
	 */
	@Override
	public TenantRole getTenantRoleByTenantId(int tenantId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		try
		{
			List<TenantRole> tenantRoleList = hibernateTemplate.findByNamedQueryAndNamedParam("Tenant_Role.findTenantRoleByTenantId", "tenantId",
					Integer.valueOf(tenantId));

			if (tenantRoleList != null && tenantRoleList.isEmpty() != true)
			{
				return tenantRoleList.get(0);
			}
			else
			{
				throw new NotFoundException(new Integer(tenantId).toString());
			}
		}
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Lists roles across every tenant, excluding status D. The criteria run twice: unpaged to
	 * count rows into the SearchContext, then again with the context's offset and limit. An empty
	 * page throws NotFoundException and leaves the ignore flag unchanged.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantRole> getTenantRoles() throws UncategorizedUserRoleDaoException
	{
		List<TenantRole> rolesList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			DetachedCriteria dc = DetachedCriteria.forClass(TenantRole.class);
			DaoUtils.setSortingCriteria(dc, searchContext);
			FindByCriteria.notEqual("status", "D").addTo(dc);
			rolesList = hibernateTemplate.findByCriteria(dc);
			// The total is written only while the ignore flag is false, so a call made after
			// another list method has set the flag keeps the earlier total.
			if (!searchContext.isIgnoreContext())
				searchContext.setTotalResults(rolesList.size());
			rolesList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
			if (null != rolesList && rolesList.isEmpty() != true)
			{
				//Reseting the context attribute
				searchContext.setIgnoreContext(true);
				return rolesList;
			} 
			else
			{
				throw new NotFoundException("No tenant roles found");
			}
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Same count-then-page flow as getTenantRoles, narrowed to one tenant.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantRole> getTenantRolesByTenantId(int tenantId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		List<TenantRole> rolesList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			DetachedCriteria dc = DetachedCriteria.forClass(TenantRole.class);
			dc.add(Expression.eq("tenantId", tenantId));
			DaoUtils.setSortingCriteria(dc, searchContext);
			FindByCriteria.notEqual("status", "D").addTo(dc);
			
			rolesList = hibernateTemplate.findByCriteria(dc);
			if (!searchContext.isIgnoreContext())
				searchContext.setTotalResults(rolesList.size());
			rolesList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
			if (null != rolesList && rolesList.isEmpty() != true)
			{
				//Reseting the context attribute
				searchContext.setIgnoreContext(true);
				return rolesList;
			} else
			{
				throw new NotFoundException("No tenant roles found");
			}
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Builds a filter from whichever arguments are set: non-empty strings and non-zero integers
	 * count as given, while null, empty or zero values are skipped. If none is given,
	 * UncategorizedUserRoleDaoException is thrown before any query runs. Results are counted and
	 * paged through the SearchContext as in getTenantRoles, and an empty page throws
	 * NotFoundException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantRole> getTenantRolesWithCriteria(String status, String roleName, Integer startPage, Integer tenantId, Integer tenantAppId) throws UncategorizedUserRoleDaoException {

		List<TenantRole> rolesList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			// At least one criterion must be given, otherwise an exception is thrown.
			boolean oneNonNullAndNonEmpty = false;

			DetachedCriteria dc = DetachedCriteria.forClass(TenantRole.class);
			// A status of all, in any case, replaces the default exclusion of D with the pattern %
			// on status. Any other value becomes a case-insensitive pattern, so status a gives
			// %a%. A missing status adds status not equal to D but does not count as a criterion.
			if(status != null && false == status.isEmpty()){
				oneNonNullAndNonEmpty = true;
				if("all".equalsIgnoreCase(status))
					FindByCriteria.caseSensitive("status", "%").addTo(dc);
				else
					FindByCriteria.caseInsensitive("status", "%" + status + "%").addTo(dc);
			}else 				
					FindByCriteria.notEqual("status", "D").addTo(dc);
				
			if(roleName != null && false == roleName.isEmpty()){
				oneNonNullAndNonEmpty = true;				
				FindByCriteria.caseInsensitive("roleName", "%" + roleName + "%").addTo(dc);
			}
			// Zero is treated as not given for startPage, tenantId and tenantAppId, so these
			// filters cannot select the value 0.
			if (startPage != null && 0 != startPage){
				oneNonNullAndNonEmpty = true;				
				FindByCriteria.equal("startPage",startPage).addTo(dc);
			}
				
			if (tenantId != null && 0 != tenantId){
				oneNonNullAndNonEmpty = true;				
				FindByCriteria.equal("tenantId",tenantId).addTo(dc);
			}

			if (tenantAppId != null && 0 != tenantAppId){
				oneNonNullAndNonEmpty = true;				
				FindByCriteria.equal("tenantAppId",tenantAppId).addTo(dc);
			}
			
			if(!oneNonNullAndNonEmpty)
				throw new UncategorizedUserRoleDaoException("At least one criterion must be non-null");
			
			// Any ordering the context adds comes before the roleName ascending order, which
			// applies after it.
			DaoUtils.setSortingCriteria(dc, searchContext);			
			FindByCriteria.order("roleName","asc").addTo(dc);			
			
			rolesList = hibernateTemplate.findByCriteria(dc);
			if(!searchContext.isIgnoreContext())
				searchContext.setTotalResults(rolesList.size());
			
			rolesList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
			
			if(null != rolesList && rolesList.isEmpty() != true){
				//Reseting the context attribute
				searchContext.setIgnoreContext(true);
				return rolesList;
			}else{
				throw new NotFoundException("No tenant roles found");
			}
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}
	
	/**
	 * Primary-key read like getTenantRole: NotFoundException when the id is absent.
	 */
	@Override
	public TenantUser getTenantUser(int userId)
	{
		TenantUser user = null;
		try
		{
			user = (TenantUser) hibernateTemplate.get(TenantUser.class, userId);
			if (null != user)
			{
				return user;
			}
			else
				throw new NotFoundException(new Integer(userId).toString());
		}
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Looks the login id up across all tenants and returns the first row of the named query.
	 */
	@Override
	public TenantUser getTenantUserByLoginId(String loginId) throws UncategorizedUserRoleDaoException
	{
		Assert.hasText(loginId, "LoginId cann't be blank");
		try
		{
			List<TenantUser> tenantUserList = hibernateTemplate.findByNamedQueryAndNamedParam("Tenant_User.findTenantUserByLoginId", "loginId", loginId);

			if (tenantUserList != null && tenantUserList.isEmpty() != true)
			{
				return tenantUserList.get(0);
			} else
			{
				throw new NotFoundException(loginId);
			}
		} catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}
		
	/**
	 * Returns only the first user of the tenant, or throws NotFoundException when there is none.
	 */
	@Override
	public TenantUser getTenantUserByTenantId(int tenantId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		try
		{
			List<TenantUser> tenantUserList = hibernateTemplate.findByNamedQueryAndNamedParam("Tenant_User.findTenantUserByTenantId", "tenantId", Integer.valueOf(
					tenantId));

			if (tenantUserList != null && tenantUserList.isEmpty() != true)
			{
				return tenantUserList.get(0);
			} else
			{
				throw new NotFoundException(new Integer(tenantId).toString());
			}
		}catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Unlike the other single-row lookups, a missing link returns null, and deleteTenantUserRole
	 * and updateTenantUserRole test for that null.
	 */
	@Override
	public TenantUserRole getTenantUserRoleByUserIdAndRoleId(int userId, int roleId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(userId != MultitenantConstants.TENANT_USER_ID_UNKNOWN, "Id can't be the unknown tenant user id");
		Assert.isTrue(roleId != MultitenantConstants.TENANT_ROLE_ID_UNKNOWN, "Id can't be the unknown tenant role id");
		try
		{
			final String[] paramNames =
			{ "userId", "roleId" };

			final Object[] values =
			{ new Integer(userId), new Integer(roleId) };

			List<TenantUserRole> tenantUserRoleList = hibernateTemplate.findByNamedQueryAndNamedParam("Tenant_User_Role.findTenantUserRoleByUserIdAndRoleId",
					paramNames, values);

			if (tenantUserRoleList != null && tenantUserRoleList.isEmpty() != true)
			{
				return tenantUserRoleList.get(0);
			} else
			{
				return null;
			}
		} catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Paged list of the links to one role. An empty page returns null instead of throwing, and the
	 * ignore flag is set on every return that is not an exception. deleteUserRoleByTenantRole
	 * treats that null as permission to delete the role.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantUserRole> getTenantUserRolesByRoleId(int roleId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(roleId != MultitenantConstants.TENANT_ROLE_ID_UNKNOWN, "Id can't be the unknown tenant role id");
		List<TenantUserRole> tenantUserRoleList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			DetachedCriteria dc = DetachedCriteria.forClass(TenantUserRole.class);			
			DaoUtils.setSortingCriteria(dc, searchContext);
			FindByCriteria.equal("roleId", roleId).addTo(dc);
			if(!searchContext.isIgnoreContext())
				searchContext.setTotalResults(hibernateTemplate.findByCriteria(dc).size());
			tenantUserRoleList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
			searchContext.setIgnoreContext(true);//Reseting the context attribute
			if (tenantUserRoleList == null || tenantUserRoleList.isEmpty() == true)
			{
				return null;
			}
			else{
				return tenantUserRoleList;
			}
		} catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Same as getTenantUserRolesByRoleId, filtered on userId; deleteUserRoleByTenantUser deletes
	 * whatever this returns.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantUserRole> getTenantUserRolesByUserId(int userId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(userId != MultitenantConstants.TENANT_USER_ID_UNKNOWN, "Id can't be the unknown tenant user id");
		List<TenantUserRole> tenantUserRoleList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			DetachedCriteria dc = DetachedCriteria.forClass(TenantUserRole.class);			
			FindByCriteria.equal("userId", userId).addTo(dc);
			DaoUtils.setSortingCriteria(dc, searchContext);
			if(!searchContext.isIgnoreContext())
				searchContext.setTotalResults(hibernateTemplate.findByCriteria(dc).size());
			tenantUserRoleList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
			searchContext.setIgnoreContext(true);//Reseting the context attribute
			if (tenantUserRoleList == null || tenantUserRoleList.isEmpty() == true)
				return null;
			else
				return tenantUserRoleList;
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}
	
	/**
	 * Reads the parameters from the user entity's parameters collection and copies them into a new
	 * list rather than running a query. getTenantUser throws NotFoundException for an unknown id.
	 * Offset and limit are not applied, so the whole collection is returned, and an empty one
	 * gives null.
	 */
	public List<TenantUserParam> getTenantUserParamByUserId(int userId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(userId != MultitenantConstants.TENANT_USER_ID_UNKNOWN, "Id can't be the unknown tenant user id");
		List<TenantUserParam> tenantUserParamList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			TenantUser user = getTenantUser(userId);
			tenantUserParamList = new ArrayList<TenantUserParam>();
			tenantUserParamList.addAll(user.getParameters());
			if(!searchContext.isIgnoreContext())
				searchContext.setTotalResults(tenantUserParamList.size());
			searchContext.setIgnoreContext(true);//Reseting the context attribute
			if (tenantUserParamList == null || tenantUserParamList.isEmpty() == true)
				return null;
			else
				return tenantUserParamList;
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Lists users of every tenant, excluding status D. DISTINCT_ROOT_ENTITY drops repeated
	 * instances of the same user from the result list. An empty page comes back as an empty list,
	 * because only a null result leads to NotFoundException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantUser> getTenantUsers() throws UncategorizedUserRoleDaoException
	{
		List<TenantUser> users = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			DetachedCriteria dc = DetachedCriteria.forClass(TenantUser.class);
			dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			DaoUtils.setSortingCriteria(dc, searchContext);
			FindByCriteria.notEqual("status", "D").addTo(dc);
			
			users = hibernateTemplate.findByCriteria(dc);
			if(!searchContext.isIgnoreContext())
				searchContext.setTotalResults(users.size());
			users = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
			
			if (null != users)
			{
				//Reseting the context attribute
				searchContext.setIgnoreContext(true);
				return users;
			} else
			{
				throw new NotFoundException("No tenant user found");
			}
		} 
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Count-then-page over one tenant's users other than status D. An empty page throws
	 * NotFoundException with the tenant id, after the ignore flag has already been set.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantUser> getTenantUsersByTenantId(int tenantId) throws UncategorizedUserRoleDaoException
	{
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		List<TenantUser> tenantUserList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			DetachedCriteria dc = DetachedCriteria.forClass(TenantUser.class);			
			FindByCriteria.equal("tenantId", tenantId).addTo(dc);
			FindByCriteria.notEqual("status", "D").addTo(dc);
			
			 DaoUtils.setSortingCriteria(dc, searchContext);
			 
			 if(!searchContext.isIgnoreContext())
				 searchContext.setTotalResults(hibernateTemplate.findByCriteria(dc).size());
			 tenantUserList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());

			searchContext.setIgnoreContext(true);//Reseting the context attribute
			if (tenantUserList == null || tenantUserList.isEmpty() == true)
			{
				throw new NotFoundException(new Integer(tenantId).toString());
			} else
			{
				return tenantUserList;
			}
		} catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Filters users by any mix of status, name parts, tenant, role and application. As with roles,
	 * null, empty or zero arguments are skipped, and if all are skipped
	 * UncategorizedUserRoleDaoException is thrown. An empty page returns an empty list, and the
	 * ignore flag is set only when no exception escapes the try block.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TenantUser> getTenantUsersWithCriteria(String status, String firstName, String lastName, Integer tenantId, Integer roleId, Integer appId) {
		List<TenantUser> usersList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try
		{
			// At least one criterion must be given, otherwise an exception is thrown.
			boolean oneNonNullAndNonEmpty = false;
			boolean roleIdNonNullAndNonEmpty = false;
			boolean appIdNonNullAndNonEmpty = false;
			DetachedCriteria dc = DetachedCriteria.forClass(TenantUser.class);
			dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);			
			
			// roleId and appId are only flagged here; their SQL restrictions are added below.
			if (roleId != null && 0 != roleId){
				oneNonNullAndNonEmpty = true;				
				roleIdNonNullAndNonEmpty = true;
			}


			if (appId != null && 0 != appId){
				oneNonNullAndNonEmpty = true;				
				appIdNonNullAndNonEmpty = true;
			}

			if(roleIdNonNullAndNonEmpty){
				// Hibernate replaces {alias} with the SQL alias of the user table, so only users
				// whose user_id appears in a link row for roleId are kept. Table and column names
				// are fixed schema-qualified SQL, not mapped properties.
				dc.add(Expression.sql("{alias}.user_id in (select dcba_platform.tenant_user_role.user_id from dcba_platform.tenant_user_role where dcba_platform.tenant_user_role.role_id = ?)",roleId,Hibernate.INTEGER));
			}

			if(appIdNonNullAndNonEmpty){
				// Walks from the application to its tenant applications, then their roles, then
				// the users linked to those roles. appId is narrowed to short and bound as SHORT,
				// so ids above 32767 wrap: 70000 becomes 4464.
				dc.add(Expression.sql("{alias}.user_id in (select dcba_platform.tenant_user_role.user_id from dcba_platform.tenant_user_role where dcba_platform.tenant_user_role.role_id in (SELECT dcba_platform.tenant_role.role_id FROM dcba_platform.tenant_role where dcba_platform.tenant_role.tenant_app_id in (SELECT dcba_platform.tenant_app.tenant_app_id FROM dcba_platform.tenant_app where dcba_platform.tenant_app.app_id = ?)))",appId.shortValue(),Hibernate.SHORT));
			}
				
			if(status != null && false == status.isEmpty()){
				oneNonNullAndNonEmpty = true;
				if("all".equalsIgnoreCase(status))
					FindByCriteria.caseSensitive("status", "%").addTo(dc);
				else
					FindByCriteria.caseInsensitive("status", "%" + status + "%").addTo(dc);
			}else //Deleted users are excluded unless a status is given.
				FindByCriteria.notEqual("status", "D").addTo(dc);
			
			if(firstName != null && false == firstName.isEmpty()){
				oneNonNullAndNonEmpty = true;				
				FindByCriteria.caseInsensitive("firstName", "%" + firstName + "%").addTo(dc);
			}
			if(lastName != null && false == lastName.isEmpty()){
				oneNonNullAndNonEmpty = true;
				FindByCriteria.caseInsensitive("lastName", "%" + lastName + "%").addTo(dc);
			}				
			if (tenantId != null && 0 != tenantId){
				oneNonNullAndNonEmpty = true;				
				FindByCriteria.equal("tenantId",tenantId).addTo(dc);
			}
			
			if(!oneNonNullAndNonEmpty)
				throw new UncategorizedUserRoleDaoException("At least one criterion must be non-null");
			
			DaoUtils.setSortingCriteria(dc, searchContext);			
			FindByCriteria.order("firstName","asc").addTo(dc);
			FindByCriteria.order("lastName","asc").addTo(dc);
			usersList = hibernateTemplate.findByCriteria(dc);
			if(!searchContext.isIgnoreContext())
				searchContext.setTotalResults(usersList.size());
			usersList = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());
		}
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}
		//Reseting the context attribute
		searchContext.setIgnoreContext(true);
		return usersList;
	}

	


	public void init()
	{
	}

	/**
	 * Setter injection point that builds the HibernateTemplate every method uses, so it must run
	 * before any of them.
	 */
	public void setSessionFactory(SessionFactory sessionFactory)
	{
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}


	/**
	 * Finds the stored role by name and tenant id, so the name in the passed object must already
	 * exist for that tenant, or NotFoundException is thrown. merge sits outside the try block, so
	 * a DataAccessException from it is not rewrapped.
	 */
	@Override
	public TenantRole updateTenantRole(TenantRole tenantRoleToUpdate) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		assertTenantRole(tenantRoleToUpdate);
		TenantRole dbRole = getTenantRoleByRoleNameAndTenantId(tenantRoleToUpdate.getRoleName(), tenantRoleToUpdate.getTenantId());
		if (null == dbRole)
		{
			throw new NotFoundException(tenantRoleToUpdate.getRoleName());
		}
		// Evicting the instance read for the check means the session no longer tracks it when
		// merge copies the passed state onto a persistent instance.
		if (hibernateTemplate.contains(dbRole)){
			hibernateTemplate.evict(dbRole);
		}
		TenantRole merged = (TenantRole) hibernateTemplate.merge(tenantRoleToUpdate);
		if (null != merged)
		{
			try
			{
				hibernateTemplate.update(merged);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
			return merged;
		} 
		else
		{
			throw new NotFoundException(tenantRoleToUpdate.getRoleName());
		}
	}

	/**
	 * Locates the stored user by login id. A blank password keeps the stored value, which is
	 * already in its stored form, while a non-blank one is merged exactly as supplied, with no
	 * encoding step here. Returns the persistent instance produced by merge.
	 */
	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED)
	public TenantUser updateTenantUser(TenantUser tenantUserToUpdate) throws Exception
	{
		Assert.notNull(tenantUserToUpdate, "Tenant user object cann't be null");
		Assert.hasText(tenantUserToUpdate.getLoginId(), "LoginId cann't be blank");
		
		TenantUser dbUser = getTenantUserByLoginId(tenantUserToUpdate.getLoginId());
		if (null == dbUser)
		{
			throw new NotFoundException(tenantUserToUpdate.getLoginId());
		}
		//if the encryptedPassword is not set, then the password isnt changed. Hence, we retain the old password.
		if((null == tenantUserToUpdate.getEncryptedPassword()) || (tenantUserToUpdate.getEncryptedPassword().isEmpty()))
		{	
			tenantUserToUpdate.setEncryptedPassword(dbUser.getEncryptedPassword());
		}
		TenantUser merged = null;
		try{
			merged = (TenantUser) hibernateTemplate.merge(tenantUserToUpdate);
			
			return merged;
	
		}catch(HibernateOptimisticLockingFailureException ex){
						
			TenantUser last_modified_by = getTenantUser(dbUser.getModifiedBy());
			
			throw new Exception("The profile of '" + tenantUserToUpdate.getFirstName() + " "+ tenantUserToUpdate.getLastName() + "' has just been modified by '" + last_modified_by.getFirstName() + " " + last_modified_by.getLastName() + ". Please refresh the List of users to see the latest data.");
		}
		catch (DataAccessException e)
		{
			throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
		}


		
	}

	/**
	 * tenantRoleId identifies the link as it is currently stored; the passed object supplies the
	 * new values. Copying userRoleId, createdBy and createdTs from the stored row makes the merge
	 * overwrite that row while keeping its creation fields, and modifiedTs is set to the current
	 * time.
	 */
	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED)
	public TenantUserRole updateTenantUserRole(int tenantRoleId, TenantUserRole tenantUserRoleToUpdate) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		assertTenantUserRole(tenantUserRoleToUpdate);
		String exceptionMSg = "UserId: " + tenantUserRoleToUpdate.getTenantUserId() + " RoleId: " + tenantRoleId; 
		TenantUserRole attachedUserRole = getTenantUserRoleByUserIdAndRoleId(tenantUserRoleToUpdate.getTenantUserId(), tenantRoleId);
		// The else governs only the contains test. The copying lines after it run whenever the
		// link was found, since a missing link has already thrown.
		if (null == attachedUserRole)
			throw new NotFoundException(exceptionMSg);
		else		
			if (hibernateTemplate.contains(attachedUserRole))
				hibernateTemplate.evict(attachedUserRole);
		
			tenantUserRoleToUpdate.setRoleId(tenantUserRoleToUpdate.getRoleId());
			tenantUserRoleToUpdate.setCreatedBy(attachedUserRole.getCreatedBy());
			tenantUserRoleToUpdate.setCreatedTs(attachedUserRole.getCreatedTs());
			tenantUserRoleToUpdate.setModifiedTs(new Date(System.currentTimeMillis()));
			tenantUserRoleToUpdate.setUserRoleId(attachedUserRole.getUserRoleId());

		TenantUserRole merged = (TenantUserRole) hibernateTemplate.merge(tenantUserRoleToUpdate);
		if (null != merged)
		{
			try
			{
				hibernateTemplate.update(merged);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
			return merged;
		} else
		{
			throw new NotFoundException(String.valueOf(tenantUserRoleToUpdate.getRoleId()));
		}
	}

	/**
	 * Spring Assert throws IllegalArgumentException. hasText also rejects whitespace-only values,
	 * so a login id made only of spaces fails here.
	 */
	private void assertCreateTenantUser(TenantUser tenantUser)
	{
		Assert.notNull(tenantUser, "Tenant user object cann't be null");
		Assert.isTrue(tenantUser.getTenantId() != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		Assert.hasText(tenantUser.getLoginId(), "LoginId cann't be blank");
		Assert.hasText(tenantUser.getFirstName(), "FirstName cann't be blank");
		Assert.hasText(tenantUser.getLastName(), "LastName cann't be blank");
		Assert.hasText(tenantUser.getEmailAddress(), "EmailAddress cann't be blank");
	}

	/**
	 * Shared by the role create, delete and update methods, whose lookups identify a role by role
	 * name and tenant id together.
	 */
	private void assertTenantRole(TenantRole tenantRole)
	{
		Assert.notNull(tenantRole, "Tenant role object cann't be null");
		Assert.isTrue(tenantRole.getTenantId() != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		Assert.hasText(tenantRole.getRoleName(), "RoleName cann't be blank");

	}

	/**
	 * Both ids must differ from their unknown markers; whether the rows exist is checked
	 * separately by the callers.
	 */
	private void assertTenantUserRole(TenantUserRole tenantUserRoleToCreate)
	{
		Assert.notNull(tenantUserRoleToCreate, "Tenant user role object cann't be null");
		Assert.isTrue(tenantUserRoleToCreate.getTenantUserId() != MultitenantConstants.TENANT_USER_ID_UNKNOWN, "Id can't be the unknown tenant user id");
		Assert.isTrue(tenantUserRoleToCreate.getTenantRoleId() != MultitenantConstants.TENANT_ROLE_ID_UNKNOWN, "Id can't be the unknown tenant role id");
	}

	/**
	 * Deletes no rows. It throws NotAllowedOperationException when the paged link lookup for the
	 * role returns any row, and returns quietly on null or on NotFoundException.
	 */
	private void deleteUserRoleByTenantRole(TenantRole tenantRole) throws NotFoundException,UncategorizedUserRoleDaoException, NotAllowedOperationException
	{
		List<TenantUserRole> userRoleSet = null;
		try
		{
			userRoleSet = getTenantUserRolesByRoleId(tenantRole.getRoleId());
		} catch (NotFoundException ex)
		{
			return;
		}
		
		if (null != userRoleSet && userRoleSet.size() > 0)
		{
			throw new NotAllowedOperationException("System prevent deleting a role that is still assigned to users");
		}
	}

	/**
	 * Deletes each link row returned by getTenantUserRolesByUserId, one delete call per row; a
	 * null result means the user has no links and nothing happens. That list is read through the
	 * shared SearchContext, so its offset and limit apply.
	 */
	private void deleteUserRoleByTenantUser(TenantUser tenantUser) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		List<TenantUserRole> userRoleSet = null;
		try
		{
			userRoleSet = getTenantUserRolesByUserId(tenantUser.getUserId());
		} catch (NotFoundException ex)
		{
			return;
		}
		if (null == userRoleSet)
			return;
		for (Iterator<TenantUserRole> it = userRoleSet.iterator(); it.hasNext();)
		{
			TenantUserRole t = it.next();
			try
			{
				hibernateTemplate.delete(t);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		}
	}
	
	/**
	 * Deletes each parameter row copied out of the user's parameters collection. The user is read
	 * again by id inside getTenantUserParamByUserId.
	 */
	private void deleteUserParamByTenantUser(TenantUser tenantUser) throws NotFoundException,UncategorizedUserRoleDaoException
	{
		List<TenantUserParam> userParamSet = null;
		try
		{
			// A NotFoundException from that user read ends the method without deleting anything.
			userParamSet = getTenantUserParamByUserId(tenantUser.getUserId());
		} catch (NotFoundException ex)
		{
			return;
		}
		if (null == userParamSet)
			return;
		for (Iterator<TenantUserParam> it = userParamSet.iterator(); it.hasNext();)
		{
			TenantUserParam t = it.next();
			try
			{
				hibernateTemplate.delete(t);
			} catch (DataAccessException e)
			{
				throw new UncategorizedUserRoleDaoException("DataAccess exception", e);
			}
		}
	}
}
