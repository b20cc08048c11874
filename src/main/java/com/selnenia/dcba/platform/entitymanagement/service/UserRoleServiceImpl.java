/*
 * Manages tenant users, tenant roles and the links between them, passing every read and write to
 * the injected UserRoleDao. Role writes also sync the role's data access control entries and
 * object permissions through services fetched from DCBAApplicationContext, and role reads attach
 * those lists to each returned role. User create, update and delete run executors from
 * executorService around the DAO write. Before-phase executors run right away, and after-phase
 * ones are queued and run once the write returns. Deleting a user is a soft delete that sets
 * status "D" and goes through updateUser. Audit fields are stamped from the UserContext in
 * ExecutionContext when one is present.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.exception.NotAllowedOperationException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ACLView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.DACGroup;
import com.selnenia.dcba.platform.entitymanagement.rest.views.DACUpdateView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.EntityViewMapping;
import com.selnenia.dcba.platform.entitymanagement.rest.views.TenantObjAccessControlRoleView;
import com.selnenia.dcba.platform.security.credential.DCBAPasswordHandler;
import com.selnenia.dcba.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Methods marked Transactional with REQUIRED join a running transaction or start one, so calls
 * made through this, such as updateUser from the delete methods, stay inside the caller's
 * transaction.
 */
public class UserRoleServiceImpl extends AbstractDCBAService implements UserRoleService {

	private static final Log log = LogFactory.getLog(UserRoleServiceImpl.class);

	/**
	 * Every persistence call in this class goes through this DAO, which is set by setUserRoleDao.
	 */
	UserRoleDao userRoleDao;

	/**
	 * Supplies the executor containers for the user lifecycle; createUser, updateUser and the
	 * three deleteUserBy methods dereference it without a null check, so it must be set before
	 * they are called.
	 */
	private ExecutorService executorService;

	/**
	 * Read through getTenantApplicationService by getUserRolesAppsByUserId to resolve the
	 * application behind each role.
	 */
	private TenantApplicationService tenantApplicationService;

	private DCBAPasswordHandler passwordHandler;

	/**
	 * Add role to existing user.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantUserRole addRoleToUser(int userId, int roleId, String status, Date activationDate) {
		// The user is loaded only so its createdBy can be copied onto the new link; the role id is
		// not checked against any stored role here.
		TenantUser user = userRoleDao.getTenantUser(userId);
		
		TenantUserRole userRole = new TenantUserRole();
		userRole.setActivationDate(activationDate);
		userRole.setUserId(userId);
		userRole.setRoleId(roleId);
		userRole.setStatus(status);
		userRole.setCreatedBy(user.getCreatedBy());
		// The link's created timestamp is the current time, while the activation date is whatever
		// the caller passed.
		userRole.setCreatedTs(new Date(System.currentTimeMillis()));
		
		Set<TenantUserRole> userRoleSet = new HashSet<TenantUserRole>();
		userRoleSet.add(userRole);
		
		// Only the link is persisted; the returned instance comes from the DAO.
		return userRoleDao.createTenantUserRole(userRole);
	}
	
	/**
	 * Create new role for a given tenant.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantRole createRole(TenantRole tenantRoleToCreate, DACUpdateView dacUpdate, List<ACLView> aclView)
			throws Exception {
		// The role is persisted first because the roleId and tenantId of the returned role key the
		// DAC entries and permissions created below.
		TenantRole role = userRoleDao.createTenantRole(tenantRoleToCreate);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:createRole() : Role created successfully");
		}
		
		// With a null dacUpdate no DAC change is made and the role's dac stays as the DAO returned
		// it.
		if (null != dacUpdate) {
			EntityViewMapping mapping = new EntityViewMapping();
			
			List<Integer> deleteList = new ArrayList<Integer>();
			List<DataAccessControl> addedList = new ArrayList<DataAccessControl>();
			
			// Only the map keys are collected as ids to delete, and the string values are ignored.
			// For example, a group holding {5:"x"} and {7:"y", 8:"z"} yields deleteList [5, 7, 8].
			if (dacUpdate.getDelete() != null && dacUpdate.getDelete().size() > 0) {
				for (DACGroup group : dacUpdate.getDelete()) {
					for (Map<Integer, String> pair : group.getDacValues()) {
						for (Integer id : pair.keySet()) {
							deleteList.add(id);
						}
					}
				}
			}
			if (dacUpdate.getAdd() != null && dacUpdate.getAdd().size() > 0) {
				// The add groups become DataAccessControl entities bound to this role and tenant;
				// if there are none, addedList stays empty.
				addedList = mapping.mapGroupListToDACList(role.getRoleId(), role.getTenantId(), dacUpdate.getAdd());
			}
			
			DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
			// One call applies both the deletions and the additions, and either list may be empty.
			// The list it returns replaces the role's dac.
			List<DataAccessControl> dacList = dacService.addDeleteDACs(new Integer(role.getTenantId()), new Integer(role.getRoleId()),
					deleteList, addedList);
			
			role.setDac(dacList);
		}
		
		// Each ACL entry becomes an object-level permission whose entity is this role, marked with
		// entity type "R".
		if (null != aclView && aclView.size() > 0) {
			EntityViewMapping mapping = new EntityViewMapping(this);
			
			TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
			TenantObjAccessControl objAcl = null;
			TenantObjAccessControlRoleView.TenantObjAccessControlView view = null;
			for (ACLView acl : aclView) {
				view = new TenantObjAccessControlRoleView.TenantObjAccessControlView();
				view.setAccessControlType(acl.getAccessControlType());
				view.setEntityId(role.getRoleId()); // roleid
				view.setEntityType("R");
				view.setResourceId(acl.getResourceId());
				view.setObjAclId(0); //since creating new
				// The permission id returned by the service is written back into the caller's
				// ACLView, so the passed list leaves this method carrying the new ids.
				objAcl = tenantObjAclService.createOrUpdateStaticConfigPermission(mapping.mapViewToAcl(acl.getResourceId(), view));
				acl.setObjAclId(objAcl.getObjAccessControlId());
			}
		}
		
		// The returned role carries dac only when dacUpdate was given; the created permissions are
		// reported through aclView, not set on the role.
		return role;
	}
	
	/**
	 * Create Roles in bulk for a given tenant.
	 * 
	 * @param tenantRolesToCreate
	 * @return List<TenantRole>
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<TenantRole> createRoles(List<TenantRole> tenantRolesToCreate) throws Exception {
		// Unlike createRole, no DAC entries or permissions are handled. Roles are created in list
		// order within one transaction, and an empty input returns an empty list.
		List<TenantRole> rolesCreatedList = new ArrayList<TenantRole>();
		for (TenantRole tenantRoleToCreate : tenantRolesToCreate) {
			TenantRole role = userRoleDao.createTenantRole(tenantRoleToCreate);
			if (log.isDebugEnabled()) {
				log.debug("UserRoleServiceImpl:createRole() : Role created successfully");
			}
			rolesCreatedList.add(role);
		}

		return rolesCreatedList;
	}


	/**
	 * Create new user against a given tenant.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantUser createUser(TenantUser user) throws Exception {

		// process pre-creation executors or store for later
		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		// Executors are fetched on every call, so changes to the executor set apply to the next
		// user creation.
		List<ExecutorContainer> executors = executorService.getExecutorsForUsers();
		for (ExecutorContainer c : executors) {
			// Because of the else-if, an executor flagged for both before and after create runs
			// only in the before phase. An exception thrown by a before executor propagates, and
			// the insert below is never reached.
			if (c.getExecutor().isBeforeCreate()) {
				c.asExecutionEnvironment("createUser:" + c.getExecutor().getExecutorType(), this, user).execute();
			} else if (c.getExecutor().isAfterCreate()) {
				postProcessingExecutors.add(c);
			}
		}

		// The DAO's returned user is what the method gives back to the caller.
		TenantUser userSaved = userRoleDao.createTenantUser(user);

		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:createUser() : Tenant User created successfully");
		}

		for (ExecutorContainer e : postProcessingExecutors) {
			// After-create executors receive the user argument as passed in, not userSaved.
			e.asExecutionEnvironment("createUser:" + e.getExecutor().getExecutorType(), this, user).execute();
		}

		return userSaved;
	}

	/**
	 * Delete all users for the given tenantId
	 * 
	 * @param tenantId
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteAllUsers(int tenantId) throws Exception {
		// Each user goes through deleteUserByUserId, so the delete and update executors run once
		// per user and every user ends with status "D".
		List<TenantUser> tenantUser = userRoleDao.getTenantUsersByTenantId(tenantId);
		for (Iterator<TenantUser> it = tenantUser.iterator(); it.hasNext();) {
			TenantUser t = it.next();
			this.deleteUserByUserId(t.getUserId());
		}
	}

	/**
	 * Delete role based on the given roleName and tenantId.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteRole(String roleName, int tenantId) throws Exception {
		// A null or empty role name is logged and rejected before the DAO is reached.
		if (StringUtil.isEmpty(roleName)) {
			log.error("UserRoleServiceImpl:deleteRole() : roleName is empty or null");
			throw new Exception("roleName is empty or null");
		}
		userRoleDao.deleteTenantRoleByRoleNameAndTenantId(roleName, tenantId);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteRole() : Role deleted successfully");
		}
	}

	/**
	 * delete role given the roleId.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteRoleByRoleId(int roleId) throws Exception {
		
		//delete all dacs for current role
		DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
		// The role's DAC entries are removed one at a time before the role row itself, all in the
		// same transaction.
		List<DataAccessControl> dacList = dacService.getDACsByRoleId(roleId);
		if (null != dacList && dacList.size() > 0) {
			for (DataAccessControl dac : dacList) {
				// The entry's id object is narrowed with intValue to match deleteDAC's int
				// parameter.
				dacService.deleteDAC(dac.getDataAccessControlId().intValue());
			}
		}
		
		//finally delete current role
		userRoleDao.deleteTenantRoleById(roleId);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteTenantRoleById() : Role deleted successfully");
		}
	}

	/**
	 * delete role given the tenantId.
	 * 
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteRoleByTenantId(int tenantId) throws Exception {
		// Deletes straight through the DAO, without the per-role DAC removal that
		// deleteRoleByRoleId performs.
		userRoleDao.deleteTenantRoleByTenantId(tenantId);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteTenantRoleByTenantId() : Role deleted successfully");
		}
	}

	/**
	 * delete user given the loginId.
	 * 
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteUserByLoginId(String loginId) throws Exception {
		// process pre-deletion executors or store for later
		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		List<ExecutorContainer> executors = executorService.getExecutorsForUsers();
		// The user is loaded before the executors run, so before-delete executors see the stored
		// record.
		TenantUser user = userRoleDao.getTenantUserByLoginId(loginId);
		for (ExecutorContainer c : executors) {
			if (c.getExecutor().isBeforeDelete()) {
				c.asExecutionEnvironment("deleteUserByLoginId:" + c.getExecutor().getExecutorType(), this, user)
						.execute();
			} else if (c.getExecutor().isAfterDelete()) {
				postProcessingExecutors.add(c);
			}
		}

		// For a soft delete the call order is: before-delete executors, updateUser with its own
		// before-update executors, audit stamping and DAO update, the after-update executors, and
		// last the after-delete executors.
		user.setStatus("D");
		this.updateUser(user);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteUserByLoginId() : Tenant User deleted successfully");
		}

		for (ExecutorContainer e : postProcessingExecutors) {
			// After-delete executors receive the same object that was marked "D", not the instance
			// updateUser returned.
			e.asExecutionEnvironment("deleteUserByLoginId:" + e.getExecutor().getExecutorType(), this, user).execute();
		}
	}

	/**
	 * delete user given the tenantId.
	 * 
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteUserByTenantId(int tenantId) throws Exception {

		// process pre-deletion executors or store for later
		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		List<ExecutorContainer> executors = executorService.getExecutorsForUsers();
		// The DAO returns a single user for the tenant, and only that one user is marked deleted
		// here.
		TenantUser user = userRoleDao.getTenantUserByTenantId(tenantId);
		for (ExecutorContainer c : executors) {
			if (c.getExecutor().isBeforeDelete()) {
				c.asExecutionEnvironment("deleteUserByTenantId:" + c.getExecutor().getExecutorType(), this, user)
						.execute();
			} else if (c.getExecutor().isAfterDelete()) {
				postProcessingExecutors.add(c);
			}
		}

		// The same soft delete as deleteUserByLoginId, so the update executors also fire inside
		// this delete.
		user.setStatus("D");
		this.updateUser(user);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteTenantUserByTenantId() : User deleted successfully");
		}

		for (ExecutorContainer e : postProcessingExecutors) {
			e.asExecutionEnvironment("deleteUserByTenantId:" + e.getExecutor().getExecutorType(), this, user).execute();
		}

	}

	/**
	 * delete user given the userId.
	 * 
	 * @throws Exception
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteUserByUserId(int userId) throws Exception {

		// process pre-deletion executors or store for later
		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		List<ExecutorContainer> executors = executorService.getExecutorsForUsers();
		// The user is looked up by id before any executor runs, and the same object is passed to
		// every phase.
		TenantUser user = userRoleDao.getTenantUser(userId);
		for (ExecutorContainer c : executors) {
			if (c.getExecutor().isBeforeDelete()) {
				c.asExecutionEnvironment("deleteUserByUserId:" + c.getExecutor().getExecutorType(), this, user)
						.execute();
			} else if (c.getExecutor().isAfterDelete()) {
				postProcessingExecutors.add(c);
			}
		}

		// The status change goes through updateUser, which also overwrites createdBy and
		// modifiedBy when a user context exists.
		user.setStatus("D");
		this.updateUser(user);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteTenantUser() : User deleted successfully");
		}

		for (ExecutorContainer e : postProcessingExecutors) {
			e.asExecutionEnvironment("deleteUserByUserId:" + e.getExecutor().getExecutorType(), this, user).execute();
		}
	}

	/**
	 * delete userRole given userId and roleId.
	 * 
	 * @throws Exception
	 */
	@Override
	public void deleteUserRoleByUserIdAndRoleId(int userId, int roleId) throws Exception {
		// A link object holding only the user and role ids is built as the key the DAO deletes by.
		TenantUserRole userRole = new TenantUserRole();
		userRole.setRoleId(roleId);
		userRole.setUserId(userId);

		userRoleDao.deleteTenantUserRole(userRole);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:deleteUserRoleByUserIdAndRoleId() : UserRole deleted successfully");
		}
	}

	/**
	 * Get role based on the given roleName and tenantId.
	 * 
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public TenantRole getRole(String roleName, int tenantId) throws Exception {
		// The role is enriched with its DAC entries and with the permissions whose entity id is
		// the role id.
		TenantRole role = userRoleDao.getTenantRoleByRoleNameAndTenantId(roleName, tenantId);
		
		DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
		TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
		List<DataAccessControl> dacList = dacService.getDACsByRoleId(role.getRoleId());
		if (null != dacList && dacList.size() > 0) {
			// The lists are set only when non-empty, so an empty lookup leaves whatever the DAO
			// put on the role.
			role.setDac(dacList);
		}
		List<TenantObjAccessControl> aclList = tenantObjAclService.getPermissionsForEntityId(role.getRoleId());
		if (null != aclList && aclList.size() > 0) {
			role.setAcl(aclList);
		}
		
		return role;
	}

	/**
	 * Get role based on the roleId.
	 * 
	 */
	@Override
	public TenantRole getRoleByRoleId(int roleId) throws Exception {
		// This does the same enrichment as getRole but looks the role up by id, and it carries no
		// Transactional annotation of its own.
		TenantRole role = userRoleDao.getTenantRole(roleId);
		
		DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
		TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
		List<DataAccessControl> dacList = dacService.getDACsByRoleId(role.getRoleId());
		if (null != dacList && dacList.size() > 0) {
			role.setDac(dacList);
		}
		List<TenantObjAccessControl> aclList = tenantObjAclService.getPermissionsForEntityId(role.getRoleId());
		if (null != aclList && aclList.size() > 0) {
			role.setAcl(aclList);
		}
		
		return role;
	}

	/**
	 * Get roles.
	 * 
	 * @return List<TenantRole>
	 * @throws Exception
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<TenantRole> getRoles() throws Exception {
		List<TenantRole> roleList = userRoleDao.getTenantRoles();
		
		DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
		TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
		List<DataAccessControl> dacList = null;
		List<TenantObjAccessControl> aclList = null;
		// Each role costs two extra service calls, so N roles make 2N lookups after the DAO query.
		for (TenantRole role : roleList) {
			dacList = dacService.getDACsByRoleId(role.getRoleId());
			if (null != dacList && dacList.size() > 0) {
				role.setDac(dacList);
			}
			aclList = tenantObjAclService.getPermissionsForEntityId(role.getRoleId());
			if (null != aclList && aclList.size() > 0) {
				role.setAcl(aclList);
			}
		}
		
		return roleList;
	}

	/**
	 * Get roles given the tenantId.
	 * 
	 * @return List<TenantRole>
	 * @throws Exception
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<TenantRole> getRolesByTenantId(int tenantId) throws Exception {
		// The lookup is limited to one tenant; the enrichment per role is the same as in getRoles.
		List<TenantRole> roleList = userRoleDao.getTenantRolesByTenantId(tenantId);
		
		DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
		TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
		List<DataAccessControl> dacList = null;
		List<TenantObjAccessControl> aclList = null;
		for (TenantRole role : roleList) {
			dacList = dacService.getDACsByRoleId(role.getRoleId());
			if (null != dacList && dacList.size() > 0) {
				role.setDac(dacList);
			}
			aclList = tenantObjAclService.getPermissionsForEntityId(role.getRoleId());
			if (null != aclList && aclList.size() > 0) {
				role.setAcl(aclList);
			}
		}
		
		return roleList;
	}

	/**
	 * Get roles given the criteria .
	 * 
	 * @return List<TenantRole>
	 * @throws Exception
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<TenantRole> getRolesWithCriteria(String status, String roleName, int startPage, int tenantId,
			int tenantAppId) throws Exception {
		// The criteria, including startPage, are passed to the DAO unchanged, and paging is
		// decided there.
		List<TenantRole> roleList = userRoleDao.getTenantRolesWithCriteria(status, roleName, startPage, tenantId,
				tenantAppId);
		
		DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
		TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
		List<DataAccessControl> dacList = null;
		List<TenantObjAccessControl> aclList = null;
		for (TenantRole role : roleList) {
			dacList = dacService.getDACsByRoleId(role.getRoleId());
			if (null != dacList && dacList.size() > 0) {
				role.setDac(dacList);
			}
			aclList = tenantObjAclService.getPermissionsForEntityId(role.getRoleId());
			if (null != aclList && aclList.size() > 0) {
				role.setAcl(aclList);
			}
		}
		
		return roleList;
	}

	/**
	 * Get user based on the given loginId.
	 * 
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public TenantUser getUser(String loginId) throws Exception {
		// A pure pass-through; unlike the role getters, users are returned without enrichment.
		TenantUser user = userRoleDao.getTenantUserByLoginId(loginId);
		
		return user;
	}

	/**
	 * Get user based on the given UserId.
	 * 
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public TenantUser getUserByUserId(int userId) {
		TenantUser user = userRoleDao.getTenantUser(userId);
		return user;
	}
	
	/**
	 * Get user based on the given TenantId
	 * 
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public TenantUser getUserByTenantId(int tenantId) {
		// Returns the single user the DAO resolves for the tenant, the same lookup
		// deleteUserByTenantId uses.
		TenantUser user = userRoleDao.getTenantUserByTenantId(tenantId);
		return user;
	}

	/**
	 * Get user roles given the roleId .
	 * 
	 * @return List<TenantUserRole>
	 */
	@Override
	public List<TenantUserRole> getUserRolesByRoleId(int roleId) throws Exception {
		// Used by updateRole to find the active links that block deactivating a role.
		return userRoleDao.getTenantUserRolesByRoleId(roleId);
	}

	@Override
	public List<TenantUserRole> getUserRolesByUserId(int userId) throws Exception {
		// Feeds getUserRolesAppsByUserId, which resolves the role and application of each link.
		return userRoleDao.getTenantUserRolesByUserId(userId);
	}

	/**
	 * Get all users.
	 * 
	 * @return List<TenantUser>
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<TenantUser> getUsers() throws Exception {
		List<TenantUser> users = userRoleDao.getTenantUsers();
		return users;
	}

	/**
	 * Get users given the tenantId .
	 * 
	 * @return List<TenantUser>
	 * @throws Exception
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<TenantUser> getUsersByTenantId(int tenantId) throws Exception {
		List<TenantUser> users = userRoleDao.getTenantUsersByTenantId(tenantId);
		return users;
	}

	/**
	 * Get users given the criteria .
	 * 
	 * @return List<TenantUser>
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<TenantUser> getUsersWithCriteria(String status, String firstName, String lastName, int tenantId,
			int roleId, int appId) {
		// All filters, including roleId and appId, are passed to the DAO as given.
		List<TenantUser> users = userRoleDao.getTenantUsersWithCriteria(status, firstName, lastName, tenantId, roleId,
				appId);
		return users;
	}

	/**
	 * Must be called before any user create, update or delete, since those methods read
	 * executorService directly.
	 */
	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	/**
	 * Update role data for a given tenant.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantRole updateRole(TenantRole roleToUpdate, DACUpdateView dacUpdate, List<ACLView> aclView) throws Exception {
		// check if there is User assigned to this role and trying to make role
		// inactive.
		
		//Update role's CreatedBy and ModifiedBy using logged in userId
		UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
		// Without a user context the audit fields keep whatever the caller set.
		if (null != userContext) {
			// Both createdBy and modifiedBy are overwritten with the logged-in user id on every
			// update.
			roleToUpdate.setCreatedBy(userContext.getUserId());
			roleToUpdate.setModifiedBy(userContext.getUserId());
		}
		
		// The stored role is read so its old status can be compared with the requested one.
		TenantRole role_ = userRoleDao.getTenantRole(roleToUpdate.getRoleId());
		// Only the change from "A" to "I" is checked, with case ignored. For example, a stored
		// status "A", a requested "i" and links with statuses [I, A] throw on the second link, and
		// nothing is written.
		if (role_.getStatus().equalsIgnoreCase("A") && roleToUpdate.getStatus().equalsIgnoreCase("I")) {
			// get userrole list for this role
			List<TenantUserRole> userRoles = this.getUserRolesByRoleId(roleToUpdate.getRoleId());
			if (null != userRoles && userRoles.size() > 0) {
				for (TenantUserRole userRole : userRoles) {
					if (userRole.getStatus().equalsIgnoreCase("A")) {
						throw new NotAllowedOperationException(
								"Not allowed to inactivated active role that is assigned to a user");
					}
				}
			}
		}
		// Only the change from "I" to "A" stamps a new activation date; all other changes keep the
		// caller's value.
		if (role_.getStatus().equalsIgnoreCase("I") && roleToUpdate.getStatus().equalsIgnoreCase("A")) {
			roleToUpdate.setActivationDate(new Date(System.currentTimeMillis()));
		}
		roleToUpdate.setModifiedTs(new Date(System.currentTimeMillis()));
		// The role row is written before the DAC and ACL changes, which use the roleId and
		// tenantId of the returned role.
		TenantRole role = userRoleDao.updateTenantRole(roleToUpdate);
		
		// The DAC sync works the same way as in createRole: the keys of the delete groups are
		// removed and the add groups are inserted in one addDeleteDACs call.
		if (null != dacUpdate) {
			EntityViewMapping mapping = new EntityViewMapping();
			
			List<Integer> deleteList = new ArrayList<Integer>();
			List<DataAccessControl> addedList = new ArrayList<DataAccessControl>();
			
			if (dacUpdate.getDelete() != null && dacUpdate.getDelete().size() > 0) {
				for (DACGroup group : dacUpdate.getDelete()) {
					for (Map<Integer, String> pair : group.getDacValues()) {
						for (Integer id : pair.keySet()) {
							deleteList.add(id);
						}
					}
				}
			}
			if (dacUpdate.getAdd() != null && dacUpdate.getAdd().size() > 0) {
				addedList = mapping.mapGroupListToDACList(role.getRoleId(), role.getTenantId(), dacUpdate.getAdd());
			}
			
			DataAccessControlService dacService = DCBAApplicationContext.getBean(DataAccessControlService.class);
			List<DataAccessControl> dacList = dacService.addDeleteDACs(new Integer(role.getTenantId()), new Integer(role.getRoleId()),
					deleteList, addedList);
			
			role.setDac(dacList);
		}
		
		if (null != aclView && aclView.size() > 0) {
			EntityViewMapping mapping = new EntityViewMapping(this);
			
			TenantObjAccessControlService tenantObjAclService = DCBAApplicationContext.getBean(TenantObjAccessControlService.class);
			TenantObjAccessControlRoleView.TenantObjAccessControlView view = null;
			TenantObjAccessControl objAcl = null;
			for (ACLView acl : aclView) {
				view = new TenantObjAccessControlRoleView.TenantObjAccessControlView();
				view.setAccessControlType(acl.getAccessControlType());
				view.setEntityId(role.getRoleId()); // roleid
				view.setEntityType("R");
				view.setResourceId(acl.getResourceId());
				// Passing the existing objAclId lets the service update the matching permission.
				// With 0 it creates a new one, and the resulting id is written back into the
				// ACLView.
				view.setObjAclId(acl.getObjAclId()); //since updating 
				objAcl = tenantObjAclService.createOrUpdateStaticConfigPermission(mapping.mapViewToAcl(acl.getResourceId(), view));
				acl.setObjAclId(objAcl.getObjAccessControlId());
			}
		}
		
		return role;
	}

	/**
	 * Update user data.
	 * 
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantUser updateUser(TenantUser tenantUserToUpdate) throws Exception {

		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		List<ExecutorContainer> executors = executorService.getExecutorsForUsers();
		// As in createUser, an executor flagged for both before and after update runs only in the
		// before phase.
		for (ExecutorContainer c : executors) {
			if (c.getExecutor().isBeforeUpdate()) {
				c.asExecutionEnvironment("updateUser:" + c.getExecutor().getExecutorType(), this, tenantUserToUpdate)
						.execute();
			} else if (c.getExecutor().isAfterUpdate()) {
				postProcessingExecutors.add(c);
			}
		}
		
		//Update user's CreatedBy and ModifiedBy using logged in userId
		UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
		if (null != userContext) {
			// Both createdBy and modifiedBy become the logged-in user id whenever a user context
			// exists.
			tenantUserToUpdate.setCreatedBy(userContext.getUserId());
			tenantUserToUpdate.setModifiedBy(userContext.getUserId());
		}
		
		tenantUserToUpdate.setModifiedTs(new Date(System.currentTimeMillis()));
		TenantUser user = userRoleDao.updateTenantUser(tenantUserToUpdate);
		if (log.isDebugEnabled()) {
			log.debug("UserRoleServiceImpl:updateUser() : Tenant User updated successfully");
		}

		for (ExecutorContainer e : postProcessingExecutors) {
			// After-update executors receive the instance the DAO returned, not the argument.
			e.asExecutionEnvironment("updateUser:" + e.getExecutor().getExecutorType(), this, user).execute();
		}

		return user;

	}

	/**
	 * Update userRole data.
	 * 
	 */
	@Override
	public TenantUserRole updateUserRole(int userId, int tenantRoleId, int roleId, String status, Date activationDate) {
		// A fresh link is built from the arguments, and tenantRoleId is passed to the DAO
		// separately to identify the record to update.
		TenantUserRole userRole = new TenantUserRole();
		userRole.setActivationDate(activationDate);
		userRole.setUserId(userId);
		userRole.setRoleId(roleId);
		userRole.setStatus(status);
		
		//Update user's CreatedBy and ModifiedBy using logged in userId
		UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
		if (null != userContext) {
			// With no user context, createdBy and modifiedBy stay unset on this new object.
			userRole.setCreatedBy(userContext.getUserId());
			userRole.setModifiedBy(userContext.getUserId());
		}
		
		userRole.setModifiedTs(new Date(System.currentTimeMillis()));
		
		// Only the DAO call persists the change; this method carries no Transactional annotation
		// of its own.
		return userRoleDao.updateTenantUserRole(tenantRoleId, userRole);
	}
	
	/**
	 * helper to retrieve user roles and application ids associated to the role
	 * 
	 * @return Map<Integer, Integer> containing <ApplicationId, RoleId>
	 * @throws Exception
	 */
	@Override
	public Map<Integer, Integer> getUserRolesAppsByUserId(int userId) throws Exception {
		// Maps application id to role id, one entry per application.
		Map<Integer, Integer> vars = new HashMap<Integer, Integer>();
		
		List<TenantUserRole> userRoleList = this.getUserRolesByUserId(userId);
		TenantRole role = null;
		TenantApplicationContainer appContainer = null;
		if (null != userRoleList && userRoleList.size() > 0) {
			for (TenantUserRole userRole : userRoleList) {
				// Each role is loaded through getRoleByRoleId, so its DAC and permission lookups
				// run as well even though only its ids are used.
				role = this.getRoleByRoleId(userRole.getRoleId());
				appContainer = this.getTenantApplicationService().getTenantApplicationById(role.getTenantAppId());
				// The first role seen for an application wins, in the order the DAO returns the
				// links. For example, links to roles 10 and 11 that both belong to application 3
				// yield {3:10}.
				if (!vars.containsKey(appContainer.getTenantApp().getApplicationId())) {
					vars.put(appContainer.getTenantApp().getApplicationId(), role.getRoleId());
				}
			}
		}
		
		// A user with no links gets an empty map, not null.
		return vars;
	}

	@Override
	public TenantApplicationService getTenantApplicationService() {
		return tenantApplicationService;
	}

	public void setTenantApplicationService(TenantApplicationService tenantApplicationService) {
		this.tenantApplicationService = tenantApplicationService;
	}

	public DCBAPasswordHandler getPasswordHandler() {
		return passwordHandler;
	}

	public void setPasswordHandler(DCBAPasswordHandler passwordHandler) {
		this.passwordHandler = passwordHandler;
	}

}
