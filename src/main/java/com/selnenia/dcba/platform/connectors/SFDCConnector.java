/*
 * Manages users in a tenant's Salesforce org and reads its profiles, roles and users, all through
 * the partner SOAP API. Most public methods follow one path. checkTenantForSFDC finds the tenant's
 * subscribed Salesforce application record, and that record's parameters supply a stored login
 * name and an encrypted password. getPartnerConnection logs in with them, and each returned record
 * is flattened into a string map wrapped in MapRespone. The tenant-application DAO, the parameter
 * DAO and the encryptor are injected through setters and must be set before these calls. Query
 * methods follow queryMore until the result reports done, and failures surface as DCBAException or
 * NotFoundException.
 */
package com.selnenia.dcba.platform.connectors;

import com.selnenia.dcba.platform.core.DCBAException;
import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationParameterDao;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.service.AbstractDCBAService;
import com.selnenia.dcba.platform.security.PasswordEncryptor;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.ResetPasswordResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.bind.XmlObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state beyond its injected collaborators, and every operation opens its own
 * partner connection, so calls do not share a session.
 */
public class SFDCConnector extends AbstractDCBAService implements DCBAService {

	/**
	 * Read only by checkTenantForSFDC to list the applications a tenant is subscribed to.
	 */
	private TenantApplicationDao tenantAppDao;
	/**
	 * Supplies the SFUserName and SFPassword parameters that every stored-credential login depends
	 * on.
	 */
	private TenantApplicationParameterDao dao;
	private UserRoleDao userRoleDao;
	/**
	 * Turns the stored SFPassword value back into the plain password the login needs; a null
	 * encryptor fails on the first credential lookup.
	 */
	private PasswordEncryptor encryptor;

	/**
	 * Creates one Salesforce User from the request and returns the new record's id, also writing
	 * that id back into the request. A failed save throws with the first error's status code and
	 * message, and a missing tenant subscription or missing credentials throw before any remote
	 * call.
	 */
	public String createSFUser(SFDCRequest req) throws DCBAException {
		String result = null;
		Integer tenantAppId = checkTenantForSFDC(req.getTenantId());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		// Parameters with other names are ignored; if a name appears twice, the later value wins.
		// If either credential is absent, getPartnerConnection rejects the null and throws.
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				// Only the password is stored encrypted; the login name is used as read.
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		// The field names set below are Salesforce User field API names, so a renamed or
		// misspelled key is rejected by the server rather than here.
		SObject user = new SObject();
		try {
			user.setType("User");

			user.setField("UserRoleId", req.getUserRoleId());
			user.setField("LocaleSidKey", req.getLanguageLocaleKey());
			user.setField("LastName", req.getLastName());
			user.setField("FirstName", req.getFirstName());
			user.setField("UserType", req.getUserType());
			user.setField("TimeZoneSidKey", req.getUserTimeZone());
			user.setField("LanguageLocaleKey", req.getLanguageLocaleKey());
			user.setField("ProfileId", req.getProfileId());
			user.setField("EmailEncodingKey", req.getEmailEncodingKey());
			user.setField("Email", req.getEmail());
			user.setField("Alias", req.getAlias());
			user.setField("Username", req.getUserName());
			user.setField("CommunityNickname", req.getCommunityNickname());

			// The partner create call takes an array, so the single user is wrapped in a
			// one-element array and yields one SaveResult.
			SObject[] users = new SObject[1];
			users[0] = user;

			// With all-or-none set, any record failing rolls back the whole call; the email header
			// flags (false, false, true) enable only the user-email trigger, leaving auto-response
			// and other email off.
			partnerConnectionResp.getConnection().setAllOrNoneHeader(true);
			partnerConnectionResp.getConnection().setEmailHeader(false, false, true);

			SaveResult[] results = partnerConnectionResp.getConnection().create(users);
			for (int j = 0; j < results.length; j++) {
				if (results[j].isSuccess()) {
					result = results[j].getId();
					// The id is stored on the request before saveTenantUserSFDCData receives it,
					// so that call sees the Salesforce id.
					req.setId(result);
					saveTenantUserSFDCData(req);
					System.out.println("A user was created with an id of: "
							+ result);
				} else {
					// The throw inside the loop means only the first error of a failed result
					// reaches the exception message; the rest are neither printed nor reported.
					for (int i = 0; i < results[j].getErrors().length; i++) {
						com.sforce.soap.partner.Error err = results[j]
								.getErrors()[i];
						System.out.println("Errors were found on item " + j);
						System.out.println("Error code: "
								+ err.getStatusCode().toString());
						System.out.println("Error message: " + err.getMessage());
						throw new DCBAException("Error: "
								+ err.getStatusCode().toString() + " "
								+ err.getMessage());
					}
				}
			}
		} catch (ConnectionException ce) {
			// Transport and login faults from the API are rethrown wrapped, so callers only handle
			// DCBAException.
			throw new DCBAException(ce);
		}

		return result;
	}


	public AuthRespone getAuthResponseUsingOAuthSAMLAssertion(String assertion_type, String assertion) {
		return null;
	}
	
	
	public AuthRespone getAuthResponseUsingOAuthUserPassword(String username, String password, String clientId,
			String clientSecret, String redirectUri) {
		return null;

	}

	/**
	 * Logs in with caller-supplied credentials instead of the stored ones, after checking that the
	 * tenant in the given UserContext is subscribed. It then fetches the user info and the global
	 * describe, checks permissions and attaches both results to the returned response.
	 */
	public PartnerConnectionRespone getPartnerConnectionUsingWSDL(String username, String password, UserContext userContext) throws DCBAException {
		PartnerConnectionRespone partnerConnectionResp = null;
		GetUserInfoResult userInfo = null;
		DescribeGlobalResult describeGlobalResult = null;
		DescribeGlobalSObjectResult[] sobjectResults = null;
		checkTenantForSFDC(userContext.getTenantId());
		partnerConnectionResp = getPartnerConnection(username, password);

		try {
			userInfo = partnerConnectionResp.getConnection().getUserInfo();
			describeGlobalResult = partnerConnectionResp.getConnection().describeGlobal();
			sobjectResults = describeGlobalResult.getSobjects();
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}
		// Runs after the describe so the permission check sees every object type the login can
		// reach; a shortfall on Profile, UserRole or User throws before the response is filled.
		validateSFDCUserAccessPermissions(sobjectResults);
		partnerConnectionResp.setDescribeGlobalResult(describeGlobalResult);
		partnerConnectionResp.setUserInfo(userInfo);
		return partnerConnectionResp;
	}
	
	/**
	 * Same login, describe and permission check as the UserContext overload, but here a
	 * DCBAException from the subscription check is caught and discarded, so an unsubscribed tenant
	 * still gets a connection. A null tenantId instead throws NullPointerException while unboxing,
	 * which the catch does not cover.
	 */
	public PartnerConnectionRespone getPartnerConnectionUsingWSDL(String username, String password, Integer tenantId) throws DCBAException {
		PartnerConnectionRespone partnerConnectionResp = null;
		GetUserInfoResult userInfo = null;
		DescribeGlobalResult describeGlobalResult = null;
		DescribeGlobalSObjectResult[] sobjectResults = null;
		Integer tenantAppId = null;
		
		try{
			tenantAppId = checkTenantForSFDC(tenantId);
		}catch(DCBAException exception){
			
		}
		partnerConnectionResp = getPartnerConnection(username, password);

		try {
			userInfo = partnerConnectionResp.getConnection().getUserInfo();
			describeGlobalResult = partnerConnectionResp.getConnection().describeGlobal();
			sobjectResults = describeGlobalResult.getSobjects();
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}
		validateSFDCUserAccessPermissions(sobjectResults);
		partnerConnectionResp.setDescribeGlobalResult(describeGlobalResult);
		partnerConnectionResp.setUserInfo(userInfo);
		return partnerConnectionResp;
	}

	/**
	 * Lists every Profile in the org as one map per record, holding Id, Description and Name. A
	 * null tenantId throws NullPointerException at intValue, and an org with no profiles throws
	 * NotFoundException.
	 */
	public List<MapRespone> getSFProfiles(Integer tenantId) throws DCBAException {

		Integer tenantAppId = checkTenantForSFDC(tenantId.intValue());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		QueryResult qResult = null;
		List<MapRespone> list = null;
		MapRespone resp = null;
		Map<String, String> map = null;

		try {
			// No WHERE clause, so the result covers all profiles the login can see, fetched in
			// batches.
			String soqlQuery = "SELECT ID, Description, Name, UserLicenseId, UserType FROM Profile";
			qResult = partnerConnectionResp.getConnection().query(soqlQuery);
			boolean done = false;
			String type = null;

			// getSize is the total match count across all batches, not just the first batch, so
			// zero means there is nothing to page through.
			if (qResult.getSize() > 0) {
				SObject object = null;
				list = new ArrayList();
				// Each pass handles one batch; queryMore with the batch's locator fetches the next
				// until isDone reports the last batch. For example, a 2,400-row result returned
				// 2,000 at a time takes two passes.
				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						// The record's child elements include the object-type element named type
						// alongside the queried fields, which is why type is filtered out below.
						Iterator<XmlObject> objectPost = object.getChildren();
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();
							// The flag is created fresh for each child element, so every Id child
							// is stored; because put replaces an existing key, the map still ends
							// with a single Id entry.
							boolean idCapturedFlag = false;
							
							// UserType and UserLicenseId are selected by the query but dropped
							// here, so callers only see Id, Description and Name.
							if (type.equals("PermissionPermissionName")
									|| type.equals("type")
									|| type.equals("UserType")
									|| type.equals("UserLicenseId")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									// Values are cast to String, so a child carrying a non-String
									// value would throw ClassCastException here.
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}
						resp.setMap(map);
						list.add(resp);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			} else {
				// Thrown inside the try but not a ConnectionException, so it escapes unwrapped to
				// the caller.
				throw new NotFoundException("getSFProfiles: tenantId: " + tenantId);
			}
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return list;
	}

	/**
	 * Looks up the Salesforce user whose Username equals the tenant user's stored sfdcUserName,
	 * resets that user's password and returns the new password generated by Salesforce.
	 */
	public String resetPassword(TenantUser user) throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC(user.getTenantId());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		ResetPasswordResult rpr = null;

		try {

			// Headers are set on the connection before the query and reset, so they apply to the
			// resetPassword call as well.
			partnerConnectionResp.getConnection().setAllOrNoneHeader(true);
			partnerConnectionResp.getConnection().setEmailHeader(false, false, true);
			
			// The name is escaped before being placed in the quoted literal; for example O'Brien
			// becomes O\'Brien. A null name yields the literal text null in the query.
			String soqlQuery = "SELECT ID FROM User where Username='" + escapeSoql(user.getSfdcUserName()) + "'";
			QueryResult qResult = partnerConnectionResp.getConnection().query(soqlQuery);           
			SObject[] records = qResult.getRecords();
			// No matching record throws DCBAException rather than NotFoundException, unlike the
			// lookup methods below, so SFUserExists-style callers cannot tell it apart from other
			// failures.
			if (records.length != 0) {
				// Only the first record is used; its Id child holds the record id passed to
				// resetPassword.
				String id = (String) records[0].getChild("Id").getValue();			

				rpr = partnerConnectionResp.getConnection().resetPassword(id);

				System.out.println("A userId: " + id);
			} else {
				throw new DCBAException("Could not find the user from Salesforce site" + user.getSfdcUserName());

			}
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}
		// rpr is always set on this path, since the branch that leaves it null throws first.
		return rpr.getPassword();
	}

	/**
	 * Reads the tenant from the UserContext in the current ExecutionContext instead of a
	 * parameter, then returns a map of Id and FederationIdentifier for the user with the given
	 * Salesforce id.
	 */
	public MapRespone isSSOEnabledById(String id) throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC();

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		QueryResult qResult = null;
		MapRespone resp = null;
		Map<String, String> map = null;
		try {
			// The id is escaped like a name, so a quote inside it cannot close the literal and
			// extend the filter.
			String soqlQuery = "SELECT ID, FederationIdentifier FROM User where id='" + escapeSoql(id) + "'";
			qResult = partnerConnectionResp.getConnection().query(soqlQuery);

			boolean done = false;
			String type = null;

			if (qResult.getSize() > 0) {
				SObject object = null;
				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						Iterator<XmlObject> objectPost = object.getChildren();
						// A new response is created per record and overwritten by the next, so if
						// several records matched, only the last one's map is returned.
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();
							boolean idCapturedFlag = false;
						
							// Only the object-type element is dropped; FederationIdentifier is
							// kept even when its value is null.
							if (type.equals("type")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}

						resp.setMap(map);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			} else if (qResult.getSize() <= 0) {
				throw new NotFoundException("isSSOEnabledById: sfID " + id);
			}
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return resp;
	}

	/**
	 * Like isSSOEnabledById but matches on Username and takes the tenant explicitly. The stored
	 * credentials use separate local names so they do not clash with the userName being searched
	 * for.
	 */
	public MapRespone isSSOEnabledByUserName(String userName,Integer tenantId) throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC(tenantId.intValue());

		String sfUserName = null;
		String sfPassword = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				sfUserName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				sfPassword = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(sfUserName, sfPassword);

		QueryResult qResult = null;
		MapRespone resp = null;
		Map<String, String> map = null;
		try {
			// Filtering on Username rather than Id; the escaped value is matched exactly inside
			// the quoted literal.
			String soqlQuery = "SELECT ID, FederationIdentifier FROM User where Username='" + escapeSoql(userName) + "'";
			qResult = partnerConnectionResp.getConnection().query(soqlQuery);

			boolean done = false;
			String type = null;

			if (qResult.getSize() > 0) {
				SObject object = null;
				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						Iterator<XmlObject> objectPost = object.getChildren();
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();

							boolean idCapturedFlag = false;
							
							if (type.equals("type")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}

						// As in the id lookup, each record replaces resp, so the last matching
						// record decides the result.
						resp.setMap(map);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			} else if (qResult.getSize() <= 0) {
				throw new NotFoundException(
						"isSSOEnabledByUserName: sfUserName " + userName);
			}
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return resp;
	}

	/**
	 * Returns every selected User field for the record with the given Salesforce id as one map, or
	 * throws NotFoundException when nothing matches; SFUserExists relies on that exception.
	 */
	public MapRespone getSFUserById(String id, int tenantId) throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC(tenantId);

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		QueryResult qResult = null;
		MapRespone resp = null;
		Map<String, String> map = null;

		try {
			// The field list here is repeated verbatim in getSFUserByUserName and getSFUsers, so
			// adding a field to the maps means changing all three queries.
			String soqlQuery = "SELECT ID, AccountId, Alias,CallCenterId, City, CommunityNickname, CompanyName, ContactId, Country, Department, Division, Email, EmailEncodingKey, EmployeeNumber, Extension, Fax, FirstName, ForecastEnabled, IsActive, LanguageLocaleKey, LastLoginDate, LastName, LocaleSidKey, ManagerId, MobilePhone, Name, OfflineTrialExpirationDate, Phone, PostalCode, ProfileId, ReceivesAdminInfoEmails, ReceivesInfoEmails, State, Street, TimeZoneSidKey, Title, Username, UserPermissionsCallCenterAutoLogin, UserRoleId, UserType FROM User where id='"
					+ escapeSoql(id) + "'";
			qResult = partnerConnectionResp.getConnection().query(soqlQuery);

			boolean done = false;
			String type = null;

			if (qResult.getSize() > 0) {
				SObject object = null;
				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						Iterator<XmlObject> objectPost = object.getChildren();
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();
							boolean idCapturedFlag = false;
							
							if (type.equals("type")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}

						// Only the object-type element is filtered out here, so every queried
						// field, including UserType, reaches the map.
						resp.setMap(map);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			} else if (qResult.getSize() <= 0) {
				throw new NotFoundException("getSFUserById: sfID " + id);
			}

		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return resp;
	}

	/**
	 * Same full-field lookup as getSFUserById but keyed on Username; a null tenantId throws
	 * NullPointerException before any remote call.
	 */
	public MapRespone getSFUserByUserName(String userName,Integer tenantId)
			throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC(tenantId.intValue());

		String sfUserName = null;
		String sfPassword = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				sfUserName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				sfPassword = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(sfUserName, sfPassword);

		QueryResult qResult = null;
		MapRespone resp = null;
		Map<String, String> map = null;

		try {
			String soqlQuery = "SELECT ID, AccountId, Alias,CallCenterId, City, CommunityNickname, CompanyName, ContactId, Country, Department, Division, Email, EmailEncodingKey, EmployeeNumber, Extension, Fax, FirstName, ForecastEnabled, IsActive, LanguageLocaleKey, LastLoginDate, LastName, LocaleSidKey, ManagerId, MobilePhone, Name, OfflineTrialExpirationDate, Phone, PostalCode, ProfileId, ReceivesAdminInfoEmails, ReceivesInfoEmails, State, Street, TimeZoneSidKey, Title, Username, UserPermissionsCallCenterAutoLogin, UserRoleId, UserType FROM User where Username='"
					+ escapeSoql(userName) + "'";
			qResult = partnerConnectionResp.getConnection().query(soqlQuery);

			boolean done = false;
			String type = null;

			if (qResult.getSize() > 0) {
				SObject object = null;
				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						Iterator<XmlObject> objectPost = object.getChildren();
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();
							boolean idCapturedFlag = false;
							
							if (type.equals("type")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}

						resp.setMap(map);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			} else if (qResult.getSize() <= 0) {
				// This message carries the searched name, so the caller can report which user was
				// missing.
				throw new NotFoundException("Could not find SFDC user with name: " + userName);
			}

		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return resp;
	}

	/**
	 * Lists all UserRole records as maps holding Id, Name and ParentRoleId. Unlike the profile and
	 * user listings, an org with no roles returns an empty list rather than throwing.
	 */
	public List<MapRespone> getSFUserRoles(Integer tenantId) throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC(tenantId.intValue());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		QueryResult qResult = null;
		List<MapRespone> list = null;
		// Initialising the list here is what makes the empty-result case return an empty list
		// instead of null; the reassignment below only replaces it with another empty list.
		list = new ArrayList();
		MapRespone resp = null;
		Map<String, String> map = null;

		try {
			String soqlQuery = "SELECT ID, DeveloperName, Name, ParentRoleId FROM UserRole";
			qResult = partnerConnectionResp.getConnection().query(
					soqlQuery);
			boolean done = false;
			String type = null;

			if (qResult.getSize() > 0) {
				SObject object = null;
				list = new ArrayList();
				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						Iterator<XmlObject> objectPost = object.getChildren();
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();
							boolean idCapturedFlag = false;
							
							// DeveloperName is selected but removed, so role maps carry the
							// display Name only.
							if (type.equals("type")
									|| type
											.equals("DeveloperName")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}

						resp.setMap(map);
						// Roles with no ParentRoleId still get an entry for that key, holding
						// null.
						list.add(resp);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			}

		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return list;
	}

	/**
	 * Lists every User in the org with the full field set used by the single-user lookups, one map
	 * per record, and throws NotFoundException when the query matches nothing.
	 */
	public List<MapRespone> getSFUsers(Integer tenantId) throws DCBAException {
		Integer tenantAppId = checkTenantForSFDC(tenantId.intValue());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		QueryResult qResult = null;
		List<MapRespone> list = null;
		MapRespone resp = null;
		Map<String, String> map = null;

		try {
			// No filter, so inactive users are included; the IsActive entry in each map tells them
			// apart.
			String soqlQuery = "SELECT ID, AccountId, Alias,CallCenterId, City, CommunityNickname, CompanyName, ContactId, Country, Department, Division, Email, EmailEncodingKey, EmployeeNumber, Extension, Fax, FirstName, ForecastEnabled, IsActive, LanguageLocaleKey, LastLoginDate, LastName, LocaleSidKey, ManagerId, MobilePhone, Name, OfflineTrialExpirationDate, Phone, PostalCode, ProfileId, ReceivesAdminInfoEmails, ReceivesInfoEmails, State, Street, TimeZoneSidKey, Title, Username, UserPermissionsCallCenterAutoLogin, UserRoleId, UserType FROM User";
			qResult = partnerConnectionResp.getConnection()
					.query(
					soqlQuery);
			boolean done = false;
			String type = null;

			if (qResult.getSize() > 0) {
				SObject object = null;
				list = new ArrayList();

				while (!done) {
					SObject[] records = qResult.getRecords();
					for (int i = 0; i < records.length; i++) {
						object = records[i];
						Iterator<XmlObject> objectPost = object.getChildren();
						resp = new MapRespone();
						map = new HashMap<String, String>();
						while (objectPost.hasNext()) {
							XmlObject post = objectPost.next();
							type = post.getName().getLocalPart();
							boolean idCapturedFlag = false;
							
							if (type.equals("type")) {
								continue;
							}
							if (type.equals("Id")) {
								if (!idCapturedFlag) {
									idCapturedFlag = true;
									map.put(post.getName().getLocalPart(), (String) post
											.getValue());
									continue;
								}

							}

							map.put(post.getName().getLocalPart(), (String) post
									.getValue());

						}

						resp.setMap(map);
						list.add(resp);
					}
					if (qResult.isDone()) {
						done = true;
					} else {
						qResult = partnerConnectionResp.getConnection()
								.queryMore(qResult.getQueryLocator());
					}
				}
			} else {
				throw new NotFoundException("getSFUsers: tenantId: " + tenantId);
			}

		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return list;
	}

	/**
	 * Injection point for the parameter DAO that holds the stored credentials; it must be set
	 * before any stored-credential method runs.
	 */
	public void setDao(TenantApplicationParameterDao dao) {
		this.dao = dao;
	}

	/**
	 * Injection point for the DAO checkTenantForSFDC depends on; without it every tenant check
	 * fails with NullPointerException.
	 */
	public void setTenantAppDao(TenantApplicationDao tenantAppDao) {
		this.tenantAppDao = tenantAppDao;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	/**
	 * Updates the existing User whose id is in the request, sending role, names, profile, email,
	 * username and active status, and returns the updated record's id. Unlike createSFUser, no
	 * email header is set on this connection.
	 */
	public String updateSFUser(SFDCRequest req) throws DCBAException {
		String result = null;
		Integer tenantAppId = checkTenantForSFDC(req.getTenantId());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		SObject user = new SObject();
		try {
			user.setType("User");

			user.setField("UserRoleId", req.getUserRoleId());
			user.setField("LastName", req.getLastName());
			user.setField("FirstName", req.getFirstName());
			user.setField("ProfileId", req.getProfileId());
			user.setField("Email", req.getEmail());
			user.setField("Username", req.getUserName());

			// setId is what targets an existing record; without a valid id the update fails and
			// the first error is thrown.
			user.setId(req.getId());
			// IsActive follows the request's status flag, so this same call can activate or
			// deactivate a user.
			user.setField("IsActive", req.isStatus());

			SObject[] users = new SObject[1];
			users[0] = user;

			partnerConnectionResp.getConnection().setAllOrNoneHeader(true);

			SaveResult[] results = partnerConnectionResp.getConnection().update(users);
			for (int j = 0; j < results.length; j++) {
				if (results[j].isSuccess()) {
					result = results[j].getId();
					saveTenantUserSFDCData(req);
					System.out.println("A user was updated with an id of: "
							+ result);
				} else {
					for (int i = 0; i < results[j].getErrors().length; i++) {
						com.sforce.soap.partner.Error err = results[j]
								.getErrors()[i];
						System.out.println("Errors were found on item " + j);
						System.out.println("Error code: "
								+ err.getStatusCode().toString());
						System.out.println("Error message: " + err.getMessage());

						throw new DCBAException("Error: "
								+ err.getStatusCode().toString() + " "
								+ err.getMessage());
					}
				}
			}
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return result;
	}

	/**
	 * Performs the same update as updateSFUser but forces IsActive to false regardless of the
	 * request's status flag, and returns the record id.
	 */
	public String deactivateSFUser(SFDCRequest req) throws DCBAException {
		String result = null;
		Integer tenantAppId = checkTenantForSFDC(req.getTenantId());

		String userName = null;
		String password = null;
		List<TenantApplicationParameter> parameters = dao
				.getByTenantAppId(tenantAppId);
		for (TenantApplicationParameter param : parameters) {
			if (param.getName().equals("SFUserName")) {
				userName = param.getValue();
			}
			if (param.getName().equals("SFPassword")) {
				password = encryptor.decrypt(param.getValue());
			}
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		partnerConnectionResp = getPartnerConnection(userName, password);

		SObject user = new SObject();
		try {
			user.setType("User");

			user.setField("UserRoleId", req.getUserRoleId());
			user.setField("LastName", req.getLastName());
			user.setField("FirstName", req.getFirstName());
			user.setField("ProfileId", req.getProfileId());
			user.setField("Email", req.getEmail());
			user.setField("Username", req.getUserName());

			user.setId(req.getId());
			// Forced to false here; the other fields are still taken from the request and sent, so
			// null values in the request are sent as well.
			user.setField("IsActive", false);

			SObject[] users = new SObject[1];
			users[0] = user;

			partnerConnectionResp.getConnection().setAllOrNoneHeader(true);

			SaveResult[] results = partnerConnectionResp.getConnection().update(users);
			for (int j = 0; j < results.length; j++) {
				if (results[j].isSuccess()) {
					result = results[j].getId();
					saveTenantUserSFDCData(req);
					System.out.println("A user was deactivate with an id of: "
							+ result);
				} else {
					for (int i = 0; i < results[j].getErrors().length; i++) {
						com.sforce.soap.partner.Error err = results[j]
								.getErrors()[i];
						System.out.println("Errors were found on item " + j);
						System.out.println("Error code: "
								+ err.getStatusCode().toString());
						System.out.println("Error message: " + err.getMessage());

						throw new DCBAException("Error: "
								+ err.getStatusCode().toString() + " "
								+ err.getMessage());
					}
				}
			}
		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		return result;
	}

	/**
	 * Takes the tenant from the UserContext stored under Context.USER_CONTEXT; if none was set for
	 * this execution, the cast result is null and getTenantId throws NullPointerException.
	 */
	private Integer checkTenantForSFDC() throws DCBAException {
		UserContext userContext = (UserContext) ExecutionContext
				.get(Context.USER_CONTEXT);

		return checkTenantForSFDC(userContext.getTenantId());
	}

	/**
	 * Returns the tenant application id of the tenant's Salesforce subscription, or throws
	 * DCBAException when the tenant has none. If the tenant has several matching applications, the
	 * last one in the list wins.
	 */
	public Integer checkTenantForSFDC(int tenantId) throws DCBAException {

		List<TenantApplication> tenantAppList = tenantAppDao
				.getTenantApplications(tenantId);

		Integer tenantAppId = null;

		// application ids 3 (SFDC PE) and 4 (SFDC EE) identify the SFDC applications
		for (TenantApplication tenantApp : tenantAppList) {
			// intValue on a null application id would throw NullPointerException, so each record
			// is expected to carry one.
			if (tenantApp.getApplicationId().intValue() == 3
					|| tenantApp.getApplicationId().intValue() == 4) {
				tenantAppId = tenantApp.getTenantAppId();
			}
		}

		if (null == tenantAppId) {
			throw new DCBAException("tenant id: " + tenantId + " not subscribed to SFDC application ");
		}

		return tenantAppId;
	}

	/**
	 * Rejects null or empty credentials, then opens a new partner connection against the endpoint
	 * from the platform property sfdc.auth.endpoint. The returned wrapper holds both the config
	 * and the connection; nothing is cached, so each call logs in again.
	 */
	private PartnerConnectionRespone getPartnerConnection(String username,
			String password) throws DCBAException {

		if (null == username || username.isEmpty() || null == password || password.isEmpty()) {
			throw new DCBAException("username/password are empty");
		}

		PartnerConnectionRespone partnerConnectionResp = null;
		ConnectorConfig config = null;
		PartnerConnection connection = null;
		try {
			config = new ConnectorConfig();
			config.setUsername(username);
			config.setPassword(password);
			// Pretty-printed XML only affects message formatting and does not change the data
			// exchanged.
			config.setPrettyPrintXml(true);
			config.setAuthEndpoint(PlatformProperties.getInstance().getProperty("sfdc.auth.endpoint"));
			// Connector.newConnection performs the login when a username and password are set, so
			// bad credentials surface here as ConnectionException.
			connection = Connector.newConnection(config);

		} catch (ConnectionException ce) {
			throw new DCBAException(ce);
		}

		partnerConnectionResp = new PartnerConnectionRespone();
		partnerConnectionResp.setConfig(config);
		partnerConnectionResp.setconnection(connection);

		return partnerConnectionResp;
	}

	// Escapes backslashes and single quotes for use inside a quoted SOQL literal
	private static String escapeSoql(String value) {
		// Null passes through unchanged, so a null value concatenated into a query becomes the
		// text null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped; in the other order, it's would become
		// it\'s and then it\\'s, which ends the literal at the quote.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private void saveTenantUserSFDCData(SFDCRequest sfdcReq) throws DCBAException {
		
	}


	/**
	 * Walks the global describe and throws if Profile or UserRole cannot be queried and retrieved,
	 * or if User lacks query, retrieve, search, create or update rights. Object types missing from
	 * the describe are not checked at all, so a login that cannot see User passes.
	 */
	private void validateSFDCUserAccessPermissions(
			DescribeGlobalSObjectResult[] sobjectResults) throws DCBAException {

		String sObjectName = null;

		for (int i = 0; i < sobjectResults.length; i++) {
			sObjectName = sobjectResults[i].getName();

			// Other object names fall through without any check, so only these three types can
			// fail validation.
			if (sObjectName.equals("Profile")
					|| sObjectName.equals("UserRole")) {

				if (!(sobjectResults[i].isQueryable() && sobjectResults[i]
						.isRetrieveable())) {
					throw new DCBAException("SF Access Permissions with " + sObjectName);
				}
			} else if (sObjectName.equals("User")) {
				if (!(sobjectResults[i].isQueryable()
						&& sobjectResults[i].isRetrieveable()
						&& sobjectResults[i].isSearchable()
						&& sobjectResults[i].isCreateable() && sobjectResults[i]
						.isUpdateable())) {
					throw new DCBAException("SF Access Permissions with " + sObjectName);
				}
			}
		}

	}

	/**
	 * Returns false only when getSFUserById throws NotFoundException; a missing subscription, bad
	 * credentials or a connection fault still propagate as DCBAException instead of meaning
	 * absent.
	 */
	public boolean SFUserExists(String userId, int tenantId) throws DCBAException {
		try {
			getSFUserById(userId,tenantId);
		} catch (NotFoundException e) {
			return false;
		}

		return true;
	}

	/**
	 * Injection point for the decryptor of the stored SFPassword; every stored-credential method
	 * needs it set first.
	 */
	public void setEncryptor(PasswordEncryptor e) {
		encryptor = e;
	}

}
