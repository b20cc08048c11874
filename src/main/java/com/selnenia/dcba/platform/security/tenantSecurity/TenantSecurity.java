/*
 * Holds one tenant's settings (ID, domain name, enabled flag, content store directory, type, key
 * store, data source and a numeric status) as plain mutable fields with accessors.
 * TenantSecurityRegistry builds each entry through the single-argument constructor and then calls
 * populateContent, so a registered tenant starts disabled, with no content directory, and with
 * only the domain name filled in. Expiry is not stored separately; isExpired works it out from the
 * status value alone.
 */
package com.selnenia.dcba.platform.security.tenantSecurity;

import com.selnenia.dcba.platform.security.multitenancy.AuthenticationDomain;

import java.security.KeyStore;

import javax.sql.DataSource;

/**
 * Represents the details about a tenant which is registered in the
 * TenantSecurityRegistry.
 * <p>
 * When an <code>TenantSecurity</code> has expired, {@link #isExpired()} will return <code>true</code>.
 * </p>
 * 
 *
 */

public class TenantSecurity implements ITenantSecurity {
	
	private String name;	
	private String tenantDomainName;
	private int tenantId;
	/**
	 * Package-private and null until setDataSource is called; nothing in this class looks a data
	 * source up.
	 */
	DataSource dataSource = null;
	/**
	 * Defaults to CUSTOMER, so a tenant whose type is never set still reports a non-null type.
	 */
	private TenantType tenantType = TenantType.CUSTOMER;
	private AuthenticationDomain authenticationDomain;
	private String contentStoreDir = null;
	private String dataEndPoints = null;
	private KeyStore keyStore;
	private boolean enabled = false;	
	/**
	 * Starts at 0, so a new tenant counts as not expired until setStatus(-100) is called.
	 */
	private int status = 0;
	
	public TenantSecurity (int tenantId,String tenantDomainName, boolean enable, String rootContentStoreDir){
		this.tenantDomainName =tenantDomainName;
		this.tenantId = tenantId;
		this.enabled = enable;
		this.contentStoreDir = rootContentStoreDir;
	}
	
	/**
	 * Delegates with a null domain, enabled false and a null content directory; callers must set
	 * the domain afterwards, as the registry does through populateContent.
	 */
	public TenantSecurity (int tenantId) {
		this(tenantId,null,false,null);
	}
	
	/**
	 * Fills in the tenant content; currently only sets a placeholder domain name.
	 */
	public void populateContent(){
		setTenantDomainName("domainName");
	}

	public String getTenantDomainName() {
		return tenantDomainName;
	}	

	public boolean isEnabled() {
		return enabled;
	}
	
	protected String getRootContentStoreDir() {
		return contentStoreDir;
	}

	public int getTenantId() {
		return tenantId;
	
	}
	
	public int getStatus() {
        return status;
    }

	protected void setRootContentStoreDir(String dir) {
		this.contentStoreDir = dir;
        		
    }

	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
    }

	public void setTenantDomainName(String tenantDomainName) {
		this.tenantDomainName = tenantDomainName;
    }
	
    public KeyStore getKeyStore() {
        return this.keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }
	  
    public void setStatus(int status) {
        this.status = status;
    }

	/**
	 * Only the exact value -100 counts as expired; for example status -1 or -99 still returns
	 * false.
	 */
	public boolean isExpired() {
		if(getStatus() == -100)
			return true;
		
		return false;
	}

	@Override
	public void setTenantType(TenantType tenantType) {
		this.tenantType = tenantType;
	}

	@Override
	public TenantType getTenantType() {
		return tenantType;
	}


	public DataSource getDataSource() {
		return dataSource;
	}
	
	public void setDataSource( DataSource dataSource){
		this.dataSource = dataSource;
	}

	
}
