package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class DCBATenantProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget {

	/**
	 * Set through setTenantApplicationDao; executeCreate needs it to save the tenant application.
	 */
	private TenantApplicationDao tenantApplicationDao;
	private UserRoleService userRoleService;


	private static final Log log = LogFactory.getLog(DCBATenantProvisioner.class);

	/**
	 * For now we will add basic tenant role - Authenticated Role
	 */
	public void executeCreate() throws Exception {
		// A missing or wrong-typed triggering object fails here with IllegalArgumentException,
		// before anything is written.
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(Tenant.class, getExecutionEnvironment().getTriggeringObject().getClass());

		Tenant tenant = (Tenant)getExecutionEnvironment().getTriggeringObject();

		TenantApplication tenantApp = null;

		// The application record copies the tenant's creator, creation time, tenant id and
		// version, with the platform application id and status 'A'.
		tenantApp = new TenantApplication();
		tenantApp.setApplicationId(DCBAConstants.DCBA_PLATFORM_APPID);
		tenantApp.setAppStatus('A');
		tenantApp.setCreatedBy(tenant.getCreatedBy());
		tenantApp.setCreatedTimestamp(tenant.getCreatedTimestamp());
		tenantApp.setTenantId(tenant.getTenantId());
		tenantApp.setVersionNumber(new Integer(tenant.getVersionNumber()));

		//create tenant application
		TenantApplication newTenantApp = null;
		try {
			// The role below takes its tenant id and tenant application id from the instance this
			// save returns, not from tenantApp.
			newTenantApp = tenantApplicationDao.saveTenantApplication(tenantApp);
		}
		catch (Throwable th){
			log.error("executeCreate : " + th.getClass().getName() + " occurred while creating tenant application for tenant <" + tenant.getTenantId() + "> " + th.getMessage());
			throw new Exception (th);
		}

		//now let's setup the authenticated Role
		TenantRole tenantAuthenticatedRole = new TenantRole();
		// The role is built only after the application save succeeds, since a failed save throws
		// before reaching this point.
		tenantAuthenticatedRole.setRoleName("Authenticated");
		tenantAuthenticatedRole.setTenantId(newTenantApp.getTenantId());
		tenantAuthenticatedRole.setTenantAppId(newTenantApp.getTenantAppId());
		tenantAuthenticatedRole.setStartPage(1);
		tenantAuthenticatedRole.setStatus("A");
		tenantAuthenticatedRole.setDescription("Authenticated");
		tenantAuthenticatedRole.setVersionNumber(1);
		// Fetched from the application context at call time rather than held in a field.
		UserRoleDao userRoleDao = DCBAApplicationContext.getBean(UserRoleDao.class);

		//call service to create the tenant role
		try {
			userRoleDao.createTenantRole(tenantAuthenticatedRole);
		}
		catch (Throwable th){
			log.error("executeCreate : " + th.getClass().getName() + " occurred while creating authenticated role for tenant <" + tenant.getTenantId() + "> " + th.getMessage());
			throw new Exception (th);
		}


	}


	/**
	 * Propagates the tenant's status to its users: an inactive tenant marks all its users inactive,
	 * an active tenant marks all its users active.
	 */
	public void executeUpdate() throws Exception {
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(Tenant.class, getExecutionEnvironment().getTriggeringObject().getClass());
		Tenant tenant = (Tenant)getExecutionEnvironment().getTriggeringObject();

		UserRoleDao userRoleDao = null;
		userRoleDao = DCBAApplicationContext.getBean(UserRoleDao.class);


		if ((tenant.getStatus().equalsIgnoreCase("I"))){

			//get users by tenant id = if no users, then don't block
			try {
				// Users are updated one at a time; if an update fails, the loop stops and the
				// remaining users keep their old status.
				List <TenantUser> users = userRoleDao.getTenantUsersByTenantId(tenant.getTenantId());
				for (TenantUser t: users){
					t.setStatus("I");
					userRoleDao.updateTenantUser(t);
				}
			} catch (NotFoundException ex){
				//user may not be created by in the Tenant table yet.
			} catch (Throwable th){
				// A NotFoundException, raised when the tenant has no users yet, is swallowed so
				// the tenant update still succeeds; any other failure is logged and wrapped.
				log.error("executeCreate : " + th.getClass().getName() + " occurred while updating tenant <" + tenant.getTenantId() + "> " + th.getMessage());
				throw new Exception (th);
			}
		}

		if ((tenant.getStatus().equalsIgnoreCase("A"))){

			//get users by tenant id = if no users, then don't block
			try {
				// Every user of the tenant is set to A, including users that were inactive before
				// the tenant was reactivated.
				List <TenantUser> users = userRoleDao.getTenantUsersByTenantId(tenant.getTenantId());
				for (TenantUser t: users){
					t.setStatus("A");
					userRoleDao.updateTenantUser(t);
				}
			} catch (NotFoundException ex){
				//user may not be created by in the Tenant table yet.

			} catch (Throwable th){
				log.error("executeCreate : " + th.getClass().getName() + " occurred while updating tenant <" + tenant.getTenantId() + "> " + th.getMessage());
				throw new Exception (th);
			}
		}		

	}



	public TenantApplicationDao getTenantApplicationDao() {
		return tenantApplicationDao;
	}



	/**
	 * Getters and setters expose the DAO and service for bean wiring.
	 */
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
