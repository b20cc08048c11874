/*
 * Contract for a named, serializable and injectable trust source that builds a SAML credential per
 * application, returns trust metadata text per tenant and service-provider application, and
 * extracts a tenant certificate from an X.509 credential.
 */
package com.selnenia.dcba.platform.security.federation.trust;

import com.selnenia.dcba.platform.core.DCBAInjectable;

import java.io.Serializable;
import java.security.cert.X509Certificate;

import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.x509.BasicX509Credential;

public interface Trust extends Serializable, DCBAInjectable {

  public Credential createSAMLTrust(int appId) throws Exception;

  public String getName();

  public String getTrustMetadata(int tenantId, String SPApplication)
      throws Exception;

  public X509Certificate getTenantTrustCertificate(BasicX509Credential credential);



}
