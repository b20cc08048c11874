/*
 * Builds and holds SAML state for acting as an identity provider toward a fixed service-provider
 * peer. createSAMLMessageContxt parses metadata XML into a fresh MetadataDBProvider, picks the
 * tenant's IDP role and the peer's SP role, and fills a DCBASAMLMessageContext with local and peer
 * entity IDs, roles, role metadata and the peer endpoint. That context is kept in a field and
 * returned later by getSAMLMessageContext, which yields null until createSAMLMessageContxt or
 * setSAMLMessageContext has run. The credential, resolver, decrypter, signing credential and trust
 * engine fields are only stored and returned through their accessors.
 */
package com.selnenia.dcba.platform.security.sso.context.saml;

import com.selnenia.dcba.platform.security.federation.metadata.saml.MetadataDBProvider;
import com.selnenia.dcba.platform.security.federation.trust.TrustManagerImpl;

import java.util.List;

import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.encryption.Decrypter;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.RoleDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.signature.SignatureTrustEngine;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * SSO SAML COntext
 * 
 */
public class SSOSAMLContext {
    
    
	@Autowired
	private MetadataDBProvider metadataDBProvider;
	/**
	 * Shared between createSAMLMessageContxt and the getter and setter; each create call replaces
	 * it with a new instance.
	 */
	private DCBASAMLMessageContext samlMessageContext;
    private SAMLCredentialContext samlCredentialContext;
	private SAMLCredentialResolver samlCredentialResolver;
	private Decrypter decrypter;
	private Credential signingCredential;
	private SignatureTrustEngine trustEngine;
	
	public DCBASAMLMessageContext createSAMLMessageContxt(int tenantId, String metaXML) throws MetadataProviderException, UnmarshallingException  {
	    // Each call builds a new provider from the supplied XML, overwriting any injected or
	    // previously set provider.
	    metadataDBProvider = new MetadataDBProvider(metaXML);
	    metadataDBProvider.initialize();
	    samlMessageContext = new DCBASAMLMessageContext();
	    samlMessageContext.setMetadataProvider(metadataDBProvider);
	    // The local entity is looked up by an ID derived from the tenant id, so the metadata XML
	    // must contain that entity.
	    String tenantEntityId = TrustManagerImpl.generateEntityId(tenantId);
	    EntityDescriptor localEntityMetadata = metadataDBProvider.getEntityDescriptor(tenantEntityId);
	    samlMessageContext.setLocalEntityMetadata(localEntityMetadata);
	    List<RoleDescriptor> idpRoleDescriptors = localEntityMetadata.getRoleDescriptors(IDPSSODescriptor.DEFAULT_ELEMENT_NAME);
	    // The peer entity ID is fixed, so the same peer must be described in the metadata XML for
	    // every tenant.
	    EntityDescriptor peerEntityMetadata = metadataDBProvider.getEntityDescriptor("https://saml.salesforce.com");
	    List<RoleDescriptor> spRoleDescriptors = peerEntityMetadata.getRoleDescriptors(SPSSODescriptor.DEFAULT_ELEMENT_NAME);
	    IDPSSODescriptor tenantIdpRole = null;
	    SPSSODescriptor sfdcSpRole = null;
	    AssertionConsumerService acs = null;
	    SingleSignOnService ssoService = null;
	    // When the local entity has several IDP roles the last one is kept; get(0) throws
	    // IndexOutOfBoundsException for a role with no single sign-on services.
	    for (RoleDescriptor idpRole : idpRoleDescriptors) {
	      tenantIdpRole = (IDPSSODescriptor) idpRole;
	      ssoService = (SingleSignOnService) tenantIdpRole.getSingleSignOnServices().get(0);
	    }
	    // Likewise the last SP role wins; with no SP role, acs stays null and getBinding below
	    // throws.
	    for (RoleDescriptor spRole : spRoleDescriptors) {
	      sfdcSpRole = (SPSSODescriptor) spRole;
	      acs = sfdcSpRole.getDefaultAssertionConsumerService();
	    }
	    String ACSbinding = acs.getBinding();
	    String ACSUrl = acs.getLocation();
	    samlMessageContext.setLocalEntityId(tenantEntityId);
  	    samlMessageContext.setLocalEntityRole(IDPSSODescriptor.DEFAULT_ELEMENT_NAME);
	    samlMessageContext.setLocalEntityRoleMetadata(tenantIdpRole);
	    samlMessageContext.setPeerEntityId("https://saml.salesforce.com");
	    samlMessageContext.setPeerEntityRole(SPSSODescriptor.DEFAULT_ELEMENT_NAME);
	    samlMessageContext.setPeerEntityRoleMetadata(sfdcSpRole);
	    // The peer endpoint is the default assertion consumer service of the SP role.
	    samlMessageContext.setPeerEntityEndpoint(acs);

	    // getWantAssertionsSigned returns a Boolean, so the SP metadata must carry that attribute
	    // or unboxing throws NullPointerException.
	    boolean signingAssertion = sfdcSpRole.getWantAssertionsSigned().booleanValue();
	    // The returned object is the same instance held in the field.
	    return samlMessageContext;
	}
	
	/**
	 * Get SAML message Context
	 * @return samlMessageContext Message Context
	 */
	public SAMLMessageContext getSAMLMessageContext(){
		return samlMessageContext;
	}
	
	/**
	 * Set SAML Message Context
	 * @param samlMessageContext Message Context
	 */
	public void setSAMLMessageContext(DCBASAMLMessageContext samlMessageContext){
		this.samlMessageContext = samlMessageContext;
	}
	
	/**
	 * Get SAML Credential Context
	 * @return samlCredentialContext credential context
	 */
	public SAMLCredentialContext getSAMLCredentialContext(){
		return samlCredentialContext;
	}
	
	/**
	 * SAML Credential Context
	 * @param samlCredentialContext credential context
	 */
	public void setSAMLCredentialContext(SAMLCredentialContext samlCredentialContext){
		this.samlCredentialContext = samlCredentialContext;
	}
	
	/**
	 * SAML Credential Resolver
	 * @return samlCredentialResolver credential resolver
	 */
	public SAMLCredentialResolver getSAMLCredentialResolvert(){
		return samlCredentialResolver;
	}

	/**
	 * Set SAML Credential Resolver
	 * @param samlCredentialResolver resolver
	 */
	public void setSAMLCredentialResolver(SAMLCredentialResolver samlCredentialResolver){
		this.samlCredentialResolver = samlCredentialResolver;
	}
	
	public Decrypter getDecrypter() {
		return decrypter;
	}

	public void setLocalDecrypter(Decrypter decrypter) {
		this.decrypter = decrypter;
	}
	
	public SignatureTrustEngine getLocalTrustEngine() {
		return trustEngine;
	}

	public void setLocalTrustEngine(SignatureTrustEngine trustEngine) {
		this.trustEngine = trustEngine;
	}

	public Credential getLocalSigningCredential() {
		return signingCredential;
	}

	public void setLocalSigningCredential(Credential signingCredential) {
		this.signingCredential = signingCredential;
	}	

	/**
	 * Set Metadata DB Provioder
	 * @param metadataDBProvider Metadata DB Provider
	 */
	public void setMetadataDBProvider(MetadataDBProvider metadataDBProvider){
		this.metadataDBProvider = metadataDBProvider;
	}
	
	/**
	 * generates new federation name
	 * @param tenantId Tenant id
	 * @return federation Name
	 */
 	protected String generateFederationName(int tenantId) {
	    // The decimal tenant id is appended to a fixed prefix, e.g. tenantId 42 yields a name
	    // ending in "-42".
	    return "SSODELLFED-" + String.valueOf(tenantId);
   }
}
