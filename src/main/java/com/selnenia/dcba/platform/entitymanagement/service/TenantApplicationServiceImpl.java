/*
 * Loads tenant application records through the DAOs and wraps each one in a
 * TenantApplicationContainer that also carries its application, application type, tenant
 * parameters and application parameters. Saving runs in a fixed order. It runs the matching
 * "before" executors, then writes the application type, application, tenant application and both
 * parameter lists so that each generated id flows into the next record. It then stores the
 * attached federation and credential, and finally runs the deferred "after" executors against the
 * saved result. The read methods share one builder, containerFor, which issues four further DAO
 * lookups per tenant application.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationParameterDao;
import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationTypeDao;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationParameterDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;
import com.selnenia.dcba.platform.security.federation.service.TenantCredentialService;
import com.selnenia.dcba.platform.security.federation.service.TenantFederationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TenantApplicationServiceImpl extends AbstractDCBAService implements TenantApplicationService {
    private static final Log log =  LogFactory.getLog(TenantApplicationServiceImpl.class);
    private TenantApplicationDao tenantApplicationDao;
    private TenantApplicationParameterDao tenantApplicationParameterDao;
    private ApplicationDao applicationDao;
    private ApplicationTypeDao applicationTypeDao;
    private ApplicationParameterDao applicationParameterDao;
    private ExecutorService executorService;
    
    /**
     * Field-injected by Spring, and the public setter below can also replace it. The federation
     * and credential services are used only by the save and credential lookup paths.
     */
    @Autowired
    private TenantFederationService tenantFederationService;
    
 	@Autowired
    private TenantCredentialService tenantCredentialService;
    
    
    public TenantFederationService getTenantFederationService() {
		return tenantFederationService;
	}


	public void setTenantFederationService(
			TenantFederationService tenantFederationService) {
		this.tenantFederationService = tenantFederationService;
	}

	
	public TenantCredentialService getTenantCredentialService() {
		return tenantCredentialService;
	}


	public void setTenantCredentialService(
			TenantCredentialService tenantCredentialService) {
		this.tenantCredentialService = tenantCredentialService;
	}


    /**
     * Runs in a read-only transaction, or joins an existing one. The DAO row is passed straight to
     * containerFor, which dereferences it.
     */
    @Transactional(readOnly = true,  propagation = Propagation.REQUIRED)
    public TenantApplicationContainer getTenantApplicationById(Integer id) {
        if (log.isDebugEnabled()) {
            log.debug("getting all TenantApplication[" + id + "]");
        }
        TenantApplication tenantApp = tenantApplicationDao.getById(id);

        if (log.isDebugEnabled()) {
            log.debug("returning all TenantApplication[" + id + "]");
        }
        return containerFor(tenantApp);
    }

    @Transactional(readOnly = true,  propagation = Propagation.REQUIRED)
    public List<TenantApplicationContainer> getTenantApplications() {
        if (log.isDebugEnabled()) {
            log.debug("getting all TenantApplications");
        }
        List<TenantApplication> tenantApps = tenantApplicationDao.getTenantApplications();

        if (log.isDebugEnabled()) {
            log.debug("returning all TenantApplications");
        }
        // CollectionUtils.collect applies the transformer to each element and returns a new raw
        // collection, hence the unchecked cast. Each element costs four extra DAO reads inside
        // containerFor.
        return (List<TenantApplicationContainer>)CollectionUtils.collect(tenantApps, new TransformTenantApplicationToContainer());
    }

    @Transactional(readOnly = true,  propagation = Propagation.REQUIRED)
    public List<TenantApplicationContainer> getTenantApplications(int tenantId) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("getting all TenantApplications by id [%d]", tenantId));
        }
        List<TenantApplication> tenantApps = tenantApplicationDao.getTenantApplications(tenantId);

        if (log.isDebugEnabled()) {
            log.debug(String.format("returning all TenantApplications by id [%d]", tenantId));
        }
        return (List<TenantApplicationContainer>)CollectionUtils.collect(tenantApps, new TransformTenantApplicationToContainer());
    }

    @Transactional(readOnly = true,  propagation = Propagation.REQUIRED)
    public List<TenantApplicationContainer> getTenantApplicationsByStatus(int tenantId, char status) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("getting all TenantApplications by id [%d] and status[%s]", tenantId,status));
        }
        // Status is a single char. It is formatted with %s in the debug lines, so 'A' logs as A.
        List<TenantApplication> tenantApps = tenantApplicationDao.getTenantApplicationsByStatus(tenantId, status);

        if (log.isDebugEnabled()) {
            log.debug(String.format("returning all TenantApplications by id [%d] and status[%s]", tenantId,status));
        }
        return (List<TenantApplicationContainer>)CollectionUtils.collect(tenantApps, new TransformTenantApplicationToContainer());
    }

    /**
     * Runs inside one required transaction, so a RuntimeException thrown by an executor, a DAO or
     * the wrapped federation or credential calls propagates out of the whole save. Callers get
     * back the freshly built container, not the one they passed in.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public TenantApplicationContainer saveTenantApplication(TenantApplicationContainer container){


        List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();

        // A null tenantAppId marks a new record. This flag selects the create or the update flags
        // on every executor.
        boolean isCreation = container.getTenantApp().getTenantAppId() == null;

        List<ExecutorContainer> executors = new ArrayList<ExecutorContainer>();
        // The id on the tenant application wins, then the id of the attached application,
        // otherwise null. For example, tenantApp.applicationId null with app.appId 7 gives 7. If
        // both are null, only the TENANT_APP executors below are gathered.
        Integer applicationId =
                (null != container.getTenantApp().getApplicationId()) ? container.getTenantApp().getApplicationId()
                        : ((container.getApp() == null) ? null : container.getApp().getAppId());

        if (null != applicationId) {
            executors.addAll(executorService.getExecutorsForApplicationId(applicationId));
        }

        // The application-specific executors and those registered for object type TENANT_APP are
        // concatenated with no de-duplication.
        executors.addAll(executorService.getExecutorsByCriteria(
                Arrays.asList(FindByCriteria.equal("objectType", "TENANT_APP"))));

        for (ExecutorContainer c : executors) {
            // Because of the else-if, an executor flagged both before and after for the same
            // operation runs only in the before phase. Before-executors see the incoming container
            // before anything is written.
            if ((c.getExecutor().isBeforeCreate() && isCreation) ||
                    (c.getExecutor().isBeforeUpdate() && !isCreation)) {
                c.asExecutionEnvironment("saveTenantApplication:" + c.getExecutor().getExecutorType(), this, container).execute();
            }
            else if ((c.getExecutor().isAfterCreate() && isCreation) ||
                    (c.getExecutor().isAfterUpdate() && !isCreation)){
                postProcessingExecutors.add(c);
            }

        }

        // Here the container is split into its parts. The private overload below persists them and
        // rebuilds a container with the saved entities.
        TenantApplicationContainer tenantAppContainer = saveTenantApplication(container.getTenantApp(),
                container.getParameters(), container.getAppParameters(), container.getApp(), container.getAppType());
        
        // Save the federation and credential associated with the tenant application
        TenantFederation federation = container.getTenantFederation();
        TenantCredential tc = container.getTenantCredential();
        
        // Both records are stamped with the tenantAppId that was just generated or kept. Checked
        // exceptions are wrapped in RuntimeException so that they leave this method unchecked
        // through the transactional boundary.
        try{
	        if(federation != null) {
	        	federation.setTenantAppId(tenantAppContainer.getTenantApp().getTenantAppId());
	        	tenantFederationService.createOrUpdateFederation(federation);
	        }
	        
	        if(tc != null) {
	        	tc.setTenantAppId(tenantAppContainer.getTenantApp().getTenantAppId());
	        	tenantCredentialService.createOrUpdateFederation(tc);
	        }

        } catch(Exception ex) {
        	throw new RuntimeException(ex);
        }


        // After-executors receive the saved container, so they see generated ids. Where a part was
        // not supplied, that part is null.
        for (ExecutorContainer e : postProcessingExecutors) {
             e.asExecutionEnvironment("saveTenantApplication:" + e.getExecutor().getExecutorType(), this, tenantAppContainer).execute();
        }

        return tenantAppContainer;
    }

    public void setApplicationDao(ApplicationDao applicationDao) {
        this.applicationDao = applicationDao;
    }

    public void setApplicationParameterDao(ApplicationParameterDao applicationParameterDao) {
        this.applicationParameterDao = applicationParameterDao;
    }

    public void setApplicationTypeDao(ApplicationTypeDao applicationTypeDao) {
        this.applicationTypeDao = applicationTypeDao;
    }

    public void setExecutorService(ExecutorService executorService){
        this.executorService = executorService;
    }


    public void setTenantApplicationDao(TenantApplicationDao tenantApplicationDao) {
        this.tenantApplicationDao = tenantApplicationDao;
    }

    public void setTenantApplicationParameterDao(TenantApplicationParameterDao tenantApplicationParameterDao) {
        this.tenantApplicationParameterDao = tenantApplicationParameterDao;
    }


    /**
     * The tenant application's applicationId drives two lookups: the Application, whose
     * applicationTypeId then gives the type, and the application parameters. Tenant parameters are
     * fetched by tenantAppId.
     */
    private TenantApplicationContainer containerFor(TenantApplication tenantApp) {
        Application app = applicationDao.getById(tenantApp.getApplicationId());
        ApplicationType type = applicationTypeDao.getById(app.getApplicationTypeId());
        List<TenantApplicationParameter> parameters = tenantApplicationParameterDao.getByTenantAppId(tenantApp.getTenantAppId());
        List<ApplicationParameter> appParameters = applicationParameterDao.getByAppId(tenantApp.getApplicationId());
        return new TenantApplicationContainer (tenantApp,app, type,appParameters, parameters);
    }

    /**
     * The write order is fixed: type, then application, then tenant application, then parameters.
     * Each later record needs the id that the earlier save returned.
     */
    private TenantApplicationContainer saveTenantApplication(TenantApplication tenantApp,List<TenantApplicationParameter> parameters,
                                                  List<ApplicationParameter> appParameters, Application application, ApplicationType applicationType) {
        TenantApplication newTenantApp = null;
        Application newApplication = null;
        ApplicationType newApplicationType = null;
        List<TenantApplicationParameter> newParameters = null;
        List<ApplicationParameter> newAppParameters = null;

        // A non-null type requires a non-null application, because the saved type id is copied
        // onto it before the application itself is saved.
        if (applicationType != null) {
            newApplicationType = applicationTypeDao.save(applicationType);
            application.setApplicationTypeId(newApplicationType.getAppTypeId());
        }

        if (application != null){
             newApplication = applicationDao.save(application);
        }

        if (log.isDebugEnabled()) {
            log.debug(String.format("saving TenantApplication: %s", tenantApp));
        }

        // When no application is supplied, tenantApp keeps whatever applicationId it already had.
        if (newApplication != null) {
            tenantApp.setApplicationId(newApplication.getAppId());
        }
        newTenantApp = tenantApplicationDao.saveTenantApplication(tenantApp);
        if (log.isDebugEnabled()) {
            log.debug(String.format("saved TenantApplication: %s", tenantApp));
        }

        if (parameters != null) {
            for (TenantApplicationParameter tenantApplicationParameter : parameters) {
                // Every tenant parameter is re-pointed at the saved tenant application's id, which
                // covers parameters sent with a new, still id-less record.
                tenantApplicationParameter.setTenantAppId(newTenantApp.getTenantAppId());
            }

            if (log.isDebugEnabled()) {
                log.debug(String.format("saving TenantApplicationParameters: %s", parameters));
            }
            newParameters = tenantApplicationParameterDao.saveTenantApplicationParameters(parameters);
            if (log.isDebugEnabled()) {
                log.debug(String.format("saved TenantApplicationParameters: %s", newParameters));
            }
        }

        if (appParameters != null) {
            for (ApplicationParameter applicationParameter : appParameters) {
                // The id comes from the saved tenant application. That is the new application's id
                // when one was saved above, otherwise the pre-existing applicationId.
                applicationParameter.setAppId(newTenantApp.getApplicationId());
            }

            if (log.isDebugEnabled()) {
                log.debug(String.format("saving ApplicationParameters: %s", appParameters));
            }
            newAppParameters = applicationParameterDao.saveApplicationParameters(appParameters);
            if (log.isDebugEnabled()) {
                log.debug(String.format("saved ApplicationParameters: %s", newAppParameters));
            }
        }

        // Any part that was not passed in stays null in the result. Saving only a tenant
        // application yields a container whose app, type and parameter lists are all null.
        return new TenantApplicationContainer(newTenantApp,newApplication, newApplicationType, newAppParameters, newParameters);
    }
    
    
    /**
     * Adapts containerFor to commons-collections' raw Transformer interface for the three list
     * getters. Being an inner class, it reaches the outer DAOs.
     */
    private final class TransformTenantApplicationToContainer implements Transformer {
        public Object transform(Object object) {
            TenantApplication app = (TenantApplication) object;
            return containerFor(app);
        }
    }
    

    public TenantApplicationContainer getTenantApplication(int tenantId,int appId) {
    	// The lookup uses the tenant id and application id pair rather than tenantAppId. The
    	// result goes straight into containerFor.
    	TenantApplication tenantApp = tenantApplicationDao.getByTenantIdAndAppId(tenantId, appId);
 		return containerFor(tenantApp);
    }

    public TenantCredential getApplicationSSOCredential(Integer tenantAppId) {
    	// This is a pass-through keyed by tenantAppId.
    	return tenantCredentialService.getCredentialByTenantAppId(tenantAppId);
    }


	@Override
	public String getTenantApplicationsParam(int tenantId, int appId, String paramName) {

		// Two steps: it resolves the tenantAppId from the tenant and application pair, then asks
		// the parameter DAO for the value stored under paramName.
		TenantApplication tenantApplication = tenantApplicationDao.getByTenantIdAndAppId(tenantId, appId);
		return tenantApplicationParameterDao.getByTenantAppIdParamName(tenantApplication.getTenantAppId(), paramName);
	}
    
}
