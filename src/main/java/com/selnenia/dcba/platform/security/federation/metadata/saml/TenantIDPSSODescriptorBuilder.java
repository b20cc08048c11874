/*
 * Builds a tenant's SAML 2.0 IdP SSO descriptor. buildObject adds the SAML 2.0 protocol, a signing
 * KeyDescriptor whose KeyInfo is generated from the caller's credential, an unspecified NameID
 * format and one HTTP-POST single sign-on service. For the KeyInfo, getKeyDescriptor bootstraps
 * OpenSAML and registers an X.509 KeyInfo generator factory under the name
 * MetadataKeyInfoGenerator in the global security configuration. It then fetches that factory back
 * by name, so every call touches shared global state. The static makeArtifactResolutionService
 * also appends the element it creates to the given role.
 */
package com.selnenia.dcba.platform.security.federation.metadata.saml;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import org.opensaml.Configuration;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.metadata.ArtifactResolutionService;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.KeyDescriptor;
import org.opensaml.saml2.metadata.NameIDFormat;
import org.opensaml.saml2.metadata.SSODescriptor;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.impl.IDPSSODescriptorBuilder;
import org.opensaml.saml2.metadata.impl.KeyDescriptorBuilder;
import org.opensaml.saml2.metadata.impl.NameIDFormatBuilder;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.security.SecurityConfiguration;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.credential.UsageType;
import org.opensaml.xml.security.keyinfo.KeyInfoGenerator;
import org.opensaml.xml.security.keyinfo.KeyInfoGeneratorFactory;
import org.opensaml.xml.security.keyinfo.NamedKeyInfoGeneratorManager;
import org.opensaml.xml.security.x509.X509KeyInfoGeneratorFactory;
import org.opensaml.xml.signature.KeyInfo;

public class TenantIDPSSODescriptorBuilder extends IDPSSODescriptorBuilder{

	public IDPSSODescriptor buildObject(String federationName, Credential cert) {
		IDPSSODescriptor tenantIdpSSODescriptor =  super.buildObject();
		tenantIdpSSODescriptor.addSupportedProtocol("urn:oasis:names:tc:SAML:2.0:protocol");
		try {
			tenantIdpSSODescriptor.getKeyDescriptors().add(getKeyDescriptor(federationName, cert));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		tenantIdpSSODescriptor.getNameIDFormats().add(getNameIDFormat());
		tenantIdpSSODescriptor.getSingleSignOnServices().add(makeSingleSignOnService(null,null));

		return tenantIdpSSODescriptor;
	}
	
	protected boolean isWantAssertionsSigned() {
		return true;
	}
	protected boolean isWantAuthnRequestsSigned() {
		return true;
	}
	
	private KeyDescriptor  getKeyDescriptor(String federationName, Credential cert) throws org.opensaml.xml.security.SecurityException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, CertificateException{
		KeyDescriptor keyDesc = new KeyDescriptorBuilder().buildObject();
		keyDesc.setUse(UsageType.SIGNING);
		try {
			// Bootstrapping sets up the global configuration that the next lines read; a
			// ConfigurationException is only printed, and execution continues.
			DefaultBootstrap.bootstrap();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
		NamedKeyInfoGeneratorManager manager	= Configuration.getGlobalSecurityConfiguration().getKeyInfoGeneratorManager();
		X509KeyInfoGeneratorFactory generator	= new X509KeyInfoGeneratorFactory();
		// The factory writes both the credential's entity certificate and its chain into the
		// generated KeyInfo.
		generator.setEmitEntityCertificate(true);
		generator.setEmitEntityCertificateChain(true);
		manager.registerFactory("MetadataKeyInfoGenerator", generator);
		
        SecurityConfiguration secConfiguration = Configuration.getGlobalSecurityConfiguration();
        NamedKeyInfoGeneratorManager namedKeyInfoGeneratorManager = secConfiguration.getKeyInfoGeneratorManager();
         // The lookup uses the name just registered plus the credential, picking the factory for
         // the credential's type within that named manager.
         KeyInfoGeneratorFactory keyInfoGeneratorFactory = namedKeyInfoGeneratorManager.getFactory("MetadataKeyInfoGenerator", cert);
         KeyInfoGenerator keyInfoGenerator = keyInfoGeneratorFactory.newInstance();
         KeyInfo keyInfo = null; 
         keyInfo = keyInfoGenerator.generate(cert);
         keyDesc.setKeyInfo(keyInfo);
		return keyDesc;
	}
	private NameIDFormat  getNameIDFormat(){
		NameIDFormat nameIDFormat = new NameIDFormatBuilder().buildObject();
		nameIDFormat.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
		return nameIDFormat;
	}
	
    /**
     * Create SingleSignOn service element. The given binding and location are
     * replaced by a fixed HTTP-POST binding and login location.
     */
    public static SingleSignOnService makeSingleSignOnService(String binding, String location) {
        SingleSignOnService service = (SingleSignOnService) SAMLEntityDescriptorBuilder.singleSignOnServiceBuilder.buildObject();
        service.setBinding(binding);
        service.setLocation(location);
        
        // buildObject calls this with null for both arguments, so these fixed values are what its
        // descriptor carries.
        service.setBinding("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST");
        service.setLocation("https://login.idp.example");

        return service;
    }

    /**
     * Create ArtifactResolutionServices element for a role and append it to the
     * role's services, indexed by its position.
     */
    public static ArtifactResolutionService makeArtifactResolutionService(SSODescriptor role, String binding, String location) {
        ArtifactResolutionService service =
            (ArtifactResolutionService) SAMLEntityDescriptorBuilder.artifactResolutionServiceBuilder.buildObject();
        service.setBinding(binding);
        service.setLocation(location);
        List<ArtifactResolutionService> services = role.getArtifactResolutionServices();
        // The index equals the count before adding; for example, a role holding services at
        // indexes 0 and 1 gets index 2. Indexes stay unique only while services are added through
        // this method.
        service.setIndex(services.size());
        services.add(service);
        return service;
    }
}
