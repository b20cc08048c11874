/*
 * Contract for a serializable link between a locally authenticated user and an identity at a SAML
 * peer: establishUserLink builds it from a user context and peer entity ID, and the getters report
 * IDs, both principals, and each side's status.
 */
package com.selnenia.dcba.platform.security.federation.trust;

import com.selnenia.dcba.platform.core.context.UserContext;

import java.io.Serializable;
import java.security.Principal;

public interface UserLink extends Serializable {

  public abstract boolean establishUserLink(UserContext dcbaUserContext,
                                            String peerSAMLEntityId);

  public abstract int getTenantId();

  public abstract int getLocalIdentityId();

  public abstract String getPeerIdentityId();

  public abstract String getPeerEntityId();

  public abstract Principal getAuthentictedPrincipal();

  public abstract Principal getAssertedPrincipal();

  public abstract boolean isUserAuthenticated();

  public abstract boolean isUserAsserted();

}
