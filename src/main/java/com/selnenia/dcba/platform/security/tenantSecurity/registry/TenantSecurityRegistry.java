/*
 * Keeps two concurrent maps, one of TenantSecurity objects and one of TenantSecurityContext
 * objects, keyed by the decimal string of the tenant ID, and keeps them in step: registration
 * writes to both and removal deletes from both. A shared instance comes from a lazy holder class,
 * and as a Spring ApplicationListener the registry registers a fresh entry on creation events and
 * removes it on destroy events. Listing walks the keys and can leave out expired tenants.
 */
package com.selnenia.dcba.platform.security.tenantSecurity.registry;

import com.selnenia.dcba.platform.security.tenantSecurity.TenantSecurity;
import com.selnenia.dcba.platform.security.tenantSecurity.context.TenantSecurityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.util.Assert;

public class TenantSecurityRegistry  implements ITenantSecurityRegistry, ApplicationListener{
	
	protected final Log logger = LogFactory.getLog(TenantSecurityRegistry.class); 
	/**
	 * Keys are Integer.toString(tenantId), so tenant 42 is stored under "42"; lookups with "042"
	 * or " 42" find nothing.
	 */
	private final Map<String,TenantSecurity>        tenantSecuritys          = new ConcurrentHashMap<String,TenantSecurity>();
    /**
     * Uses the same keys as tenantSecuritys; entries are added and removed together with their
     * TenantSecurity.
     */
    private final Map<String,TenantSecurityContext> tenantSecurityContexts   = new ConcurrentHashMap<String,TenantSecurityContext>();
	
	/**
     * <code>InitializationOnDemandHolder</code> that is duly initialized by the
     * <code>ClassLoader</code> before {@link TenantSecurityRegistry#getRegistry} is
     * called.
     */
	private static class IntiailizationOnDemandClassHolder {
        /**
         * The JVM creates this once, when the holder class is first initialized by getRegistry,
         * and class initialization makes that thread-safe without locking.
         */
        private static final TenantSecurityRegistry instance = new TenantSecurityRegistry();
    }

    /**
     * Returns the singleton instance of this
     * <code>{@link TenantSecurityRegistry}</code>.
     * 
     * @return the Registry
     */
    public static TenantSecurityRegistry getRegistry() {
        return IntiailizationOnDemandClassHolder.instance;
    }
    
	public List<TenantSecurity> getAllTenantSecuritys() {
		  // The no-argument form includes expired tenants.
		  return getAllTenantSecuritys(true);
	}
	  
	public List<TenantSecurity> getAllTenantSecuritys(
			boolean includeExpiredTenantSecuritys) {
		  if( tenantSecuritys == null){
			  return Collections.emptyList();
		  }
		  	
		  // Iterating a ConcurrentHashMap key set is weakly consistent: concurrent registrations
		  // or removals may or may not appear, and no ConcurrentModificationException is thrown.
		  List<TenantSecurity> list = new ArrayList<TenantSecurity>(tenantSecuritys.size());
		  for(Iterator<String> it=tenantSecuritys.keySet().iterator();it.hasNext();) {
			  String strTenantId =it.next();
			  // fails on keys that are not numeric tenant IDs
			  Integer.parseInt(strTenantId);
			  TenantSecurity tenantSecurity = getTenantSecurity(strTenantId);
			  // A key removed between iteration and lookup yields null and is skipped.
			  if ( tenantSecurity == null ){
				  continue;
			  }
			  // For example, with includeExpiredTenantSecuritys false, a tenant whose status is
			  // -100 is left out.
			  if ( ( includeExpiredTenantSecuritys || !tenantSecurity.isExpired() )  ){
					  list.add(tenantSecurity);				  
			  }
		  }
		  return list;   
	}

	/**
	 * Gets the TenantSecurity for the indicated tenant ID. Does not take into
	 * account whether or not the TenantSecurity has expired.
	 * 
	 * @param tenantId the tenant ID contained in the <code>TenantSecurity</code>
	 *        
	 * @return the associated <code>TenantSecurity</code>
	 *         
	 */
	public TenantSecurity getTenantSecurity(String tenantId) {
		// Assert.hasText throws IllegalArgumentException for null, empty or whitespace-only IDs.
		Assert.hasText(tenantId, "TenantSecurityId required as per interface contract");
		return tenantSecuritys.get(tenantId);
	}
	  
	public TenantSecurityContext getTenantSecurityContext(String tenantId) {
		Assert.hasText(tenantId, "TenantSecurityId required as per interface contract");
		return tenantSecurityContexts.get(tenantId);
	  	}
	
	  
	  /**
	    * 
	    * {@inheritDoc} Handles <code>TenantSecurityDestroyedEvent</code>s and
	    * <code>TenantSecurityCreationEvent</code>s.
	    */
	  public void onApplicationEvent(ApplicationEvent event) {
	        // The casts pick the typed overloads at compile time; other event types are ignored.
	        if (event instanceof TenantSecurityDestroyedEvent) {
	            onApplicationEvent(( TenantSecurityDestroyedEvent) event);
	        } else if (event instanceof TenantSecurityCreationEvent) {
	            onApplicationEvent((TenantSecurityCreationEvent) event);
	        }
	 }
	  

	  public void onApplicationEvent( TenantSecurityDestroyedEvent event) {
		  String tenantId = event.getTenantId();
		  removeTenantSecurity(tenantId);
	  }	
	  
	  public void onApplicationEvent( TenantSecurityCreationEvent event) {
		   int tenantId = event.getTenantId();
		   // No principal travels with the event; registration uses the principal only in its
		   // debug message.
		   registerNewTenantSecurity(tenantId,null);		   
	}	
	  
	  /* (non-Javadoc)
	   * @see com.selnenia.dcba.platform.security.tenantSecurity.registry.ITenantSecurityRegistry#refreshLastRequest(java.lang.String)
	   */
	  public void refreshLastRequest(String tenantID) {
		  Assert.hasText(tenantID, "TenantSecurityId required as per interface contract");
		  // Validates the ID and performs a lookup whose result is discarded; no state changes.
		  getTenantSecurity(tenantID);
	}
	  
	  /* (non-Javadoc)
	   * @see com.selnenia.dcba.platform.security.tenantSecurity.registry.ITenantSecurityRegistry#registerNewTenantSecurity(int, java.lang.Object)
	   */
	  public void registerNewTenantSecurity(int tenantId, Object principal) {
		  if (logger.isDebugEnabled()) {
	            logger.debug("Registering session " + tenantId + ", for principal " + principal);
	        }
		String strTenantId = Integer.toString(tenantId);
	    // An existing entry is removed from both maps first, so re-registration always stores new
	    // TenantSecurity and context objects.
	    if (getTenantSecurity(strTenantId) != null) {
	            // is this possible? But we will remove it in case
	            // the strTenantId is reused
	    		strTenantId  = Integer.toString(tenantId);
	    		removeTenantSecurity(strTenantId);
	    }
	    TenantSecurity ts = new TenantSecurity(tenantId);
	    // populateContent fills the domain name; the context gets the same ID so lookups through
	    // it target this tenant.
	    ts.populateContent();
	    TenantSecurityContext tsc = new TenantSecurityContext(tenantId);
	  
	    // The TenantSecurity is stored before its context, so a concurrent reader can briefly find
	    // the tenant without a context.
	    tenantSecuritys.put(strTenantId,ts);
	    tenantSecurityContexts.put(strTenantId, tsc);
	  }
		  
	  /**
	   *  Placeholder for loading a tenant's data source; always returns null.
	   * @param tenantId
	   * @return
	   */
	  private DataSource getTenantDataSource(int tenantId){
		  return null;
	  }
	  /* (non-Javadoc)
	   * @see com.selnenia.dcba.platform.security.tenantSecurity.registry.ITenantSecurityRegistry#removeTenantSecurity(java.lang.String)
	   */
	  public void removeTenantSecurity(String tenantId) {
		    Assert.hasText(tenantId, "TenantSecurityId required as per interface contract");
	        TenantSecurity tenant = getTenantSecurity(tenantId);

	        // An unknown ID is a no-op, and the context map is left untouched in that case.
	        if (tenant == null) {
	            return;
	        }

	        if (logger.isDebugEnabled()) {
	            logger.debug("Removing session " + tenantId + " from set of registered tenants");
	        }

	        // Removal follows the same order as registration, TenantSecurity first, then its
	        // context.
	        tenantSecuritys.remove(tenantId);
	        tenantSecurityContexts.remove(tenantId);	        
	  }
}
