/*
 * Serves REST endpoints under /users that create, read, search, update and delete tenant users and
 * their role assignments, create users in bulk from an uploaded CSV file, and reset or change
 * passwords. Most endpoints follow one sequence: resolve the tenant from the query parameters,
 * check the caller's CRUD permission, call the injected UserRoleService, and map results through a
 * fresh EntityViewMapping. An AuthorizationException becomes a 403 response; other failures are
 * logged and returned as an error response. Role assignment, both from JSON and from CSV rows,
 * keeps a rule that a user holds at most one role per tenant application.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.security.multitenancy.MultitenantConstants;
import au.com.bytecode.opencsv.CSVReader;

import com.selnenia.dcba.platform.connectors.SFDCConnector;
import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.DCBAException;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.exception.DuplicateDaoException;
import com.selnenia.dcba.platform.entitymanagement.exception.FileTypeNotSupportedException;
import com.selnenia.dcba.platform.entitymanagement.exception.IncorrectFileHeadeFormatException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.EntityViewMapping;
import com.selnenia.dcba.platform.entitymanagement.rest.views.UserOperationChangePasswordView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.UserOperationVerifyView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.UserRoleView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.UserView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.View;
import com.selnenia.dcba.platform.entitymanagement.service.TenantObjAccessControlService;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.security.credential.DCBAPasswordHandler;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.StringUtil;
import com.sun.jersey.multipart.BodyPart;
import com.sun.jersey.multipart.FormDataMultiPart;

import java.io.File;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.Assert;

/**
 * Jersey resource that is also a Spring service in the "perrequest" scope; each method keeps its
 * working state in locals, and the only instance fields are the three injected collaborators.
 */
@Path("/users")
@Service
@Scope("perrequest")
public class UsersResource extends AbstractResource {

    /**
     * Shared static logger; every endpoint's catch block writes its message here and then passes
     * the same message and throwable to debugException.
     */
    private static final DellLogger log = new DellLogger(UsersResource.class);

    /**
     * Central collaborator: every user, role and tenant-application lookup and write goes through
     * it, and each EntityViewMapping is built with it. It can also be replaced through
     * setUserRoleService.
     */
    @Context
	private UserRoleService userRoleService;
	@Context
	private TenantObjAccessControlService tenantObjAclService;
	/**
	 * Used by resetSFDCPassword to reset a stored user's password and by verify to open a partner
	 * connection with caller-supplied credentials.
	 */
	@Context
    private SFDCConnector sfdcConnector;
	
	private static final String NEW_USER_EMAIL_FAILURE_WARNING = "Error occurred when system trying to send temporay password email. Please retry by resetting the user password.";

	private static final MediaType MIME_TYPE_FILE = new MediaType("application", "vnd.ms-excel");
	
	/**
	 * Service function to add role to an user
	 * 
	 * @param userId
	 * @param uriInfo
	 * @param userRoleView
	 * @return
	 */
	@POST
	@Path("/{userId}/role")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response addRole(@PathParam("userId") String userId, 
			                @Context UriInfo uriInfo,
			                UserRoleView userRoleView) {

	    // Assigns an existing role to a user and returns the new assignment as a UserRoleView.
	    // Before the insert it rejects, with DuplicateDaoException, a role the user already has
	    // and any role from a tenant application the user already holds a role in. Non-numeric
	    // userId values make new Integer throw NumberFormatException; that exception and the
	    // duplicate case both reach the generic Throwable catch.
	    UserRoleView view = null;
        EntityViewMapping mapping = new EntityViewMapping(userRoleService);
		try {
		    // The returned tenant id is discarded here; only the call itself, and any exception it
		    // throws, affect this method.
		    SecurityHelper.getTenantId(uriInfo.getQueryParameters());
		    //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");
            
            //We need to validate that the user is not trying to assign a role from an App that is already assigned to the same
            //user. This is important to ensure that a user does not get assigned two roles from the same app.
            //To do this --
            // 1) Get all user roles that the user already has. 
            // 2) Verify if the new role is not already assigned to the user, if no duplicate ensure that another role from the same app is not already assigned.
                List<TenantUserRole> userRoles = userRoleService.getUserRolesByUserId(new Integer(userId));
        
		    TenantRole role = null;
            TenantRole requestedRole = null;

            // The requested role is loaded once before the loop so that its tenant application id
            // can be compared with the application of each role the user already holds.
            requestedRole = userRoleService.getRoleByRoleId(userRoleView.getRoleId()); 
		    //Next get the app associated with requested role
            if(null != userRoles && userRoles.size() > 0){
                for(TenantUserRole t :userRoles){
                    // First check: the exact role is already assigned to this user.
                    if(userRoleView.getRoleId() == t.getRoleId()){
                        throw new DuplicateDaoException(null);
                    }
                    // Each existing assignment's role is loaded to find its tenant application.
                    // Example: the user holds role 7 in application 2 and the request asks for
                    // role 9 in application 2; the role ids differ, but the next check throws
                    // because the application ids match.
                    role = userRoleService.getRoleByRoleId(t.getRoleId());
                    if(requestedRole.getTenantAppId() == role.getTenantAppId()){
                        throw new DuplicateDaoException(null);
                    }
                }
            }

		    // Reached only when no existing assignment conflicts; the status and activation date
		    // are passed from the request body unchanged.
		    view = mapping.mapUserRoleToUserRoleView(this.userRoleService.addRoleToUser(new Integer(userId), userRoleView.getRoleId(), userRoleView.getStatus(), userRoleView.getActivationDate() ));
		} catch(AuthorizationException authEx){
		    return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		}
		catch (Throwable th) {
		    // Includes the throwable's class name and message so the log shows which failure ended
		    // the call, for example a DuplicateDaoException from the loop above.
		    String msg = "UserRoleResource:addRole(userId, userRoleView) : " +
		                 th.getClass().getName() + " occurred while adding tenant user role: " + 
		                 th.getMessage();
		    log.error(msg);
		    debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(view);
	}

    /**
     * Service function to create an TenantUser
     * 
     * @param uriInfo
     * @param userView
     * @param request
     * @return
     */
    @POST
    @Path("/new")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
	@Transactional(propagation= Propagation.REQUIRED)
    public Response createTenantUser(@Context UriInfo uriInfo, UserView userView, @Context HttpServletRequest request) {
        
        // Creates a user from JSON, starts the new-user password flow, and returns the saved user
        // as a view. The method runs in a REQUIRED transaction. On any failure other than
        // authorization it marks that transaction rollback-only, so work joined to it is not
        // committed, for example when the password step fails after the save.
        UserView view = null;
        EntityViewMapping mapping = new EntityViewMapping(userRoleService);
        try {
            SecurityHelper.getTenantId(uriInfo.getQueryParameters());
            //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.CREATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");
            // Maps the view onto a fresh TenantUser; the same call with false is used by
            // updateTenantUser.
            TenantUser tenantUserToCreate = mapping.mapViewToUser(userView, new TenantUser(), true);
            TenantUser userSaved = userRoleService.createUser(tenantUserToCreate);
            DCBAPasswordHandler passwordHandler = new DCBAPasswordHandler();
        	// resetNewUserPassword runs only after createUser because it needs the saved user's id
        	// and tenant id, and it gets the server URL built from this request.
        	URL serverURL = getSeverUrl(request);
        	passwordHandler.resetNewUserPassword(userSaved.getUserId(), userSaved.getTenantId(), serverURL);
            
            view = mapping.mapUserToView(userSaved);
        } catch(AuthorizationException authEx){
            return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
        } catch (Throwable th) {
            String msg = "UsersResource:createTenantUser(userView) : " +
                         th.getClass().getName() + " occurred while creating tenant user: " + 
                         th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            // The authorization catch above returns without this step because that exception is
            // thrown before any write.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            // The client sees only the innermost cause's message, for example the database error
            // under a wrapped persistence exception.
            return createErrorResponseWithRootCause(th);
        }
        return createResponse(view);
    }
    
    /**
     * Follows getCause links until one returns null and builds an error response from the last
     * throwable's message alone. Example: an exception wrapping a constraint-violation exception
     * that has no cause yields the constraint-violation message.
     */
    private Response createErrorResponseWithRootCause(Throwable th) {
    	Throwable rootCause = th;
    	
        while(rootCause.getCause() != null){
            rootCause = rootCause.getCause();
        } 
        return createErrorResponse(rootCause.getMessage());
	}

	/**
	 * Deletes a user by id and returns {"success": true}. The map starts at false, but every
	 * failure path returns an error response instead of the map, so a false success value is not
	 * sent from here.
	 */
	@DELETE 
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/{id}") 
	public Response deleteTenantUser(@PathParam("id") Integer tenantUserId, @Context UriInfo uriInfo) {
	    Map<String, Boolean> map = new HashMap<String, Boolean>();
	    map.put("success", false);
		try {
		    // The null check comes before tenant resolution and authorization, so a missing id
		    // gives a generic error response rather than a 403.
		    if (null == tenantUserId) {
		        throw new Exception("Tenant user ID is null");
		    }
            SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			//--Authorization check
			if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.DELETE_USER))
			    throw new AuthorizationException("User not authorized to invoke the requested operation");
			
			userRoleService.deleteUserByUserId(tenantUserId);
            map.put("success", true);
		} catch(AuthorizationException authEx){
		    return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
		    String msg = "UsersResource:deleteTenantUser(id) : " +
		                 th.getClass().getName() + " occurred while deleting tenant user: " + 
		                 th.getMessage();
		    log.error(msg);
		    debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(map);
	}
	
    /**
     * Service function to delete role of an user
     * 
     * @param userId
     * @param roleId
     * @param uriInfo
     * @return
     */
    @DELETE
    @Path("/{userId}/role/{roleId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteUserRole(@PathParam("userId") Integer userId,
                                   @PathParam("roleId") Integer roleId, 
                                   @Context UriInfo uriInfo) {
        // Removes one user-role assignment identified by both path ids and answers {"success":
        // true} on success. It needs UPDATE_USER rather than DELETE_USER because it changes the
        // user and does not remove it.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("success", false);
        try {
            // Both ids are checked for null before authorization, so a missing id gives a generic
            // error response, not a 403.
            if (null == userId) {
                throw new Exception("Tenant user ID is null");
            }
            if (null == roleId) {
                throw new Exception("Tenant role ID is null");
            }
            SecurityHelper.getTenantId(uriInfo.getQueryParameters());
            //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");
            
            userRoleService.deleteUserRoleByUserIdAndRoleId(userId, roleId);
            map.put("success", true);
        } catch(AuthorizationException authEx){
            return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
        } catch (Throwable th) {
            String msg = "UsersResource:deleteUserRole(userId, roleId) : " +
            			 th.getClass().getName() + " occurred while deleting tenant user role: " + 
                         th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        return createResponse(map);
    }
    
	/**
	 * Service function to get a TenantUser
	 * 
	 * @param loginId
	 * @return
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/{loginId}")
	public Response getUser(@PathParam("loginId") String loginId, @Context UriInfo uriInfo) {
	    // Looks up a single user by login id, not by numeric id, and returns it as a UserView.
	    UserView view = null;
	    EntityViewMapping mapping = new EntityViewMapping(userRoleService);
		try {
		    // StringUtil.isEmpty rejects a null or empty login id before authorization, which
		    // gives a generic error response.
		    if (StringUtil.isEmpty(loginId)) {
		        throw new Exception("loginId is empty or null");
		    }
            SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			//--Authorization check
		    if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_USER))
		        throw new AuthorizationException("User not authorized to invoke the requested operation");
			view = mapping.mapUserToView(userRoleService.getUser(loginId));
		} catch(AuthorizationException authEx){
		    return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
		    String msg = "UsersResource:getUser() : " +
		                 "Exception occurred while retrieving user detail : " + th.getMessage();
		    log.error(msg);
		    debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(view);
	}

	/**
	 * Service function to get all the TenantUsers
	 * 
	 * @param uriInfo
	 * @return
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getUsers(@Context javax.ws.rs.core.UriInfo uriInfo) {
		// Lists every user of the resolved tenant and wraps the list in a View together with the
		// offset and total count for paging.
		List<UserView> users = null;
		View<UserView> view = new View<UserView>();
		EntityViewMapping mapping = new EntityViewMapping(userRoleService);
		try {
            // Unlike the single-user endpoints, this one uses the resolved tenant id to scope the
            // query.
            int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			//--Authorization check
		    if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_USER))
		        throw new AuthorizationException("User not authorized to invoke the requested operation");
			users = mapping.mapUserListToViewList(userRoleService.getUsersByTenantId(tenantId));
	        // The paging values come from the request's SearchContext and are read after the
	        // service query has run, so the View reports whatever offset and total that context
	        // holds at this point.
	        SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
	        
	        view.setOffset(searchContext.getOffsetView());
	        view.setTotalResults(searchContext.getTotalResults());
	        view.setList(users);
		} catch(AuthorizationException authEx){
		    return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
		    String msg = "UserRoleResource:getUsers() : " +
		                 "Exception occurred while retrieving user details : " + th.getMessage();
		    log.error(msg);
		    debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(view);
	}

	/**
	 * Service function to retrieve Users based on search criteria
	 * 
	 * @param uriInfo
	 * @return
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/search")
	public Response search(@Context UriInfo uriInfo) {
		// Filters the tenant's users by optional status, first name, last name, role id and
		// application id query parameters, and returns the same paged View shape as getUsers.
		MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
		List<UserView> users = null;
		View<UserView> view = new View<UserView>();
		EntityViewMapping mapping = new EntityViewMapping(userRoleService);
		try {
			int tenantId = SecurityHelper.getTenantId(queryParams);

            //--Authorization check
		    if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_USER))
		        throw new AuthorizationException("User not authorized to invoke the requested operation");
			// roleId and appId are optional. An absent or empty value is passed as 0, and a
			// non-numeric value throws NumberFormatException into the error response. Example:
			// ?appId=5&roleId= passes role 0 and application 5. status and the name filters are
			// passed as given, including null.
			String roleId = queryParams.getFirst("roleId");
			String appId = queryParams.getFirst("appId");
			users = mapping.mapUserListToViewList(userRoleService.getUsersWithCriteria(queryParams.getFirst("status"),queryParams.getFirst("firstName"),queryParams.getFirst("lastName"), tenantId, (null == roleId || roleId.isEmpty()?0:new Integer(roleId)),(null == appId || appId.isEmpty()?0:new Integer(appId))));
	        SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
	        
	        view.setOffset(searchContext.getOffsetView());
	        view.setTotalResults(searchContext.getTotalResults());
	        view.setList(users);

		} catch(AuthorizationException authEx){
		    return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
		    String msg = "UserRoleResource:search(criteria) : " +
		                 th.getClass().getName() + " occurred while retrieving tenant details: " + 
		                 th.getMessage();
		    log.error(msg);
		    debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(view);
	}
	
    /**
     * Service to determain if the user is pending
     * 
     * @param uriInfo
     * @return
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/isPending")
    public Response isPending(@Context UriInfo uriInfo) {
        // Reports whether the caller's own user record, found through the user id in USER_CONTEXT,
        // has status "P", compared without regard to case. It has no tenant resolution, CRUD
        // permission check or catch block, so a lookup failure propagates out of the method. A
        // null status gives false.
        Map<String, Boolean> map = new HashMap<String, Boolean>();

    	UserContext userContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.USER_CONTEXT);
    	TenantUser user = userRoleService.getUserByUserId(userContext.getUserId());
    	map.put("isPending", StringUtils.equalsIgnoreCase(user.getStatus(), "P"));
        return createResponse(map);
    }
    

    /**
	 * Service function to reset a user password
	 * 
	 * @param userId
	 * @param uriInfo
	 * @param request
	 * @return
     * @throws Exception 
	 */
	@PUT 
	@Path("/{id}/operation/resetpassword") 
	@Produces(MediaType.APPLICATION_JSON)
	public Response resetPassword(@PathParam("id") Integer userId, @Context UriInfo uriInfo, @Context HttpServletRequest request) throws Exception {
		// Resets the password of the user with the given id through
		// DCBAPasswordHandler.changePassword and answers {"success": true}. The permission check
		// sits outside any try block, so an AuthorizationException leaves the method as a thrown
		// exception instead of becoming the 403 response the other endpoints build.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("success", false);
            //--Authorization check
		    if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_USER))
		        throw new AuthorizationException("User not authorized to invoke the requested operation");

		DCBAPasswordHandler passwordHandler = new DCBAPasswordHandler();
    	URL serverURL = getSeverUrl(request);

        TenantUser user;
        try {
            // A failed lookup is reported as "Cannot find this user" followed by the id.
            user = userRoleService.getUserByUserId(userId);
        } catch (Exception e) {
            return this.createErrorResponse("Cannot find this user:"+userId);
        }
		// A false result from the handler becomes an error response; the map is returned only when
		// the reset completed.
		boolean complete = passwordHandler.changePassword(user.getUserId(), user.getTenantId(), serverURL);
		
		if(!complete){
            return this.createErrorResponse("Cannot reset password for this user:"+userId);
		}
        map.put("success", true);
        return this.createResponse(map);
	}
	

    /**
     * Service function to create users from an uploaded CSV file
     * 
     * @param uriInfo
     * @param mimeMultipartData
     * @param request
     * @return
     */
    @POST 
    @Path("/operation/upload") 
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @Produces(MediaType.APPLICATION_JSON)
    public Response upload(@Context UriInfo uriInfo, FormDataMultiPart  mimeMultipartData, @Context HttpServletRequest request) throws MalformedURLException {

        // Creates one user per data row of a single uploaded CSV file. The result map holds
        // "success" and, for each failed row, that row's first column set to false. Example: rows
        // for a@x, b@x and c@x where only b@x fails give {"success": false, "b@x": false}. Rows
        // that succeed before or after a failed row are still created.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("success", false);
        // Becomes false on the first failed row. A file that has only a header row leaves it true.
        boolean allCreated = true;
        
        try {
            //read parameters 
            MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
            // Every user created from the file receives this tenant id.
            int tenantId = SecurityHelper.getTenantId(queryParams);
            
            //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.CREATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");

            List<BodyPart> listBodyPart=mimeMultipartData.getBodyParts();
            // More than one body part is rejected with MalformedURLException, which the Throwable
            // catch turns into a generic error. With zero parts the loop never runs and the
            // response is success true.
            if (listBodyPart.size() > 1){
            	throw new MalformedURLException();
            }
            
            File streamedFile = null;
            for (BodyPart p: mimeMultipartData.getBodyParts()) {
            	try{
            		// Jersey converts the part's content into a File. Any conversion failure is
            		// rethrown as FileTypeNotSupportedException, which produces a 415 response.
            		streamedFile = (File)p.getEntityAs(File.class);
            	}
                catch (Exception ex) {
                	throw new FileTypeNotSupportedException("Uploaded file type not supported");
                }
            	// FileReader decodes with the platform's default charset.
            	FileReader fReader = new FileReader(streamedFile);
            	CSVReader reader = new CSVReader(fReader);
            	try {
            	//verify first line
            	String[] nextLine = reader.readNext();
            	// A header mismatch throws before any row is read, so the whole upload fails and
            	// no user is created. An empty file gives a null first line and also ends in the
            	// generic error response.
            	verifyFileHeader(nextLine);
            	
            	while((nextLine = reader.readNext()) != null){
            		try{
            			// Rows are processed independently; any exception from createUser,
            			// including a validation failure or a duplicate role, marks only this row
            			// as failed.
            			createUser(nextLine, request, tenantId);
            		}catch(Exception e){
            			//One failure should not stop processing the following lines: the row's e-mail address is answered false.
            			allCreated = false;
            			// The key is the row's email column. Two failed rows with the same email
            			// produce a single entry.
            			map.put(nextLine[0], false);
            		}
            	}
            	} finally {
            		// Closing the CSVReader also closes the FileReader it wraps, on both the
            		// normal path and an exception path.
            		reader.close();
            	}
            }

        }catch(FileTypeNotSupportedException fileTypeEx){
            return createErrorResponseWithStatus("", fileTypeEx, Response.Status.UNSUPPORTED_MEDIA_TYPE);
        }catch(AuthorizationException authEx){
            return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
        } catch(Throwable th){
            String msg = "UsersResource:upload :  error occurred while uploading file: " + 
                         th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }

        // success reports whether every data row was created.
        map.put("success", allCreated);
        return createResponse(map);
    }
    
    /**
     * Assigns the role with the given name in the user's tenant to a just-created user, with
     * status "A" and an activation date of now. It applies the same one-role-per-application rule
     * as addRole. When called from the upload path, a DuplicateDaoException here fails the row
     * even though the user itself was already saved.
     */
    private void createRole(TenantUser userCreated, String roleName) throws Exception{
        //We need to validate that the user is not trying to assign a role from an App that is already assigned to the same
        //user. This is important to ensure that a user does not get assigned two roles from the same app.
        //To do this --
        // 1) Get all user roles that the user already has. 
        // 2) Verify if the new role is not already assigned to the user, if no duplicate ensure that another role from the same app is not already assigned.
            List<TenantUserRole> userRoles = userRoleService.getUserRolesByUserId(userCreated.getUserId());
    
	    TenantRole role = null;
        TenantRole requestedRole = null;
        
        // Unlike addRole, the role is resolved by name within the user's tenant, and the duplicate
        // check below compares against that role's id.
        requestedRole = userRoleService.getRole(roleName, userCreated.getTenantId()); 
	    //Next get the app associated with requested role
        if(null != userRoles && userRoles.size() > 0){
            for(TenantUserRole t :userRoles){
                if(requestedRole.getRoleId() == t.getRoleId()){
                    throw new DuplicateDaoException(null);
                }
                role = userRoleService.getRoleByRoleId(t.getRoleId());
                if(requestedRole.getTenantAppId() == role.getTenantAppId()){
                    throw new DuplicateDaoException(null);
                }
            }
        }
       // The activation date is the current time, and the assignment is created as active.
       userRoleService.addRoleToUser(userCreated.getUserId(), requestedRole.getRoleId(),"A", new Date(System.currentTimeMillis()));//roleId, status, activationDate
	}
    
    private TenantUser createUser(String[] nextLine, HttpServletRequest request, int tenantId) throws Exception{

		UserView view = new UserView();
        EntityViewMapping mapping = new EntityViewMapping(userRoleService);

        //DCBA Sequence, Pull data from excel based on provided order
        String emailAddress = nextLine[0];
        String firstName = nextLine[1];
        String lastName = nextLine[2];
        String phoneNum = nextLine[3];
        // Columns beyond the row's length are treated as absent: loginId becomes "" and ssoStatus
        // and roleName become null.
        String loginId = nextLine.length > 4 && nextLine[4] != null ? nextLine[4] : "";
        String ssoStatus = nextLine.length > 5 ? nextLine[5] : null;
        String roleName = nextLine.length > 6 ? nextLine[6] : null;
        
        view.setEmailAddress(emailAddress);
        view.setFirstName(firstName);
        view.setLastName(lastName);
        view.setMobilePhoneNumber(phoneNum);
        view.setTenantId(tenantId);
        // The login id is always the email address. The optional login id column is used only as
        // the SFDC user name below.
        view.setLoginId(emailAddress);
        

        // SFDC fields are set only when the tenant has an active application with id 3 or 4 and
        // the login id column is non-empty. ssoStatus may still be null here.
        if (isSFDCEnabledForTenant(tenantId) && !loginId.isEmpty()){
        	view.setSfdcUserName(loginId);
        	view.setSsoStatus(ssoStatus);
        }
        
        // Validation runs before mapping and saving, so a blank name or email fails the row
        // without creating anything.
        assertCreateUser(view);
        TenantUser tenantUserToCreate = mapping.mapViewToUser(view, new TenantUser(), true);
        TenantUser userSaved = userRoleService.createUser(tenantUserToCreate);
        DCBAPasswordHandler passwordHandler = new DCBAPasswordHandler();
    	URL serverURL = getSeverUrl(request);
    	// The password flow runs after the save and before role assignment. A role failure after
    	// this point leaves the user saved with its new-user password already issued.
    	passwordHandler.resetNewUserPassword(userSaved.getUserId(), userSaved.getTenantId(), serverURL);

        // The role column is optional; an empty or missing role name creates the user with no
        // role.
        if (null != roleName && !roleName.isEmpty()) {
            createRole(userSaved, roleName);
        }

        return userSaved;
    }
    
	/**
	 * Returns true when any of the tenant's applications with status 'A' has application id 3 or
	 * 4, and stops at the first match. An empty list gives false.
	 */
	private boolean isSFDCEnabledForTenant(int tenantId) {
		List<TenantApplicationContainer> appContainerList = userRoleService.getTenantApplicationService().getTenantApplicationsByStatus(tenantId, 'A');
        //Check if SF enabled
        boolean result = false;
        for (TenantApplicationContainer appContainer : appContainerList) {
        	if (appContainer.getTenantApp().getApplicationId().intValue() == 4 || appContainer.getTenantApp().getApplicationId().intValue() == 3){
        		result = true;
        		break;
        	}
        }
        return result;
	}

	/**
	 * Spring's Assert throws IllegalArgumentException on the first failed check. hasText rejects
	 * null, empty and whitespace-only strings. Because createUser sets the login id to the email,
	 * the login id and email checks test the same value.
	 */
	private void assertCreateUser(UserView tenantUser) {
		Assert.notNull(tenantUser, "Tenant user object cann't be null");
		Assert.isTrue(tenantUser.getTenantId() != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		Assert.hasText(tenantUser.getLoginId(), "LoginId cann't be blank");
		Assert.hasText(tenantUser.getFirstName(), "FirstName cann't be blank");
		Assert.hasText(tenantUser.getLastName(), "LastName cann't be blank");
		Assert.hasText(tenantUser.getEmailAddress(), "EmailAddress cann't be blank");
	}
	
	/**
	 * Compares header cells without regard to case but with no trimming. The first four columns
	 * are required; columns five to seven are checked only when present and non-null, and any
	 * later columns are ignored. Example: "Email Address,First Name,Last Name,Phone Num" passes,
	 * but " email address" with a leading space fails. A header with fewer than four cells throws
	 * ArrayIndexOutOfBoundsException instead of the header exception, and the upload still ends in
	 * an error.
	 */
	private void verifyFileHeader(String[] nextLine) {
		if (!nextLine[0].equalsIgnoreCase("email address")){
			throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
		if (!nextLine[1].equalsIgnoreCase("first name")){
			throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
		if (!nextLine[2].equalsIgnoreCase("last name")){
			throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
		if (!nextLine[3].equalsIgnoreCase("phone num")){
			throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
        if (nextLine.length > 4 && nextLine[4]!=null && !nextLine[4].equalsIgnoreCase("login Id")){
        	throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
        if (nextLine.length > 5 && nextLine[5]!=null && !nextLine[5].equalsIgnoreCase("SSO status")){
        	throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
        if (nextLine.length > 6 && nextLine[6]!=null && !nextLine[6].equalsIgnoreCase("role name")){
        	throw new IncorrectFileHeadeFormatException("Incorrect header format.");
		}
	}

	/**
     * Service function to trigger reset of a SFDC user password
     * 
     * @param userId
     * @return
     */
    @PUT 
    @Path("/{id}/operation/resetsfdcpassword") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response resetSFDCPassword(@PathParam("id") Integer userId) {
        // Loads the user by id and asks sfdcConnector to reset that user's password. A
        // DCBAException from the connector is logged with the user id and SFDC user name and
        // returned as an error. Any other failure, including a failed lookup, reaches the generic
        // Throwable catch. No tenant is resolved from the request here.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("success", false);
        try {
            //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");
        	
            TenantUser user = this.userRoleService.getUserByUserId(userId);
            try {
				this.sfdcConnector.resetPassword(user);
                map.put("success", true);
			} catch (DCBAException e) {
				String msg = "UsersResource:updatePassword() : " +
		                "Exception occurred while resetting user password: " + user.getUserId() + " : " + 
	                    user.getSfdcUserName() + e.getMessage();
                log.error(msg);
                debugException(e, msg, log);
                return createErrorResponse(e);
			}
        } catch(AuthorizationException authEx){
            return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
        } catch (Throwable th) {
            String msg = "UserRoleResource:updatePassword() : " +
                         th.getClass().getName() + " occurred while retrieving tenant details: " + 
                         th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        map.put("success", true);
        return createResponse(map);
    }
    
    /**
	 * Service function to reset a user password
	 * 
	 * @param request
	 * @param userName
	 * @return
     * @throws Exception 
	 */
	@POST 
	@Path("/operation/resetPassword") 
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.APPLICATION_JSON)
	public Response resetPassword(@Context HttpServletRequest request, @FormParam("j_username") String userName) throws Exception {
		// Resets the password of the user whose login name arrives in the j_username form field,
		// with no CRUD permission check. A failed lookup and a failed reset each return an error
		// message; otherwise the response is {"success": true}.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("success", false);
		DCBAPasswordHandler passwordHandler = new DCBAPasswordHandler();
    	URL serverURL = getSeverUrl(request);

        TenantUser user;
        try {
            // The user is looked up by login name with getUser, the same lookup getUser(loginId)
            // uses, not by numeric id.
            user = userRoleService.getUser(userName);
        } catch (Exception e) {
            return this.createErrorResponse("Cannot find this user:"+userName);
        }
		boolean complete = passwordHandler.changePassword(user.getUserId(), user.getTenantId(), serverURL);
		
		if(!complete){
            return this.createErrorResponse("Cannot reset password for this user, please contact your administrator");
		}
        map.put("success", true);
        return this.createResponse(map);
	}
	

    /**
     * Service function to update a TenantUser
     * 
     * @param userId
     * @param userView
     * @param uriInfo
     * @return
     */
    @PUT
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateTenantUser(@PathParam("id") Integer userId, UserView userView, @Context UriInfo uriInfo ) {
        // Updates a user from JSON and returns the saved result. The resolved tenant id and the
        // path id overwrite those in the body, so the body cannot change either value. Errors are
        // reported through the root cause's message, as in createTenantUser. Only Exception is
        // caught, so an Error propagates.
        UserView view = null;
        EntityViewMapping mapping = new EntityViewMapping(userRoleService);
        try {
            int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
            //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");
            userView.setTenantId(tenantId);
            userView.setUserId(userId);
            // mapViewToUser with false fills a fresh TenantUser for the update path;
            // createTenantUser passes true instead.
            TenantUser user = new TenantUser();
            view = mapping.mapUserToView(userRoleService.updateUser(mapping.mapViewToUser(userView, user, false)));
        } catch(AuthorizationException authEx){
            return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
        } catch (Exception ex) {
            String msg = "UserRoleResource:updateTenantUser(userView) : " +
                         ex.getClass().getName() + " occurred while updating tenant user: " + 
                         ex.getMessage();
            log.error(msg);
            debugException(ex, msg, log);
            return createErrorResponseWithRootCause(ex);
        }
        return createResponse(view);
    }

	/**
	 * Service function to update user role association
	 * 
	 * @param userId
	 * @param roleId
	 * @param userRoleView
	 * @param uriInfo
	 * @return
	 */
	@PUT
	@Path("/{userId}/role/{roleId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateTenantUserRole(@PathParam("userId") Integer userId, @PathParam("roleId") Integer roleId, 
			                 UserRoleView userRoleView, @Context UriInfo uriInfo ) {

	    // Replaces the assignment identified by the path roleId with the body's role id, status
	    // and activation date, then keeps the user's own status in step with its roles. The role
	    // list read before the update drives the duplicate check and two flags. The list read
	    // after the update decides whether to inactivate the user.
	    UserRoleView view = null;
        EntityViewMapping mapping = new EntityViewMapping(userRoleService);
		try {
		    SecurityHelper.getTenantId(uriInfo.getQueryParameters());
            //--Authorization check
            if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_USER))
                throw new AuthorizationException("User not authorized to invoke the requested operation");
            
		    // Setting status "A" stamps the activation date with the current time and overrides
		    // any date in the body. A null status throws NullPointerException, which ends in the
		    // error response.
		    if(userRoleView.getStatus().equalsIgnoreCase("A")){
		        userRoleView.setActivationDate(new Date(System.currentTimeMillis()));  
		    }


            //We need to validate that the user is not trying to assign a role from an App that is already assigned to the same
            //user. This is important to ensure that a user does not get assigned two roles from the same app.
            //To do this --
            // 1) Get all user roles that the user already has. 
            // 2) Verify if the new role is not already assigned to the user, if no duplicate ensure that another role from the same app is not already assigned.
            TenantRole requestedRole = null;
            
            // The requested role is the body's role id, which may differ from the path roleId
            // being replaced.
            requestedRole = userRoleService.getRoleByRoleId(userRoleView.getRoleId());
            
            List<TenantUserRole> userRoleList = userRoleService.getUserRolesByUserId(userId);
            TenantRole role = null;
            TenantApplicationContainer appContainer = null;
            Integer platformAppRoleId = null;
            boolean inactivateUserStatusFlag = true;
            boolean activateUserStatusFlag = false;
            if(null != userRoleList && userRoleList.size() > 0){
                for(TenantUserRole t : userRoleList){
                    role = userRoleService.getRoleByRoleId(t.getRoleId());
                    //If the role to be updated is already assigned to the user -- can skip further availability check..
                    if(roleId.intValue() != role.getRoleId() && requestedRole.getTenantAppId() == role.getTenantAppId()){
                        throw new DuplicateDaoException(null);
                    }
                    // platformAppRoleId records the role whose tenant application has application
                    // id 1; if several roles qualify, the last one in the list is kept.
                    appContainer = userRoleService.getTenantApplicationService().getTenantApplicationById(role.getTenantAppId());
                    if(appContainer.getTenantApp().getApplicationId().intValue() == 1){
                        platformAppRoleId = role.getRoleId(); 
                    }
                    // Marks that the assignment being updated was inactive before this call; the
                    // user is reactivated below only in that case.
                    if(t.getStatus().equalsIgnoreCase("I") && roleId.intValue() == role.getRoleId()){
                        activateUserStatusFlag = true;
                    }
                }
            }
            view = mapping.mapUserRoleToUserRoleView(userRoleService.updateUserRole(userId, roleId, userRoleView.getRoleId(),
                    userRoleView.getStatus(), userRoleView.getActivationDate()));
            //If role status is being updated to InActive, just verify if user needs to be inactivated. User to be inactivated only if all roles are in Inactive state
            if(userRoleView.getStatus().equalsIgnoreCase("I")){
                List<TenantUserRole> userRoles = userRoleService.getUserRolesByUserId(new Integer(userId));
                if(null != userRoles && userRoles.size() > 0){
                    for(TenantUserRole t :userRoles){
                        if(t.getStatus().equalsIgnoreCase("A") && (null == platformAppRoleId || t.getRoleId() != platformAppRoleId.intValue())){
                        	inactivateUserStatusFlag = false;
                        }
                    }
                }
                if(inactivateUserStatusFlag){
                    TenantUser user = userRoleService.getUserByUserId(userId);
                    user.setStatus("I");
                    this.userRoleService.updateUser(user);
                }
            }
            // The user is reactivated only when the updated assignment was "I" before and is "A"
            // now; updating an already active assignment leaves the user's status unchanged.
            if(activateUserStatusFlag && userRoleView.getStatus().equalsIgnoreCase("A")){
                TenantUser user = userRoleService.getUserByUserId(userId);
                user.setStatus("A");
                this.userRoleService.updateUser(user);
            }
		} catch(AuthorizationException authEx){
		    return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
		    String msg = "UserRoleResource:updateTenantUserRole(userId, roleId, userView) : " +
                    	 th.getClass().getName() + " occurred while updating tenant user role: " + 
		                 th.getMessage();
		    log.error(msg);
		    debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(view);
	}
	
	/**
	 * Checks external credentials: for login type "SFDC", compared without regard to case, success
	 * is true only if opening a partner connection with the supplied user name and password
	 * returns without throwing. Any other login type returns success false without a check. This
	 * endpoint requires UPDATE_APPLICATION rather than a user permission, and the error log
	 * records the user name but not the password.
	 */
	@POST
	@Path("/operation/verify")
	@Produces(MediaType.APPLICATION_JSON)
	public Response verify(UserOperationVerifyView userView, @Context UriInfo uriInfo) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("success", false);
		try {
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
		    if(!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_APPLICATION))
		        throw new AuthorizationException("User not authorized to invoke the requested operation");
			if(userView.getLoginType().equalsIgnoreCase("SFDC")){
				sfdcConnector.getPartnerConnectionUsingWSDL(userView.getUserName(), userView.getPassword(), Integer.valueOf(tenantId));
				map.put("success", true);
			}
		} catch(AuthorizationException authEx){
            return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
        } catch (Throwable e) {
            String msg = "UsersResource:verify() : " +
                    "Exception occurred while verifying user credientials: " + userView.getUserName() + e.getMessage();
            log.error(msg);
            debugException(e, msg, log);
            return createErrorResponse(e);
		}
		return createResponse(map);
	}
	public void setSfdcConnector(SFDCConnector sfdcConnector) {
		this.sfdcConnector = sfdcConnector;
	}

    /**
     * @param tenantAclService the tenantObjAclService to set
     */
    public void setTenantObjAclService(TenantObjAccessControlService tenantAclService) {
        // Stores the given service in tenantObjAclService.
        this.tenantObjAclService = tenantAclService;
    }

	/**
	 * @param s
	 */
	public void setUserRoleService(UserRoleService s) {
		// Replaces the service that every endpoint and each EntityViewMapping built in this class
		// use.
		userRoleService = s;
	}


	/**
	 * Service function to change the current user's password
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param confirmPwd
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("/changePwd")
	@Produces(MediaType.APPLICATION_JSON)
	public Response changPwd(@FormParam("j_tpassword") String oldPwd,
			@FormParam("j_npassword") String newPwd,
			@FormParam("j_cpassword") String confirmPwd) throws Exception {

		// The confirmation match is checked before emptiness, so two null new passwords pass this
		// check and are then rejected as empty. Example: new "a" with confirm "b" returns the
		// mismatch error.
		if (!StringUtils.equals(newPwd, confirmPwd)) {
			return this.createErrorResponse("New password doesn't match confirm password.");
		}
		if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd)) {
			return this.createErrorResponse("New password or old password is empty.");
		}

		// The user and tenant come from USER_CONTEXT, not from a request parameter, so this
		// endpoint changes only the caller's own password.
		UserContext userContext = (UserContext) ExecutionContext
				.get(com.selnenia.dcba.platform.core.context.Context.USER_CONTEXT);
		DCBAPasswordHandler passwordHandler = new DCBAPasswordHandler();
		UserOperationChangePasswordView userView = new UserOperationChangePasswordView(
				newPwd, userContext.getUserId(), oldPwd);
		// A false result from the handler is reported as an invalid old password.
		if (!passwordHandler.changePassword(userContext.getUserId(), userView,
				userContext.getTenantId())) {
			return this.createErrorResponse("Cannot change the password: the old password is not valid.");
		}

		// Success returns an empty response rather than a success map.
		return createEmptyResponse();
	}

	private URL getSeverUrl(HttpServletRequest request) throws MalformedURLException {
		int port = request.getLocalPort();
		if (request.getScheme().equals("http") && port == 80) {
			port = -1;
		} else if (request.getScheme().equals("https") && port==443) {
			port = -1;
		}
		URL serverURL = new URL(request.getScheme(), request.getLocalName(), port, "");
		return serverURL;
	}
}
