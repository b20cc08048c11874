package com.selnenia.dcba.platform.security.federation.metadata.saml;

import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.impl.EntitiesDescriptorBuilder;
import org.opensaml.xml.security.x509.BasicX509Credential;

/**
 * Builds the federation metadata of a tenant: the tenant's identity provider entity and the
 * Salesforce service provider entity, grouped under the federation name.
 */
public class MetadataBuilder extends EntitiesDescriptorBuilder {

	/**
	 * name is the tenant's entity ID, and the credential's certificate is published as the
	 * tenant's signing key. OpenSAML must be bootstrapped first.
	 */
	public EntitiesDescriptor BuildObject(String federationName, String name, BasicX509Credential credential) {
		EntitiesDescriptor federation = super.buildObject();
		federation.setName(federationName);
		federation.getEntityDescriptors().add(new TenantEntityDescriptorBuilder().buildObject(federationName, name, credential));
		federation.getEntityDescriptors().add(new SFDCEntityDescriptorBuilder().buildObject());
		return federation;
	}
}
