/*
 * Links a locally authenticated user to a user name at a SAML peer. establishUserLink wraps the
 * user context in an AuthenticatedPrincipal, and only if its tenant and user IDs are both positive
 * creates an AssertedPrincipal that reads the peer name from the user's stored parameters. The two
 * principals are the shared state all getters read. Before any link attempt they are null, and
 * most getters then return -1, null or false.
 */
package com.selnenia.dcba.platform.security.federation.trust;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;

import java.security.Principal;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserLinkImpl implements UserLink {
  private static final Log log = LogFactory.getLog(UserLinkImpl.class);

  /**
   * Replaced by every establishUserLink call with a non-null context, even one that proves
   * invalid; peerAuthnPrincipal is replaced only when the context is valid.
   */
  AuthenticatedPrincipal dcbaAuthnPrincipal;
  AssertedPrincipal peerAuthnPrincipal;

  @Override
  public boolean establishUserLink(UserContext userContext, String peerEntityId) {
    // A null context returns before touching either field, so any earlier link stays in place.
    if (userContext == null)
      return false;

    this.dcbaAuthnPrincipal = new AuthenticatedPrincipal(userContext);

    if (dcbaAuthnPrincipal.isValid()) {

      this.peerAuthnPrincipal = new AssertedPrincipal();
      // True only when a peer user name was found for a user whose SSO is enabled.
      return this.peerAuthnPrincipal.assertion(dcbaAuthnPrincipal, peerEntityId);
    }
    return false;
  }

  @Override
  public int getTenantId() {
    if (this.dcbaAuthnPrincipal != null) {
      return this.dcbaAuthnPrincipal.getTenantId();
    }
    return -1;
  }

  @Override
  public int getLocalIdentityId() {
    return this.dcbaAuthnPrincipal.getUserId();
  }

  @Override
  public String getPeerEntityId() {
    if (this.peerAuthnPrincipal != null) {
      return this.peerAuthnPrincipal.getEntityId();
    }
    return null;
  }

  @Override
  public String getPeerIdentityId() {
    if (this.peerAuthnPrincipal != null) {
      return this.peerAuthnPrincipal.getIdentityId();
    }
    return null;
  }

  @Override
  public Principal getAuthentictedPrincipal() {
    return this.dcbaAuthnPrincipal;
  }

  @Override
  public Principal getAssertedPrincipal() {
    return this.peerAuthnPrincipal;
  }

  @Override
  public boolean isUserAuthenticated() {
    if (this.dcbaAuthnPrincipal != null) {
      return this.dcbaAuthnPrincipal.isValid();
    }
    return false;
  }

  @Override
  public boolean isUserAsserted() {
    if (this.peerAuthnPrincipal != null) {
      return this.peerAuthnPrincipal.isAsserted();

    }
    return false;

  }

  /**
   * Reads the tenant and user IDs from the wrapped context on each call rather than copying them.
   */
  public class AuthenticatedPrincipal implements Principal {
    private UserContext dcbaUserContext;

    private AuthenticatedPrincipal(UserContext dcbaUserContext) {
      this.dcbaUserContext = dcbaUserContext;

    }

    /**
     * Both IDs must be strictly positive, so a tenant or user ID of 0 counts as invalid.
     */
    protected boolean isValid() {
      if (this.dcbaUserContext != null) {
        if ((this.dcbaUserContext.getTenantId() > 0)
            && (this.dcbaUserContext.getUserId() > 0)) {
          return true;
        }
      }
      return false;
    }

    int getTenantId() {
      if (this.dcbaUserContext != null) {
        return this.dcbaUserContext.getTenantId();
      }
      return -1;
    }

    int getUserId() {
      if (this.dcbaUserContext != null) {
        return this.dcbaUserContext.getUserId();
      }
      return -1;
    }

    /**
     * The two IDs in hexadecimal with no separator: tenant 26 and user 255 give "1a" + "ff" =
     * "1aff".
     */
    public String getName() {
      return Integer.toHexString(this.dcbaUserContext.getTenantId())
          + Integer.toHexString(this.dcbaUserContext.getUserId());
    }
  }

  public class AssertedPrincipal implements Principal {

    /**
     * Default entity ID, kept by the no-argument constructor; the two-argument constructor or a
     * successful assertion with a peer entity ID replaces it.
     */
    String entityId = "https://saml.salesforce.com";
    String identityId = null;
    boolean asserted = false;

    public AssertedPrincipal(String enityId, String identityId) {
      this.entityId = enityId;
      this.identityId = identityId;
    }

    private AssertedPrincipal() {
      this.identityId = null;
    }

    protected boolean assertion(AuthenticatedPrincipal authnPrincipal,
                                String PeerEntityId) {
      return performAssertion(authnPrincipal.getTenantId(),
                              authnPrincipal.getUserId(), PeerEntityId);
    }

    /**
     * A missing peer name returns false and leaves identityId, entityId and asserted unchanged; on
     * success identityId is set before asserted becomes true.
     */
    protected boolean performAssertion(int tenantId, int userId,
                                       String entityId) {

      String peerUserId = null;
      peerUserId = this.retrivePeerUserName(tenantId, userId);
      if (peerUserId == null) {
        log.error("SSO UserLink: failed to perform user linkage.");
        return false;
      }
      if (entityId != null) {
        this.entityId = entityId;
      }
      this.setIdentityId(peerUserId);
      this.setAsserted(true);
      return true;
    }

    /**
     * Scans the user's parameters for two names: SFUserName supplies the peer name, and
     * SFUserEnabled turns SSO off. A user without the enable parameter stays enabled.
     * UserRoleService is fetched from the application context on each call.
     */
    protected String retrivePeerUserName(int tenantId, int userId) {

      UserRoleService userRoleService =
          DCBAApplicationContext.getBean(UserRoleService.class);

      TenantUser user = userRoleService.getUserByUserId(userId);
      TenantUserParam tup;

      if (user.getParameters() == null) {
        return null;
      }

      String peerUserId = null;
      String paramName = null;
      boolean peerUserFound = false;
      boolean userSSOEnable = true; // to begin with everybody enabled.
      boolean ssoEnableFound = false;

      // Parameter names are compared case-insensitively, and the loop breaks once both names
      // are found.
      for (Iterator<TenantUserParam> iterator = user.getParameters().iterator(); iterator
          .hasNext();) {
        tup = iterator.next();
        paramName = tup.getParameterName();

        // Until both names are seen, a repeated name overwrites the earlier value: a second
        // SFUserName before any SFUserEnabled replaces peerUserId. After both are found the loop
        // stops, so later repeats are ignored.
        if ("SFUserName".equalsIgnoreCase(paramName)) {
          peerUserId = tup.getParameterValue();
          peerUserFound = true;
          if (ssoEnableFound) {
            // both found (User and peer) user
            break;
          }
          // now look for the enable parameter!
          continue;
        }

        if ("SFUserEnabled".equalsIgnoreCase(paramName)) {
          // Only "false" in any letter case disables SSO: "FALSE" disables it, while "0", "no" or
          // a null value keep it enabled.
          userSSOEnable = !"false".equalsIgnoreCase(tup.getParameterValue());
          ssoEnableFound = true;
          if (peerUserFound) {
            // both found (User and peer) user
            break;
          }
          continue;
        }

      }

      // The enable check runs first, so a disabled user fails even with a peer name. A name
      // parameter whose value is null is returned as null, and performAssertion treats that as
      // failure.
      if (!userSSOEnable) {
        log.error("SSO UserLink: User is not sso enabled.");
        return null;
      }
      if (!peerUserFound) {
        log.error("SSO UserLink: no peer user name found.");
        return null;
      }
      return peerUserId;
    }

    protected String getEntityId() {
      return this.entityId;
    }

    protected String getIdentityId() {
      return this.identityId;
    }

    protected void setIdentityId(String identityId) {
      this.identityId = identityId;
    }

    private void setAsserted(boolean asserted) {
      this.asserted = asserted;
    }

    protected boolean isAsserted() {
      return this.asserted;
    }

    /**
     * Entity ID and identity ID joined directly; before a successful assertion identityId is null,
     * so the name ends in "null".
     */
    public String getName() {
      return this.entityId + this.identityId;
    }
  }

}
