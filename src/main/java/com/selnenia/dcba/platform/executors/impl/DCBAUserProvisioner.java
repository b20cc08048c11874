package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * We will be using this executor to add tenant roles to the users.
 * In Create -> add the tenant authenticated role
 */
public class DCBAUserProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget {

	private static final Log log = LogFactory.getLog(DCBAUserProvisioner.class);
	private TenantApplicationDao tenantApplicationDao;
	private UserRoleService userRoleService;


	/**
	 * For now we will add basic tenant role - Authenticated Role
	 */
	public void executeCreate() throws Exception {
		// The triggering object must be a TenantUser, which is asserted before any lookup.
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(TenantUser.class, getExecutionEnvironment().getTriggeringObject().getClass());
		TenantUser user = (TenantUser)getExecutionEnvironment().getTriggeringObject();

		//get the tenant application for the user.
		//check the tenant application ID from the user.

		List <TenantApplication> tenantAppList = tenantApplicationDao.getTenantApplications(user.getTenantId());

		//find the tenant application with application ID one: basic tenant role.
		Integer tenantAppId = null;
		// Only the first tenant application with application id 1 counts. DCBATenantProvisioner
		// creates one such application for every new tenant.
		for (TenantApplication tenantApp: tenantAppList){
			if (tenantApp.getApplicationId() == DCBAConstants.DCBA_PLATFORM_APPID){
				tenantAppId = tenantApp.getTenantAppId();
				break;
			}
		}

		// A tenant without that application gets no role assigned, and no error is raised.
		if (null == tenantAppId){
			//no tenant application? bail
			return;
		}


		TenantApplication tenantApp = null;

		tenantApp = new TenantApplication();
		tenantApp.setApplicationId(DCBAConstants.DCBA_PLATFORM_APPID);
		tenantApp.setAppStatus('A');
		tenantApp.setCreatedBy(user.getCreatedBy());
		tenantApp.setCreatedTimestamp(user.getCreatedTs());
		tenantApp.setTenantId(user.getTenantId());
		tenantApp.setVersionNumber(new Integer(user.getVersionNumber()));


		TenantRole role = null; 

		try { 
			// The role is looked up by the name "Authenticated" that DCBATenantProvisioner gives
			// it. Any failure is logged and rethrown wrapped.
			role = userRoleService.getRole("Authenticated", user.getTenantId());
		}
		catch (Throwable th){
			log.error("executeCreate : " + th.getClass().getName() + " occurred while getting authenticated role for user <" + user.getUserId() + "> " + th.getMessage());
			throw new Exception (th);
		}

		try {

			// The role is added with status "A", dated with the current time.
			userRoleService.addRoleToUser(user.getUserId(), role.getRoleId(), "A", new Date(System.currentTimeMillis()));
		}
		catch (Throwable th){
			log.error("executeCreate : " + th.getClass().getName() + " occurred while adding authenticated role for user <" + user.getUserId() + "> " + th.getMessage());
			throw new Exception (th);
		}

	}

	
	
	
	/**
	 * When the user is updated, we need to check if the user will be deactivated or not.
	 * If deactivated, then  we need to check across all the user roles and de-activate all the roles.
	 * If the user is activated, then we need to get all the tenant user roles and re-activate 'em
	 */
	public void executeUpdate() throws Exception {
		// Status "I" or "D" deactivates only the user's active roles. Status "A" reactivates every
		// role that is not already active. Any other status changes nothing, and the status must
		// not be null.
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(TenantUser.class, getExecutionEnvironment().getTriggeringObject().getClass());
		
		TenantUser user = (TenantUser)getExecutionEnvironment().getTriggeringObject();
		
		// If tenant user is deactivated or deleted
		if ((user.getStatus().equalsIgnoreCase("I")) || (user.getStatus().equalsIgnoreCase("D"))){
			// de-activate the tenant role
			List <TenantUserRole> userRoles = userRoleService.getUserRolesByUserId (user.getUserId());
			// A null or empty role list leaves nothing to update.
			if (null!= userRoles && userRoles.size() >0 ){
				for (TenantUserRole userRole :userRoles){
					//deActivate the tenant roles
					if (userRole.getStatus().equalsIgnoreCase("A")){
						// Deactivation passes no date, whereas reactivation below stamps the
						// current time.
						userRoleService.updateUserRole(userRole.getUserId(), userRole.getTenantRoleId(), userRole.getRoleId(), "I", null);
					}
				}
			}
		}
		
		// if tenant user is activated
		if ((user.getStatus().equalsIgnoreCase("A"))){
			// re-activate the tenant role
			List <TenantUserRole> userRoles = userRoleService.getUserRolesByUserId (user.getUserId());
			
			if (null!= userRoles && userRoles.size() >0 ){
				for (TenantUserRole userRole :userRoles){
					//re-activate the tenant roles
					if (!userRole.getStatus().equalsIgnoreCase("A")){
						userRoleService.updateUserRole(userRole.getUserId(), userRole.getTenantRoleId(), userRole.getRoleId(), "A", new Date(System.currentTimeMillis()));
					}
				}
			}
		}
		
		
		
	}


	public TenantApplicationDao getTenantApplicationDao() {
		return tenantApplicationDao;
	}


	public void setTenantApplicationDao(TenantApplicationDao tenantApplicationDao) {
		this.tenantApplicationDao = tenantApplicationDao;
	}


	public UserRoleService getUserRoleService() {
		return userRoleService;
	}


	public void setUserRoleService(UserRoleService userRoleService) {
		this.userRoleService = userRoleService;
	}



}
