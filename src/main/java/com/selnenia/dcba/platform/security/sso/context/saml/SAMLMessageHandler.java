/*
 * Declares the contract for moving SAML messages through a message context: the retrieve methods
 * read an inbound message and the send methods write an outbound one, with an optional flag to
 * sign it. Each operation has an overload taking an explicit endpoint string. Decoding and
 * security failures surface only from retrieve, and encoding failures only from send.
 */
package com.selnenia.dcba.platform.security.sso.context.saml;

import org.opensaml.common.SAMLException;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.ws.message.encoder.MessageEncodingException;

/**
 * SAML Message Handler Interface
 * 
 */
public interface SAMLMessageHandler {

    public SAMLMessageContext retrieve(SAMLMessageContext context) throws SAMLException, MetadataProviderException,
        MessageDecodingException, org.opensaml.xml.security.SecurityException;

    public SAMLMessageContext retrieve(SAMLMessageContext context, String endpoint)
        throws SAMLException, MetadataProviderException, MessageDecodingException,
        org.opensaml.xml.security.SecurityException;

    public SAMLMessageContext send(SAMLMessageContext context, boolean sign
                                   ) throws SAMLException,
        MetadataProviderException, MessageEncodingException;

    public SAMLMessageContext send(SAMLMessageContext context, boolean sign,
     String endpoint
                                   ) throws SAMLException,
        MetadataProviderException, MessageEncodingException;
}
