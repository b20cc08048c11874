package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.connectors.SFDCConnector;
import com.selnenia.dcba.platform.core.DCBAException;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class DCBASFDCUserProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget {

	@Autowired
	private SFDCConnector sfdcConnector;
	@Autowired
	private UserRoleDao userRoleDao;
	private static final Log log = LogFactory.getLog(DCBASFDCUserProvisioner.class);
	
	/**
	 * For a TenantUser trigger, this checks that the tenant uses SFDC and that the user's SFDC
	 * user name exists there.
	 */
	public void execute() throws Exception {
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(TenantUser.class, getExecutionEnvironment().getTriggeringObject().getClass());
		
		TenantUser user = (TenantUser)getExecutionEnvironment().getTriggeringObject();
	
		//check if the SF application is the authentication enabled for the tenant - if no return
		try {
			// A DCBAException here means the tenant is not set up for SFDC. In that case the user
			// is left alone and no error is raised.
			sfdcConnector.checkTenantForSFDC(user.getTenantId());
		} catch (DCBAException e){
			return;
		}
	
		//now check the user and the sf user name
		if (StringUtils.isEmpty(user.getSfdcUserName()))
			return;

		// An unknown SFDC user name fails the whole execution. The NotFoundException is logged and
		// rethrown unchanged, not wrapped.
		try {
			sfdcConnector.getSFUserByUserName (user.getSfdcUserName(), user.getTenantId());
		}
		catch (NotFoundException e){
			//log the message
			log.error("check user name : " + e.getClass().getName() + " occurred while querying for SFDC user: " + e.getMessage());
			throw e;
		}

		//save the data (add user id to sfid mapping)
		saveTenantUserSFDCData(user);

	}

	
	
	/**
	 * Validates the user's SFDC user name against Salesforce.
	 */
	public void executeCreate() throws Exception{
		execute();
	}
	
	/**
	 * Validates the user's SFDC user name against Salesforce, only if the tenant has the SF app enabled.
	 */
	public void executeUpdate() throws Exception{
		execute();
	}
	
	/**
	 * Nothing is done on deactivation.
	 */
	public void executeDeactivate() throws Exception {
	}
	
	
	public void setSfdcConnector(SFDCConnector sfdcConnector) {
		this.sfdcConnector = sfdcConnector;
	}

	private void saveTenantUserSFDCData  (TenantUser user) throws DCBAException {
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	

}
