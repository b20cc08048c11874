/*
 * Holds a logger, a serialization version number, and Spring-injected tenant and
 * tenant-application services; the only method is the no-argument constructor, so no code here
 * reads the injected services.
 */
package com.selnenia.dcba.platform.security.federation.trust;

import com.selnenia.dcba.platform.entitymanagement.service.TenantApplicationService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TrustImpl {

  private static final long serialVersionUID = 1L;
  private static final Log logger = LogFactory.getLog(TrustImpl.class);

  @Autowired
  private TenantService tenantService;

  @Autowired
  private TenantApplicationService tenantApplicationService;

  public TrustImpl() {}

}
