/*
 * Exposes REST endpoints under /tenants for creating, reading, searching, updating and deleting
 * tenants, for listing and saving a tenant's application settings, and for returning widget URLs
 * and connector user lookups. Each endpoint first checks the caller through SecurityHelper, then
 * delegates to the injected services, resolver or connector. An AuthorizationException becomes a
 * 403 response and any other Throwable a generic error response. Application settings travel as
 * TenantApplicationView and are converted to and from TenantApplicationContainer by two private
 * mappers. On save, an SSOCertSerial parameter pulls a CA stored earlier in the HTTP session and
 * turns it into a key-store credential and SAML federation metadata.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.connectors.MapRespone;
import com.selnenia.dcba.platform.connectors.SFDCConnector;
import com.selnenia.dcba.platform.core.DCBAConstants.CrudOperations;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.TenantApplicationView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.View;
import com.selnenia.dcba.platform.entitymanagement.service.TenantApplicationService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantService;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;
import com.selnenia.dcba.platform.security.federation.metadata.saml.MetadataBuilder;
import com.selnenia.dcba.platform.security.federation.metadata.saml.SAMLUtil;
import com.selnenia.dcba.platform.security.federation.trust.TrustManagerImpl;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.util.BoomiAppsResolver;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The class-level path prefixes every endpoint below, and the class is registered as a Spring
 * service with the scope named perrequest.
 */
@Path("/tenants")
@Service
@Scope("perrequest")
public class TenantResource extends AbstractResource
{
   private final static DellLogger log = new DellLogger(TenantResource.class);
   @Context
   private TenantService tenantService;
   @Context
   private TenantApplicationService tenantApplicationService;
   @Context
   private BoomiAppsResolver boomiAppsResolver;

   @Context
   private SFDCConnector sfdcConnector;

   /**
    * Creates a new tenant.
    * 
    * @param tenant The tenant details.
    * @return The tenant.
    */
   @POST
   @Path("/new")
   @Consumes("application/json")
   @Produces("application/json")
   public Response createTenant(Tenant tenant)
   {
	   // Only callers belonging to the platform's own tenant may create tenants. The check
	   // precedes the service call, so nothing is written when it fails.
	   Tenant t = null;
      try
      {
         // validate if USER belongs to DCBA tenant 
    	  if (!SecurityHelper.isDCBATenant())
    	  {
    		  throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
    	  }
    	  t = tenantService.createTenant(tenant);
      }
      catch (AuthorizationException authEx)
      {
    	  // An authorization refusal maps to HTTP 403 with an empty message. Java requires this
    	  // narrower catch to come before the Throwable catch below.
    	  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
      }
      catch (Throwable th)
      {
    	  String msg = "TenantResource:createTenant(tenant) :  error occurred while creating tenant: " + th.getMessage();
	      log.error(msg);
	      debugException(th, msg, log);
	      return createErrorResponse(th);
      }
      return createResponse(t);
   }

   /**
    * Delete a tenant for given <code>tenantId</code>.
    * 
    * @param tenantId The tenant ID.
    * @return Map with the "success" flag.
    */
   @DELETE
   @Produces("application/json")
   @Path("/{id}")
   public Map<String, Boolean> deleteTenant(@PathParam("id") Integer tenantId)
   {
      // The flag starts false and is set true only after the service call returns. Any failure
      // therefore yields success false with an ordinary 200 response rather than an error status.
      Map<String, Boolean> map = new HashMap<String, Boolean>();
      map.put("success", false);
      try
      {
    	  // validate if USER belongs to DCBA tenant 
    	  if (!SecurityHelper.isDCBATenant())
    	  {
    		  throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
      	  }
		 // A null id is handled like any other failure: it is logged and answered with success
		 // false.
		 if (null == tenantId) { throw new Exception("Tenant ID is null"); }
		 tenantService.deleteTenant(tenantId);
	     map.put("success", true);
      }
      catch (AuthorizationException authEx)
      {
    	  // Unlike the other endpoints, an authorization refusal here is neither logged nor
    	  // answered with 403; the caller only sees success false.
    	  return map;
      }
      catch (Throwable th)
      {
         log.error(TenantResource.class.getSimpleName() + ":" + "deleteTenant(id) : " + th.getClass().getName()
               + " occurred while deleting tenant: " + th.getMessage());
      }
      return map;
	}

   /**
    * Get a tenant for given <code>tenantId</code>.
    * 
    * @param tenantId The tenant ID.
    * @return The tenant.
    */
	@GET
	@Produces("application/json")
	@Path("/{id}")
	public Response getTenant(@PathParam("id") Integer tenantId)
	{
		Tenant tenant = null;
		try
		{
			// Checks run in this order: null id, tenant scope, then READ_TENANT permission. A null
			// id throws a plain Exception, so it gets the generic error response, not 403.
			if (null == tenantId) { throw new Exception("Tenant ID is null"); }
			// validate tenant accessibility for USER
			if (!SecurityHelper.isTenantAuthorized(tenantId)) 
			{ 
				throw new AuthorizationException("Tenant not authorized to invoke the requested operation"); 
			}
			// validate operation permission for USER
			if (!SecurityHelper.isOperationAuthorized(CrudOperations.READ_TENANT)) 
			{
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			tenant = tenantService.getTenant(tenantId);
			// A tenant the service cannot find is answered through the error response with a
			// message instead of an empty success body.
			if (null == tenant) { return createErrorResponse("No tenant found for the passed tenant id"); }
		}
      catch (AuthorizationException authEx)
      {
    	  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
      }
      catch (Throwable th)
      {
    	  String msg = "TenantResource:getTenant(id) :  error occurred while creating tenant: " + th.getMessage();
	      log.error(msg);
	      debugException(th, msg, log);
	      return createErrorResponse(th);
      }
      return createResponse(tenant);
	}

   /**
    * Get all the tenants details.
    * 
    * @param ui
    * @return View of tenants.
    */
   @GET
   @Produces("application/json")
   public Response getTenants(@Context UriInfo ui)
   {
      View<Tenant> view = new View<Tenant>();
      List<Tenant> tenants = null;
      try
      {
    	  // validate if USER belongs to DCBA tenant 
    	  if (!SecurityHelper.isDCBATenant())
    	  {
    		  throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
    	  }

         tenants = tenantService.getTenants();
         // The offset and total are read from the request's search context after the service call,
         // while the list comes straight from the service result; the view carries both side by
         // side.
         SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
         view.setOffset(searchContext.getOffsetView());
         view.setTotalResults(searchContext.getTotalResults());
         view.setList(tenants);
      }
      catch (AuthorizationException authEx)
      {
    	  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
      }
      catch (Throwable th)
      {
    	  String msg = "TenantResource:getTenants() :  error occurred while retrieving tenant details: " + th.getMessage();
	      log.error(msg);
	      debugException(th, msg, log);
	      return createErrorResponse(th);
      }
      return createResponse(view);
   }

   /**
    * Search tenant based on given criteria.
    * 
    * @param ui
    * @return View of matching tenants.
    */
   @GET
   @Produces("application/json")
   @Path("/search")
   public Response search(@Context UriInfo ui)
   {
      List<Tenant> tenants = null;
      View<Tenant> view = new View<Tenant>();
      try
      {
   	 // validate if USER belongs to DCBA tenant 
   	  if (!SecurityHelper.isDCBATenant())
   	  {
   		  throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
   	  }
         // getFirst returns null for any absent query parameter, so each criterion the caller
         // omits reaches the service as null. For example, ?status=A&cityName=X passes those two
         // values and eight nulls.
         MultivaluedMap<String, String> queryParams = ui.getQueryParameters();
         tenants = tenantService.getTenantsWithCriteria(queryParams.getFirst("status"),
                                                        queryParams.getFirst("tenantName"),
                                                        queryParams.getFirst("addressLine1"),
                                                        queryParams.getFirst("addressLine2"),
                                                        queryParams.getFirst("cityName"),
                                                        queryParams.getFirst("zipCode"),
                                                        queryParams.getFirst("stateId"),
                                                        queryParams.getFirst("countryId"),
                                                        queryParams.getFirst("appId"),
                                                        queryParams.getFirst("industryId"));
         SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
         view.setOffset(searchContext.getOffsetView());
         view.setTotalResults(searchContext.getTotalResults());
         view.setList(tenants);
      }
      catch (AuthorizationException authEx)
      {
    	  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
      }
      catch (Throwable th)
      {
    	  String msg = "TenantResource:search(criteria) :  error occurred while retrieving tenant details: " + th.getMessage();
	      log.error(msg);
	      debugException(th, msg, log);
	      return createErrorResponse(th);
      }
      return createResponse(view);
   }

   
   /**
    * Update tenant details for a given <code>tenantId</code>.
    * 
    * @param tenantId
    * @param tenant
    * @return The updated tenant.
    */
   @PUT
   @Path("/{id}")
   @Consumes("application/json")
   @Produces("application/json")
   public Response updateTenant(@PathParam("id") Integer tenantId, Tenant tenant)
   {
	   Tenant t = null;
      try
      {
    	  // A null path id is an IllegalArgumentException and therefore takes the generic error
    	  // path, not 403.
    	  if (tenantId == null) { throw new IllegalArgumentException("Tenant ID is null"); }
         // validate tenant accessibility for USER
         if (!SecurityHelper.isTenantAuthorized(tenantId)) 
         { 
            throw new AuthorizationException("Tenant not authorized to invoke the requested operation"); 
         }
         // validate operation permission for USER
         if (!SecurityHelper.isOperationAuthorized(CrudOperations.UPDATE_TENANT)) 
         {
            throw new AuthorizationException("User not authorized to invoke the requested operation");
         }

    	  // The body is checked only after both authorization checks, so an unauthorized caller
    	  // gets 403 even when the body is missing.
    	  if (tenant == null) 
    	  {
    		  throw new IllegalArgumentException("Tenant object passed is null");
    	  }
    	  
    	  // The body's tenant id must equal the path id. A PUT to /tenants/7 carrying tenant 8 is
    	  // refused with 403, so authorization granted for 7 cannot be used to write 8.
    	  if (!tenantId.equals(tenant.getTenantId()))
    	  {
    		  throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
    	  }
    	  
    	  // The platform's own tenant may be updated, but its status must stay "A", compared
    	  // case-insensitively. Any other status is refused with 403.
    	  if ((tenant.getTenantId().intValue() == DCBAConstants.DCBA_TENANT_ID) && (!tenant.getStatus().equalsIgnoreCase("A"))) 
    	  {
    		  throw new AuthorizationException("Dell company is seeded and hence cannot be inactivated");
    	  }

		 t = tenantService.updateTenant(tenant);
      }
      catch(AuthorizationException authEx)
      {
    	  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
      }
      catch (Throwable th)
      {
    	  String msg = "TenantResource:createTenant(tenant) :  error occurred while creating tenant: " + th.getMessage();
	      log.error(msg);
	      debugException(th, msg, log);
	      return createErrorResponse(th);
      }
      return createResponse(t);
   }	
   

   /**
    * Get all tenant applications of a tenant.
    * 
    * @param tenantId Id of tenant
    * @return List of Tenant applications with parameters.
	 */
	 @GET
	 @Produces("application/json")
	 @Path("/{id}/applications")
	 public Response getTenantApplications(@PathParam("id") Integer tenantId)
	 {
	     List<TenantApplicationView> apps = new ArrayList<TenantApplicationView>();
	     View<TenantApplicationView> view = new View<TenantApplicationView>();
	     try
	     {
	        // Access here uses isValidTenant instead of the isDCBATenant or isTenantAuthorized
	        // checks used by the other endpoints.
	        if(null == tenantId) { throw new Exception("Tenant ID is null"); }
	        // validate if USER belongs to DCBA OR the specified tenant 
	        if(!SecurityHelper.isValidTenant(tenantId)) 
	        { 
	        	throw new AuthorizationException("Tenant not authorized to invoke the requested operation"); 
	        }
	        List<TenantApplicationContainer> tenantAppContainerList = tenantApplicationService.getTenantApplications(tenantId);
		   	// The two branches exclude each other. The platform tenant sees only the platform
		   	// application, and every other tenant sees every application except that one. For apps
		   	// {platform, 3, 5}, tenant 12 gets 3 and 5, and the platform tenant gets only the
		   	// platform app. Comparing the Integer path id with the int constant unboxes it, so
		   	// this is a numeric comparison.
		   	if(tenantAppContainerList != null && tenantAppContainerList.isEmpty()==false){
		   		for (TenantApplicationContainer appContainer : tenantAppContainerList) {
			   		if(tenantId!=DCBAConstants.DCBA_TENANT_ID && appContainer.getApp().getAppId()!=DCBAConstants.DCBA_PLATFORM_APPID){
			   			apps.add(mapTenantAppContainerToView(appContainer)); 
			   		}
			   		if(tenantId == DCBAConstants.DCBA_TENANT_ID && appContainer.getApp().getAppId()==DCBAConstants.DCBA_PLATFORM_APPID){
			   			apps.add(mapTenantAppContainerToView(appContainer)); 	
			   		}
				}
		   		
		   	}
	        
	        SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
	        view.setOffset(searchContext.getOffsetView());
	        // The total is the size of the filtered list rather than the search context's count,
	        // so it matches the entries actually returned.
	        view.setTotalResults(apps.size());
	        view.setList(apps);
	     }
	     catch (AuthorizationException authEx)
		  {
			  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
		  }
	     catch (Throwable th)
	     {
	    	 String msg = "TenantApplicationResource:getTenantApplications() :  occurred while retrieving all tenantApplication details: " + th.getMessage();
		      log.error(msg);
		      debugException(th, msg, log);
		      return createErrorResponse(th);
	     }
	     return createResponse(view);
	 }

   /**
    * This API saves the tenant application details of a tenant.
    * It receives applications parameters and create and save.
    * 
    * @param tenantId 
    * @param view 
    * @param request 
    * @return response with the saved tenant application view
	 */
   @POST
   @Path("/{id}/applications")
   @Consumes("application/json")
   @Produces("application/json")
   public Response saveTenantApplication(@PathParam("id") Integer tenantId, TenantApplicationView view,@Context HttpServletRequest request)
   {
      // Passing a null tenantAppId is what marks this request as a create, because the update
      // method derives isCreate from it.
      return updateTenantApplication(tenantId, null, view,request);
   }
   
   /**
    * This API update the tenant application details of a tenant.
    * It receives applications parameters and create and save.
    * 
    * @param tenantId
    * @param tenantAppId 
    * @param view 
    * @param request 
    * @return response with the saved tenant application view
	 */
   @PUT
   @Path("/{id}/applications/{tenantAppId}")
   @Consumes("application/json")
   @Produces("application/json")
   public Response updateTenantApplication(@PathParam("id") Integer tenantId,@PathParam("tenantAppId") Integer tenantAppId, TenantApplicationView view,@Context HttpServletRequest request)
   {
	   TenantApplicationView t = null;
      try
      {
    	 // validate if USER belongs to DCBA tenant 
    	  if (!SecurityHelper.isDCBATenant())
    	  {
    		  throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
    	  }
		 if(tenantId == null) { throw new IllegalArgumentException("Tenant ID is null"); }

		 // isCreate is true exactly when no tenantAppId came from the path. In that case the
		 // mapper skips its non-zero tenantAppId check.
		 TenantApplicationContainer container = mapTenantAppViewToContainer(tenantId, tenantAppId, view, null == tenantAppId);
		 List<TenantApplicationParameter> params = container.getParameters();
		 if (params != null)
		 {
		     for (TenantApplicationParameter param : params)
		     {
		       // A parameter named SSOCertSerial refers to a CA placed in the session earlier
		       // under SSO_CONFIG_ plus the parameter's value. When no CA is found, the parameter
		       // is saved without any credential or federation.
		       if (StringUtils.equals(param.getName(), "SSOCertSerial"))
		       {
		          CA ca = (CA) request.getSession().getAttribute("SSO_CONFIG_" + param.getValue());
		          if (ca == null) continue;
		          
		          // Create Tenant Credential
		          String federationName = TrustManagerImpl.generateFederationName(tenantId);
		          String entityId = TrustManagerImpl.generateEntityId(tenantId);
		          String credentialId = TrustManagerImpl.generateTenantCredentialId(tenantId, federationName);
		          
		          TenantCredential tenantCredential = new TenantCredential();
		          // The tenant-app id for the credential is taken from the request body, not from
		          // the path.
		          tenantCredential.setTenantAppId(view.getTenantAppId());
		          tenantCredential.setCredentialAlias("dellPKCS12TenantKey");
		          tenantCredential.setCredentialDesc(entityId);
		          tenantCredential.setCredentialName(credentialId);
		          tenantCredential.setStatus("A");
		          
		          // load(null) initialises an empty in-memory key store; setKeyEntry cannot be
		          // called on an uninitialised one. The CA's private key is stored under alias ca
		          // with its certificate as a one-element chain.
		          KeyStore ks = KeyStore.getInstance("JKS");
		          ks.load(null);
		          Certificate cert = ca.getCertificate();
		          ks.setKeyEntry("ca", ca.getKeyPairPrivateKey(), DCBAConstants.SSO_KEY_STORE_PASSWORD.toCharArray(), new Certificate[] {cert});
		          
		          ByteArrayOutputStream baos = new ByteArrayOutputStream();
		          // The store is serialised with the same constant password used for the key
		          // entry, and the resulting bytes become the credential content.
		          ks.store(baos, DCBAConstants.SSO_KEY_STORE_PASSWORD.toCharArray());
		          
		          tenantCredential.setCredentialContent(baos.toByteArray());	          
		          container.setTenantCredential(tenantCredential);
		          
		          // Create Federation
		          TenantFederation tenantFederation = new TenantFederation();
		          tenantFederation.setFederationName(federationName);
		          tenantFederation.setTenantAppId(view.getTenantAppId());
		          tenantFederation.setStatus("A");
		          tenantFederation.setFederationDesc(entityId);
		          // The metadata is built from the same CA, so the credential and the federation
		          // describe the same certificate.
		          tenantFederation.setMetadata(buildMetaData(ca, federationName));
		          container.setTenantFederation(tenantFederation);
		          
		          // remove CA from session
		          request.getSession().removeAttribute("SSO_CONFIG_" + param.getValue());
		        }
		     }
		 }
		 
		 // The saved container is mapped back, so the response shows what the service returned,
		 // with password-named values masked.
		 t = mapTenantAppContainerToView(tenantApplicationService.saveTenantApplication(container));
      }
      catch (AuthorizationException authEx)
      {
    	  return createErrorResponseWithStatus("", authEx, Status.FORBIDDEN);
      }
      catch (Throwable th)
      {
         String msg = "TenantApplicationResource:saveTenantApplication(tenantApp) :  occurred while saving tenantApplication: " + th.getMessage();
         log.error(msg);
         debugException(th, msg, log);
         return createErrorResponse(th);
      }
      return createResponse(t);
   }
   /**
    * Builds SAML metadata for the federation from the CA certificate. The subject DN is parsed
    * with BouncyCastle, and the first CN value becomes the display name passed to MetadataBuilder.
    * The resulting EntitiesDescriptor is serialised to an XML string. The subject must contain a
    * CN: with none, getRDNs returns an empty array, indexing it throws, and the caller answers
    * with a generic error.
    */
   private String buildMetaData(CA ca, String federationName) {
     X509Certificate cert = ca.getCertificate();
     BasicX509Credential credential = new BasicX509Credential();
     credential.setEntityCertificate(cert);
     
     X500Name x500name = new X500Name(cert.getSubjectDN().getName());
     RDN cn = x500name.getRDNs(BCStyle.CN)[0];
     String name = IETFUtils.valueToString(cn.getFirst().getValue());

     MetadataBuilder metadataBuilder = new MetadataBuilder();
     EntitiesDescriptor entitiesDesc = metadataBuilder.BuildObject(federationName, name, credential);
     String metadataString = SAMLUtil.xmlObject2String(entitiesDesc);

     return metadataString;
   }
   
   /**
    * This API converts the TenantApplicationView to TenantApplicationContainer
    * 
    * @param tenantAppView
    * @return TenantApplicationContainer
    * @throws Exception  - if app id is 0
    * @throws Exception  - if tenant app id is 0 on update
    * @throws Exception  - if tenant app parameter name is empty
    * @throws Exception  - if tenant app parameter value is empty
	 */
	private TenantApplicationContainer mapTenantAppViewToContainer(int tenantId, Integer tenantAppId, TenantApplicationView tenantAppView, boolean isCreate) throws Exception
	{
		// Validation happens before anything is built. An appId of 0 is always rejected; a
		// tenantAppId of 0 is rejected only on update. Each rejection is an
		// IllegalArgumentException, so the caller answers with a generic error, not 403.
		TenantApplicationContainer tenantAppContainer = new TenantApplicationContainer();
		
		if(tenantAppView.getAppId() == 0){
			throw new IllegalArgumentException("AppId cann't be empty");
		}
		if( !isCreate && tenantAppId == 0){
			throw new IllegalArgumentException("TenantAppId cann't be empty");
		}
		
		TenantApplication tenantApp = new TenantApplication();
		tenantApp.setApplicationId(tenantAppView.getAppId());
		tenantApp.setTenantId(tenantId);
		// On create this sets a null tenantAppId, which is what the service receives for a new
		// record.
		tenantApp.setTenantAppId(tenantAppId);
		tenantApp.setAppStatus(tenantAppView.getTenantAppStatus());
		// Every mapped tenant application and parameter gets version number 1, whatever the client
		// sent.
		tenantApp.setVersionNumber(1);
		tenantAppContainer.setTenantApp(tenantApp);
		
		// With no parameter views, the container's parameter list is left unset, which is why the
		// caller null-checks it.
		if(!(tenantAppView.getTenantAppParametersView() == null || tenantAppView.getTenantAppParametersView().isEmpty()))
		{
			List<TenantApplicationView.TenantApplicationParameterView> tenantAppParamsViewList = tenantAppView.getTenantAppParametersView();
			List<TenantApplicationParameter> tenantAppParamsList = new ArrayList<TenantApplicationParameter>();
			for(TenantApplicationView.TenantApplicationParameterView tenantAppParamView : tenantAppParamsViewList ){
				// Each parameter needs both a name and a value; a single empty entry rejects the
				// whole save.
				if(StringUtil.isEmpty(tenantAppParamView.getParamName())) {
					throw new IllegalArgumentException("Tenant app parameter name cann't be empty");
				}
				if(StringUtil.isEmpty(tenantAppParamView.getParamValue())) {
					throw new IllegalArgumentException("Tenant app parameter value cann't be empty");
				}
			    
				TenantApplicationParameter tenantAppParam = new TenantApplicationParameter();
				// Parameters take their tenant-app id from the view body, not from the path
				// argument used for the application itself.
				tenantAppParam.setTenantAppId(tenantAppView.getTenantAppId());
				// Only positive ids are carried over, so a parameter sent with id 0 is left
				// without an id.
				if(tenantAppParamView.getTenantAppParamId() > 0)
					tenantAppParam.setTenantApplicationParameterId(tenantAppParamView.getTenantAppParamId());
				tenantAppParam.setName(tenantAppParamView.getParamName());
				tenantAppParam.setValue(tenantAppParamView.getParamValue());
				// valueText is optional and is copied only when it is non-empty.
				if(!StringUtil.isEmpty(tenantAppParamView.getParamValueText()))
					tenantAppParam.setValueText(tenantAppParamView.getParamValueText());
				tenantAppParam.setVersionNumber(1);
				
				tenantAppParamsList.add(tenantAppParam);
			}
			tenantAppContainer.setParameters(tenantAppParamsList);
		}
		
		return tenantAppContainer;
	}

	/**
	* This API converts the TenantApplicationContainer to TenantApplicationView
    * 
    * @param tenantAppContainer
    * @return tenantAppView
    * @throws Exception 
	*/
	private TenantApplicationView mapTenantAppContainerToView(TenantApplicationContainer tenantAppContainer) throws Exception {
		// A null container, or one missing its tenant app, app or parameters, still yields a view;
		// the missing parts simply stay unset.
		TenantApplicationView tenantAppView = new TenantApplicationView();

		if (tenantAppContainer != null)
		{
			TenantApplication tenantApplication = tenantAppContainer.getTenantApp();
			if (tenantApplication != null)
			{
				tenantAppView.setTenantAppId(tenantApplication.getTenantAppId());
				tenantAppView.setAppId(tenantApplication.getApplicationId());
				tenantAppView.setTenantId(tenantApplication.getTenantId());
				tenantAppView.setTenantAppStatus(tenantApplication.getAppStatus());
			}

			Application app = tenantAppContainer.getApp();
			if (app != null)
			{
				tenantAppView.setAppName(app.getAppName());
			}

			List<TenantApplicationParameter> tenantAppParameters = tenantAppContainer.getParameters();
			if (tenantAppParameters != null && !tenantAppParameters.isEmpty()) {
				List<TenantApplicationView.TenantApplicationParameterView> tenantAppParamViewList = new ArrayList<TenantApplicationView.TenantApplicationParameterView>();

				for (TenantApplicationParameter tenantAppParameter : tenantAppParameters) {
					TenantApplicationView.TenantApplicationParameterView tenantAppParamView = new TenantApplicationView.TenantApplicationParameterView();
					tenantAppParamView.setTenantAppParamId(tenantAppParameter.getTenantApplicationParameterId());
					tenantAppParamView.setParamName(tenantAppParameter.getName());
					// Masking uses a case-sensitive substring test on the name. AdminPassword with
					// value x becomes ten asterisks, adminpassword is returned unmasked, and an
					// empty password value passes through unchanged.
					if (StringUtils.contains(tenantAppParameter.getName(), "Password")&& StringUtils.isEmpty(tenantAppParameter.getValue()) == false) {
						tenantAppParamView.setParamValue("**********");
					} else {
						tenantAppParamView.setParamValue(tenantAppParameter.getValue());
					}
					tenantAppParamView.setParamValueText(tenantAppParameter.getValueText());
					tenantAppParamViewList.add(tenantAppParamView);
				}
				tenantAppView.setTenantAppParametersView(tenantAppParamViewList);
			}
		}
		return tenantAppView;
	}

	/**
    * This API return tenant widget manager url.
    * 
    * @param tenantId - Tenant Id
    * @return Map of Widget Urls
	 */
	@GET
	@Produces("application/json")
	@Path("/{id}/widgetUrl")
	public Response getTenantWidgetUrl(@PathParam("id") Integer tenantId)	{
		// The READ_TENANT check runs before the try block, so its refusal carries a logged
		// message. The later tenant-scope refusal carries an empty one. Both are 403.
		if (!SecurityHelper.isOperationAuthorized(CrudOperations.READ_TENANT)) {
			String msg = "TenantResource:getTenantWidgetUrl :  user not authorized to invoke requested operation ";
			log.error(msg);
			Throwable th = new AuthorizationException(null);
			debugException(th, msg, log);
			return createErrorResponseWithStatus(msg, th, Status.FORBIDDEN);
		}

		Map<String,String> map = new HashMap<String,String>();
		Tenant tenant = null;
		try	{	
			if (null == tenantId) {
				throw new Exception("Tenant ID is null");
			}
			
			if (!SecurityHelper.isTenantAuthorized(tenantId)) {
				return createErrorResponseWithStatus("", new AuthorizationException("Tenant not authorized to invoke the requested operation"), Status.FORBIDDEN);
			}
			// Each of the three URLs is the resolver's URL for this tenant id, followed by
			// ;accountName=<tenant name>;emailAddress=<tenant email>. The results are stored under
			// three fixed keys.
			tenant = tenantService.getTenant(tenantId);
			String url = boomiAppsResolver.getSalesforceWidgetURL(tenantId.toString());
			url = url + ";accountName="+tenant.getTenantName()+";emailAddress="+tenant.getEmailAddress();
			map.put("SFDC_WIDGET_MANAGER_URL", url);
			
			url = null;
			url = boomiAppsResolver.getQuickBookDesktopWidgetURL(tenantId.toString());
			url = url + ";accountName="+tenant.getTenantName()+";emailAddress="+tenant.getEmailAddress();
			map.put("QB_DESKTOP_WIDGET_MANAGER_URL", url);
			
			url = null;
			url = boomiAppsResolver.getQuickBookOnlineWidgetURL(tenantId.toString());
			url = url + ";accountName="+tenant.getTenantName()+";emailAddress="+tenant.getEmailAddress();
			map.put("QB_ONLINE_WIDGET_MANAGER_URL", url);
			
		}
		catch (Throwable th)	{
			String msg = "TenantResource:getTenantWidgetUrl(id) : :  error occurred while retrieving getTenantWidgetUrl() info: " + th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(map);
	}

	
	/**
     * This API return tenant widget manager url for the given application.
     * 
     * @param tenantId - Tenant Id
     * @param appId - Application Id
     * @return Map with the widget url
	 */
	@GET
	@Produces("application/json")
	@Path("/{id}/widgetUrl/{appId}")
	public Response getTenantWidgetUrl(@PathParam("id") Integer tenantId, 
			@PathParam("appId") Integer appId) 
	{
		// Uses the same two-stage authorization as the endpoint above: operation permission first,
		// then tenant scope inside the try block.
		if (!SecurityHelper.isOperationAuthorized(CrudOperations.READ_TENANT)) 
		{
			String msg = "TenantResource:getTenantWidgetUrl :  user not authorized to invoke requested operation ";
			log.error(msg);
			Throwable th = new AuthorizationException(null);
			debugException(th, msg, log);
			return createErrorResponseWithStatus(msg, th, Status.FORBIDDEN);
		}

		Map<String,String> map = new HashMap<String,String>();
		Tenant tenant = null;
		String url = null;
		try
		{	
			if (null == tenantId) 
			{
				throw new Exception("Tenant ID is null");
			}
			
			if (!SecurityHelper.isTenantAuthorized(tenantId))
			{
				return createErrorResponseWithStatus("", new AuthorizationException("Tenant not authorized to invoke the requested operation"), Status.FORBIDDEN);
			}
			tenant = tenantService.getTenant(tenantId);
			// appIds 3 and 4 share the first resolver method, and 5 and 6 use the other two. Any
			// other id leaves the map empty, so the response succeeds with no URL entry. A
			// populated map holds exactly one entry under the key URL. A null appId fails when it
			// is unboxed for the switch and is answered by the generic error path.
			switch(appId)
			{
				case 3:
				case 4:
					url = boomiAppsResolver.getSalesforceWidgetURL(tenantId.toString());
					url = url + ";accountName="+tenant.getTenantName()+";emailAddress="+tenant.getEmailAddress();
					map.put("URL", url);
					break;
					
				case 5:
					url = boomiAppsResolver.getQuickBookDesktopWidgetURL(tenantId.toString());
					url = url + ";accountName="+tenant.getTenantName()+";emailAddress="+tenant.getEmailAddress();
					map.put("URL", url);
					break;
					
				case 6:
					url = boomiAppsResolver.getQuickBookOnlineWidgetURL(tenantId.toString());
					url = url + ";accountName="+tenant.getTenantName()+";emailAddress="+tenant.getEmailAddress();
					map.put("URL", url);
					break;
					
				default:
					break;
			}			
		}
		catch (Throwable th)
		{
			String msg = "TenantResource:getTenantWidgetUrl(id) : :  error occurred while retrieving getTenantWidgetUrl() info: " + th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(map);
	}


	
	/**
     * This API returns a sfdc user for given tenantId and user name.
     * 
     * @param tenantId - Tenant Id
     * @param userName - Sfdc User name which needs to get
     * @return Map of user entries
	 */
	 @GET
	 @Produces("application/json")
	 @Path("/{id}/sfUsers/{sfUserName}")
	 public Response getSFUser(@PathParam("id") Integer tenantId, 
			@PathParam("sfUserName") String userName)
	 {
		 // Uses the same two-stage authorization as the widget endpoints. The permission refusal
		 // here is logged with a message.
		 if (!SecurityHelper.isOperationAuthorized(CrudOperations.READ_TENANT))
		 {
			 String msg = "TenantResource:getSFUser :  user not authorized to invoke requested operation ";
			 log.error(msg);
			 Throwable th = new AuthorizationException(null);
			 debugException(th, msg, log);
			 return createErrorResponseWithStatus(msg, th, Status.FORBIDDEN);
		 }
	   
		 MapRespone map = new MapRespone();
		 try 
		 {	
			 if (null == tenantId) 
			 {
				 throw new Exception("Tenant ID is null");
			 }
			  
			 if (!SecurityHelper.isTenantAuthorized(tenantId))
			 {
				 return createErrorResponseWithStatus("", new AuthorizationException("Tenant not authorized to invoke the requested operation"), Status.FORBIDDEN);
			 }
			 // The tenant is looked up before the connector is asked; the connector then searches
			 // by user name within this tenant id.
			 tenantService.getTenant(tenantId);
			 map = sfdcConnector.getSFUserByUserName(userName, tenantId);
		 }
		 catch (Throwable th)
		 {
			 String msg = "TenantResource:getSFUser(id) : :  error occurred while retrieving getSFUser() info: " + th.getMessage();
			 log.error(msg);
			 debugException(th, msg, log);
			 return createErrorResponse(th);
		 }
	   
		 return createResponse(map);
	 }
	 
	/**
     * This API returns list of sfdc users for given tenantId.
     * 
     * @param tenantId - Tenant Id
     * @return List of MapRespone object for each user entries
	 */
	@GET
	@Produces("application/json")
	@Path("/{id}/sfUsers")
	public Response getSFUsers(@PathParam("id") Integer tenantId) 
	{
		// Uses the same two-stage authorization as getSFUser, except that the whole user list is
		// returned.
		if (!SecurityHelper.isOperationAuthorized(CrudOperations.READ_TENANT)) 
		{
			String msg = "TenantResource:getSFUsers :  user not authorized to invoke requested operation ";
			log.error(msg);
			Throwable th = new AuthorizationException(null);
			debugException(th, msg, log);
			return createErrorResponseWithStatus(msg, th, Status.FORBIDDEN);
		}	
		List<MapRespone> list = new ArrayList<MapRespone>();
		try
		{	
			if (null == tenantId) { throw new Exception("Tenant ID is null"); }
			  
			if (!SecurityHelper.isTenantAuthorized(tenantId))
			{
				return createErrorResponseWithStatus("", new AuthorizationException("Tenant not authorized to invoke the requested operation"), Status.FORBIDDEN);
			}
			tenantService.getTenant(tenantId);
			// The connector returns one MapRespone per user for this tenant, and the list is
			// returned as received.
			list = sfdcConnector.getSFUsers(tenantId);
		}
		catch (Throwable th)
		{
			String msg = "TenantResource:getSFUser(id) : :  error occurred while retrieving getSFUser() info: " + th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}	
		return createResponse(list);
	}


	public void setTenantService(TenantService service){
		this.tenantService = service;		
	}
	
	public void setBoomiAppsResolver(BoomiAppsResolver boomiAppsResolver){
		this.boomiAppsResolver = boomiAppsResolver;	
	}

	/**
	 * @return the sfdcConnector
	 */
	public SFDCConnector getSfdcConnector() {
		return sfdcConnector;
	}

	/**
	 * @param sfdcConnector the sfdcConnector to set
	 */
	public void setSfdcConnector(SFDCConnector sfdcConnector) {
		this.sfdcConnector = sfdcConnector;
	}

}
