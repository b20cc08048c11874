package com.selnenia.dcba.platform.security.sso.context.saml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;

/**
 * Context management
 * 
 */
public interface SAMLContextProvider {

    /**
     * 
     * Method to retrieve local entity
     * @param request instance object
     * @param response instance object
     * @return instance of {@link SAMLMessageContext}
     * @throws MetadataProviderException MetadataProviderException
     */
    public SAMLMessageContext getLocalEntity(HttpServletRequest request, HttpServletResponse response)
        throws MetadataProviderException;
}
