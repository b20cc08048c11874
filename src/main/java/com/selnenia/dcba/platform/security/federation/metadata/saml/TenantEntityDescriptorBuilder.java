/*
 * Builds an EntityDescriptor for a tenant acting as identity provider. It sets the caller's entity
 * ID, lets TenantIDPSSODescriptorBuilder supply the single IdP role from the federation name and
 * signing credential, and stamps a validity end.
 */
package com.selnenia.dcba.platform.security.federation.metadata.saml;

import com.selnenia.dcba.platform.security.key.Constants;

import org.joda.time.DateTime;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.impl.EntityDescriptorBuilder;
import org.opensaml.xml.security.credential.Credential;

public class TenantEntityDescriptorBuilder extends EntityDescriptorBuilder {

	static String SFDCSpSSOMDFileName = "c:/metadata/SFDCSpSSO.xml";
	
	String SFDCEntityID = "https://saml.salesforce.com";
	
	/**
	 * The entity ID comes from the caller; validUntil is the build time plus the validity of the
	 * tenant's CA certificate (Constants.DEFAULT_CA_DURATION).
	 */
	public EntityDescriptor buildObject(String federationName, String tenantEntityID, Credential cert){
		EntityDescriptor tenantEntityDescriptor =  super.buildObject();
		tenantEntityDescriptor.setEntityID(tenantEntityID);
		// A new IdP builder is made per call, so each entity gets its own role object; a key
		// failure there surfaces here as a RuntimeException.
		TenantIDPSSODescriptorBuilder IDPDescBuilder = new TenantIDPSSODescriptorBuilder(); 
		IDPSSODescriptor idpDesc = IDPDescBuilder.buildObject(federationName, cert);	
		tenantEntityDescriptor.getRoleDescriptors().add(idpDesc);
		tenantEntityDescriptor.setValidUntil(new DateTime().plus(Constants.DEFAULT_CA_DURATION));
		return tenantEntityDescriptor;
	}
}
