/*
 * Imports a tenant's Salesforce users into tenant users when its application container is created.
 * executeCreate checks the container's parameters for user import being enabled and fetches the
 * tenant's users through the connector. It hands the list to populateDCBASFDCUsers, which creates
 * or updates one tenant user per importable Salesforce record, keyed by login id. The connector
 * and the user/role DAO must be injected or set through their setters before any execute method
 * runs. Failures inside the execute methods' try blocks are logged and rethrown wrapped in a
 * checked Exception.
 */
package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.connectors.MapRespone;
import com.selnenia.dcba.platform.connectors.SFDCConnector;
import com.selnenia.dcba.platform.connectors.SFDCRequest;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Imports the tenant's SFDC users into DCBA when the SFDC application is provisioned.
 */
public class DCBASFDCAppProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget {

	/**
	 * Injected by Spring or through setSfdcConnector; it supplies the tenant's Salesforce users.
	 */
	@Autowired
	private SFDCConnector sfdcConnector;
	@Autowired
	private UserRoleDao userRoleDao;
	private static final Log log = LogFactory.getLog(DCBASFDCAppProvisioner.class);
	
	public void executeCreate() throws Exception {
		// These checks sit outside the try block, so a missing or wrong-typed triggering object
		// surfaces as Spring's IllegalArgumentException rather than a wrapped Exception.
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(TenantApplicationContainer.class, getExecutionEnvironment().getTriggeringObject().getClass());
		
		TenantApplicationContainer container = (TenantApplicationContainer)getExecutionEnvironment().getTriggeringObject();
		//first for the creation of the application let's make sure 
		// to get the sfdc users and save them in DCBA DB for this tenant
		List<MapRespone> sfdcUserlist = null;
		List<TenantApplicationParameter> tenantAppParams = null;
		try {
			//first check UserImport status is 'enabled'
			tenantAppParams = container.getParameters();
			if (null!= tenantAppParams && tenantAppParams.size() > 0){

				// Every parameter is scanned, and if more than one is named UserImportStatus with
				// value enabled, the users are fetched again each time and the last list wins. A
				// parameter with a null name or value throws NullPointerException, which the catch
				// below wraps.
				for (TenantApplicationParameter parameter: tenantAppParams){
					if (parameter.getName().equals("UserImportStatus")){
						if (parameter.getValue().equals("enabled")){
							sfdcUserlist = sfdcConnector.getSFUsers(container.getTenantApp().getTenantId());
						}
					}
				}
				
				// Nothing is imported when import is not enabled or the connector returns an empty
				// list; this check also keeps the notEmpty assertion in populateDCBASFDCUsers from
				// failing.
				if ((null != sfdcUserlist) && (sfdcUserlist.size() > 0)){
					populateDCBASFDCUsers (sfdcUserlist,container.getTenantApp().getTenantId());
				}
			}
			
			
		} catch (Throwable th){
			// Any Throwable, including runtime errors from the connector or DAO, is logged with
			// its class name and rethrown as a checked Exception with the original as cause.
			log.error("executeCreate : " + th.getClass().getName() + " occurred while getting SFDC users: " + th.getMessage());
			throw new Exception (th);
		}

	}

	
	/**
	 * Walks the Salesforce user maps and, for each, either creates a tenant user under the given
	 * tenant id or updates the existing one found by login id; the list must be non-null and
	 * non-empty.
	 */
	private void populateDCBASFDCUsers (final List<MapRespone> sfdcUserlist, final Integer tenantId) throws Exception {
		Assert.notNull(sfdcUserlist);
		Assert.notEmpty(sfdcUserlist);
		Map <String,String> map=null;
		Map <String,String> sfdcParamMap=new HashMap<String,String>();
		String key=null;
		String value=null;
		TenantUser dcbaUser=null;
		TenantUser dcbaUserCreated=null;
		String sfUserRoleId=null;
		String sfUserName = null;
		String sfdcId=null;
		String sfProfileId=null;
		//loop through this user list, check if the user is active
		//if yes, check if corresponding dcba user with sfdcUserNAme exist
		//if no create new dcba user
		for (MapRespone sfdcUser: sfdcUserlist){
			map = sfdcUser.getMap();
			
			//first check if -- isActive == true ? yes then continue : next
			value = map.get("IsActive");
			// Only an explicit value other than true skips the record, so a map with no IsActive
			// key is still imported: IsActive=false is skipped, a missing IsActive is processed.
			if ((null!= value) && !(value.equals("true")))
				continue;
			
			sfUserName = map.get("Username");
			sfdcId = map.get("Id");
			sfProfileId = map.get("ProfileId");
			sfUserRoleId = map.get("UserRoleId");
			
			// A login id is required; records with a null or empty Username are skipped.
			if ((null== sfUserName) || (sfUserName.isEmpty()))
				continue;
			try {
				// The lookup uses the login id alone, with no tenant id; a NotFoundException is
				// what routes the record to creation.
				dcbaUser = userRoleDao.getTenantUserByLoginId (sfUserName);

			} catch (Exception exception){
				if (exception instanceof NotFoundException){
					//create
					dcbaUser = new TenantUser();
					dcbaUser.setLoginId(sfUserName);
					dcbaUser.setTenantId(tenantId);
					for (Map.Entry<String, String> entry : map.entrySet()) {
						key = entry.getKey();
						
						if (key.equals("FirstName"))
							dcbaUser.setFirstName(entry.getValue());

						if (key.equals("LastName"))
							dcbaUser.setLastName(entry.getValue());

						if (key.equals("Email"))
							dcbaUser.setEmailAddress(entry.getValue());

						if (key.equals("Phone")){
							dcbaUser.setMobilePhoneNumber(entry.getValue());
							dcbaUser.setWorkPhoneNumber(entry.getValue());
						}
					}
					// continue skips the update path, since the new user was just saved with all
					// copied fields.
					dcbaUserCreated = userRoleDao.createTenantUser(dcbaUser);
					continue;
				}
				// Any other lookup failure propagates and stops processing of the remaining
				// records.
				throw exception;
			}
			// Only keys present in the map are copied, so a record without FirstName keeps the
			// stored first name, while a key mapped to null overwrites it with null.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				key = entry.getKey();
				
				if (key.equals("FirstName"))
					dcbaUser.setFirstName(entry.getValue());

				if (key.equals("LastName"))
					dcbaUser.setLastName(entry.getValue());

				if (key.equals("Email"))
					dcbaUser.setEmailAddress(entry.getValue());

				if (key.equals("Phone")){
					dcbaUser.setMobilePhoneNumber(entry.getValue());
					dcbaUser.setWorkPhoneNumber(entry.getValue());
				}
			}
			
			//update
			dcbaUserCreated = userRoleDao.updateTenantUser(dcbaUser);	
			
		}

	}

	
	/**
	 * Stores the four Salesforce identifiers as named parameters on the tenant user loaded with
	 * dcbaUserId, then persists that user.
	 */
	private void saveTenantUserSFDCData  (final int dcbaUserId, final String sfUserName, final String sfdcId, final String sfProfileId, final String sfUserRoleId) throws Exception {
		Set <TenantUserParam> params = new HashSet<TenantUserParam>();
		TenantUserParam userParam1 = null;
		TenantUserParam userParam2 = null;
		TenantUserParam userParam3 = null;
		TenantUserParam userParam4 = null;
		
		TenantUser user = userRoleDao.getTenantUserByTenantId(dcbaUserId);
		//need to loop through the user parameters and update. There is always a chance that the param is not set at all.
		for (TenantUserParam t : user.getParameters()) {	
			if(t.getParameterName().equals("SFUserName")){
				t.setParameterValue(sfUserName );
			}
			if(t.getParameterName().equals("SFProfileId")){
				t.setParameterValue(sfProfileId);
			}
			if(t.getParameterName().equals("SFUserRoleId")){
				t.setParameterValue(sfUserRoleId);
			}
			if(t.getParameterName().equals("SFId")){
				t.setParameterValue(sfdcId);
			}
			
		}
		if (null == user.getParameter("SFUserName")){
			user.addParameter("SFUserName", sfUserName);
		}
		if (null == user.getParameter("SFProfileId")){
			user.addParameter("SFProfileId", sfProfileId);
		}
		if (null == user.getParameter("SFUserRoleId")){
			user.addParameter("SFUserRoleId", sfUserRoleId);
		}
		if (null == user.getParameter("SFId")){
			user.addParameter("SFId", sfdcId);
		}

		
		// A single update persists both the overwritten and the newly added parameters.
		userRoleDao.updateTenantUser(user);		
	}
	
	
	public void executeUpdate() throws Exception {
		// Same triggering-object checks as executeCreate, also outside the try block, so they are
		// not wrapped.
		Assert.notNull(getExecutionEnvironment().getTriggeringObject());
		Assert.isAssignable(TenantApplicationContainer.class, getExecutionEnvironment().getTriggeringObject().getClass());
		
		TenantApplicationContainer container = (TenantApplicationContainer)getExecutionEnvironment().getTriggeringObject();
		
		try {
			SFDCRequest request = new SFDCRequest();
			
		} catch (Throwable th){
			log.error("executeUpdate : " + th.getClass().getName() + " occurred while updating/creating SFDC user: " + th.getMessage());
			throw new Exception (th);
		}

	}
	
	/**
	 * The setters let the collaborators be wired by hand instead of by autowiring.
	 */
	public void setSfdcConnector(SFDCConnector sfdcConnector) {
		this.sfdcConnector = sfdcConnector;
	}

	
	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

}
