package com.selnenia.dcba.platform.security.federation.metadata.saml;

import org.joda.time.DateTime;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.impl.EntityDescriptorBuilder;
import org.opensaml.xml.security.credential.Credential;

public class TenantEntityDescriptorBuilder extends EntityDescriptorBuilder {

	static String SFDCSpSSOMDFileName = "c:/metadata/SFDCSpSSO.xml";
	
	String SFDCEntityID = "https://saml.salesforce.com";
	String SFDCEntityValidUntil = "2021-12-12T22:12:39.960Z";
	
	/**
	 * The entity ID comes from the caller, but validUntil is always parsed from the fixed
	 * SFDCEntityValidUntil string. Every entity built here therefore expires at the same instant.
	 */
	public EntityDescriptor buildObject(String federationName, String tenantEntityID, Credential cert){
		EntityDescriptor tenantEntityDescriptor =  super.buildObject();
		tenantEntityDescriptor.setEntityID(tenantEntityID);
		TenantIDPSSODescriptorBuilder IDPDescBuilder = new TenantIDPSSODescriptorBuilder(); 
		IDPSSODescriptor idpDesc = IDPDescBuilder.buildObject(federationName, cert);	
		tenantEntityDescriptor.getRoleDescriptors().add(idpDesc);
		tenantEntityDescriptor.setValidUntil(new DateTime(SFDCEntityValidUntil));
		return tenantEntityDescriptor;
	}
}
