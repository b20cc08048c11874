package com.selnenia.dcba.platform.security.federation.trust;

import com.selnenia.dcba.platform.security.federation.metadata.Metadata;
import com.selnenia.dcba.platform.security.federation.provider.EndpointDescriptor;

import java.util.Collection;

import org.opensaml.xml.security.credential.Credential;

public interface TrustManager {
  
  /**
   * Export (public part of) all Trust metadata documents and their respectful trust registry that identifies trused members.
   */
  public abstract void exportTrustMetadataDefinition(String resource) throws TrustManagerException;

  /**
   * Returns True if member is in the LOCAL trsuted registry.
   */
  public abstract boolean isLocalMember(String expectedmemeberAlias)
      throws TrustManagerException;

  /*
   * Find Entity Metadata + In Federation Metadata
   */
  public abstract Metadata findEntityMetadata(String expectedmemeberAlias)
      throws TrustManagerException;

  /**
   * Same lookup as findEntityMetadata, narrowed to one role of the member.
   */
  public abstract Metadata findEntityRoleMetadata(
      String expectedmemeberAlias, String role) throws TrustManagerException;

  public abstract Metadata findEndpointMetadata(String expectedmemeberAlias,
      String role, EndpointDescriptor endpointKind)
      throws TrustManagerException;

  /**
   * Plural form of findEndpointMetadata, for a member with several endpoints of the same kind.
   */
  public abstract Collection<Metadata> findEndpointsMetadata(
      String expectedmemeberAlias, String role, EndpointDescriptor endpointKind)
      throws TrustManagerException;
  
  /**
   * Returns the signing credential for one application of one tenant. Unlike the finders, it
   * declares no checked exception.
   */
  public abstract Credential getCredential(int tenandId, int appId);
  
  

}
