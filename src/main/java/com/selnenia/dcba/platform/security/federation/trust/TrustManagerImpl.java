/*
 * Builds tenant-specific SAML signing material. getCredential goes from tenant and application IDs
 * through the tenant-application and credential services to a stored JKS keystore, and returns the
 * key and certificate under alias "ca" as an OpenSAML credential. createCert issues a 2048-bit
 * root certificate that carries the entity ID from generateEntityId. The static generators derive
 * related identifiers from the tenant ID alone. The services are filled by Spring field injection
 * or by the setters, and must be set before createCert or getCredential run.
 */
package com.selnenia.dcba.platform.security.federation.trust;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.service.TenantApplicationService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantService;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;
import com.selnenia.dcba.platform.security.federation.metadata.Metadata;
import com.selnenia.dcba.platform.security.federation.metadata.saml.SAMLUtil;
import com.selnenia.dcba.platform.security.federation.provider.EndpointDescriptor;
import com.selnenia.dcba.platform.security.federation.service.TenantCredentialService;
import com.selnenia.dcba.platform.security.key.Constants;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;
import com.selnenia.dcba.platform.security.key.service.CAService;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.springframework.beans.factory.annotation.Autowired;

public class TrustManagerImpl implements TrustManager {
  @Autowired
  private TenantService tenantService;

  @Autowired
  private TenantApplicationService tenantApplicationService;

  @Autowired
  private TenantCredentialService tenantCredentialService;
  
  public void setTenantApplicationService(TenantApplicationService tas) {
    this.tenantApplicationService=tas;
  }
  
  
  public TrustManagerImpl() {
  }

  public TenantService getTenantService() {
    return tenantService;
  }

  public void setTenantService(TenantService tenantService) {
    this.tenantService = tenantService;
  }

  public TenantCredentialService getTenantCredentialService() {
    return tenantCredentialService;
  }

  public void setTenantCredentialService(
                                         TenantCredentialService tenantCredentialService) {
    this.tenantCredentialService = tenantCredentialService;
  }

  public TenantApplicationService getTenantApplicationService() {
    return tenantApplicationService;
  }

  /**
   * Converts an OpenSAML object to XML text through SAMLUtil; if marshalling throws, the trace is
   * printed and null is returned.
   */
  protected static String marshallMetadata(XMLObject metadata)
      throws UnmarshallingException {
    String metadataStr = null;
    try {
      metadataStr = SAMLUtil.marshallMetadata(metadata);
    } catch (MarshallingException e) {
      e.printStackTrace();
    }
    return metadataStr;
  }

  /**
   * Parses XML text into an OpenSAML object, turning the text into bytes with the platform default
   * charset; on an UnmarshallingException it prints the trace and returns null.
   */
  protected static XMLObject unmarshallMetadata(String xmlObjectStr) {
    XMLObject metadata = null;
    try {
      metadata = SAMLUtil.unmarshallMetadata(new ByteArrayInputStream(xmlObjectStr
          .getBytes()));
    } catch (UnmarshallingException e) {
      e.printStackTrace();
    }
    return metadata;
  }



  public void exportTrustMetadataDefinition(String resource)
      throws TrustManagerException {

  }

  public boolean isLocalMember(String expectedmemeberAlias)
      throws TrustManagerException {
    return false;

  }

  public Metadata findEntityMetadata(String expectedmemeberAlias)
      throws TrustManagerException {
    return null;
  }

  public Metadata findEntityRoleMetadata(String expectedmemeberAlias,
                                         String role)
      throws TrustManagerException {
    return null;
  }

  public Metadata findEndpointMetadata(String expectedmemeberAlias,
                                       String role,
                                       EndpointDescriptor endpointKind)
      throws TrustManagerException {
    return null;
  }

  public Collection<Metadata> findEndpointsMetadata(String expectedmemeberAlias,
                                                    String role,
                                                    EndpointDescriptor endpointKind)
      throws TrustManagerException {
    return null;
  }

  /**
   * A fixed URL prefix followed by the decimal tenant ID, so tenant 42 gets the prefix plus "42".
   */
  public static String generateEntityId(int tenantId) {
    return "https://www.cloudapps.example/sso/saml-"
        + String.valueOf(tenantId);

  }

  public static String generateFederationName(int tenantId) {
    return "SSODELLFED-"
        + String.valueOf(tenantId);
  }

  /**
   * Joins the federation name, the letter C and the tenant ID. A null name falls back to
   * generateFederationName, so tenant 7 gets that name plus "C7", while the name "fed" gives
   * "fedC7".
   */
  public static String generateTenantCredentialId(int tenantId,
                                                  String federationName) {
    if (null == federationName) {
      federationName = generateFederationName(tenantId);
    }
    return federationName + "C"
        + String.valueOf(tenantId);
  }

  /**
   * The tenant is looked up first because its city goes into the certificate; an unknown tenant
   * throws IllegalArgumentException before any key is generated.
   */
  public CA createCert(Integer tenantId) {
    Tenant tenant = this.tenantService.getTenant(tenantId);
    if (null == tenant) {
      throw new IllegalArgumentException(
          "Unable to create trust: tenant does not exist.");
    }
    // create local cert:
    CAService caService = new CAService();
    String tenantEntityId = generateEntityId(tenantId);

    try {
      // Creates a root with a 2048-bit key, fixed name values, the tenant's city and the entity
      // ID, valid for the default CA duration; this method does not save the result.
      return caService.createRoot(2048, "US", "CA", tenant.getCityName(),
                                   "dcba-application", "dcba",
                                   tenantEntityId,
                                   Constants.DEFAULT_CA_DURATION);
    } catch (PKIException e) {
      // PKIException is checked, so it is wrapped unchecked with the original kept as its cause.
      throw new RuntimeException(e);
    }
  }

  @Override
  public Credential getCredential(int tenandId, int appId) {
    
    // The container supplies the internal tenant-app ID, which is the key under which the
    // credential is stored.
    TenantApplicationContainer ta = this.tenantApplicationService.getTenantApplication(tenandId, appId);

    TenantCredential tc =
        this.tenantCredentialService.getCredentialByTenantAppId(ta.getTenantApp().getTenantAppId());
    PrivateKey key = null;
    X509Certificate cert = null;
    try {
      // The stored content is a JKS keystore in bytes; the same password constant opens the store
      // and the key entry, so both must have been saved under it.
      KeyStore ks = KeyStore.getInstance("JKS");

      ks.load(new ByteArrayInputStream(tc.getCredentialContent()), DCBAConstants.SSO_KEY_STORE_PASSWORD.toCharArray());

      // KeyStore returns null rather than throwing when alias "ca" is absent, which the check
      // below turns into an error.
      key = (PrivateKey) ks.getKey("ca", DCBAConstants.SSO_KEY_STORE_PASSWORD.toCharArray());
      cert = (X509Certificate) ks.getCertificate("ca");

    } catch (Exception e) {
      // A wrong password, corrupt bytes, or an entry that fails the casts all end up as a
      // RuntimeException with the original cause.
      throw new RuntimeException(e);
    }

    if (key == null || cert == null) {
      throw new RuntimeException("Could not find correct SSO configuration.");
    }
    BasicX509Credential credential = new BasicX509Credential();
    credential.setEntityCertificate(cert);
    credential.setPrivateKey(key);

    return credential;
  }

}
