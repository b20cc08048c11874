/*
 * Serves a GET endpoint that lists applications for a requested tenant, and only callers that
 * SecurityHelper identifies as the DCBA tenant may use it. The handler checks the tenantId query
 * parameter and fetches every application container from ApplicationService. It keeps the
 * containers that match whether the requested tenant is the DCBA tenant, and maps each one to an
 * ApplicationView through mapAppContainerToView. Authorization failures become a FORBIDDEN
 * response; any other failure is logged and turned into an error response by the inherited
 * AbstractResource helpers.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ApplicationView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ApplicationView.ApplicationParameterNewView;
import com.selnenia.dcba.platform.entitymanagement.service.ApplicationService;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriInfo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Path("/applications")
@Service
@Scope("perrequest")
public class ApplicationResource extends AbstractResource {
	private static final DellLogger log = new DellLogger(ApplicationResource.class);

	@Context
	private ApplicationService applicationService;
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getApplications(@Context UriInfo uriInfo) {
		// The list is built inside the try block and returned only when nothing is thrown, so a
		// failure never yields a partial list.
		List<ApplicationView> applicationViews = new ArrayList<>();
		try {
			// ensure client is specifically a DCBA tenant since this operation does not apply to normal
			// tenants
			if (!SecurityHelper.isDCBATenant()) {
				throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
			}
			
			// A missing or empty tenantId leaves the value at -1, which the check below rejects. A
			// non-numeric one such as "abc" raises IllegalArgumentException. Both cases reach the
			// generic Throwable handler rather than the FORBIDDEN branch.
			String tenantIdStr = uriInfo.getQueryParameters().getFirst("tenantId");
			int tenantId = -1;
			if (!StringUtil.isEmpty(tenantIdStr)) {
				try {
					tenantId = Integer.parseInt(tenantIdStr);
				} catch (NumberFormatException nfex) {
					throw new IllegalArgumentException(
						"Invalid tenant id format. Tenant id must be integer");
				}
			}
			// Zero and negative ids are rejected along with the -1 default.
			if(tenantId <=0)
				throw new Exception("Invalid tenantId");
	    
			List<ApplicationContainer> appContainerList = applicationService.getApplications();
			if (appContainerList != null && !appContainerList.isEmpty()) {
				for (ApplicationContainer appContainer : appContainerList) {
					// The two conditions below never both hold. For the DCBA tenant id only the
					// platform application is kept, and for any other tenant every application
					// except the platform one is kept. With containers for the platform app plus
					// two others, the DCBA tenant id yields one entry and any other id yields two.
					if(tenantId != DCBAConstants.DCBA_TENANT_ID && appContainer.getApp().getAppId()!=DCBAConstants.DCBA_PLATFORM_APPID) //not dcba tenant
						applicationViews.add(mapAppContainerToView(appContainer));
					if(tenantId==DCBAConstants.DCBA_TENANT_ID && appContainer.getApp().getAppId()==DCBAConstants.DCBA_PLATFORM_APPID) //dcba tenant
						applicationViews.add(mapAppContainerToView(appContainer));
				}
			}
			
		} catch(AuthorizationException authEx) {
			// AuthorizationException is caught before Throwable so it maps to FORBIDDEN; the
			// broader clause would otherwise handle it as a generic error.
			return createErrorResponseWithStatus("", 
					authEx, Status.FORBIDDEN);
		} catch (Throwable th) {
			String msg = "ApplicationResource:getApplications() :  Error occurred while retrieving application details: "
					+ th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return AbstractResource.createResponse(applicationViews);
	}
	
	/**
	 * Copies the application, type and parameter fields into a flat view, copying each part only
	 * when it is present, so a container without a type leaves those view fields unset. An empty
	 * parameter list leaves the parameter views unset rather than set to an empty list.
	 */
	private ApplicationView mapAppContainerToView(ApplicationContainer appContainer) throws Exception {
		ApplicationView appView = new ApplicationView();
		if(appContainer != null) {
			Application application = appContainer.getApp();
			if(application != null) {
				appView.setAppId(application.getAppId());
				appView.setAppName(application.getAppName());
			}
			ApplicationType appType = appContainer.getAppType();
			if(appType != null) {
				appView.setAppTypeId(appType.getAppTypeId());
				appView.setAppTypeName(appType.getName());
			}
			List<ApplicationParameter> appParameters = appContainer.getAppParameters();
			if(appParameters != null && !appParameters.isEmpty()) {
				List<ApplicationParameterNewView> appParamViewList = new ArrayList<>();
				for (ApplicationParameter appParameter : appParameters) {
					ApplicationParameterNewView appParamView = new ApplicationParameterNewView();
					appParamView.setAppParamId(appParameter.getAppParamId());
					appParamView.setParamName(appParameter.getParameterName());
					appParamView.setParamValue(appParameter.getParameterValue());
					appParamView.setParamValueText(appParameter.getParameterValueText());
					appParamViewList.add(appParamView);
				}
				appView.setAppParametersView(appParamViewList);
			}
		}
		return appView;
	}
}
