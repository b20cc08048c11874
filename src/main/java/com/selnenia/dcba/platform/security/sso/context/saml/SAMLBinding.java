package com.selnenia.dcba.platform.security.sso.context.saml;

import org.opensaml.ws.message.decoder.MessageDecoder;
import org.opensaml.ws.message.encoder.MessageEncoder;
import org.opensaml.ws.transport.InTransport;
import org.opensaml.ws.transport.OutTransport;

/**
 * SAML protocol binding interface.
 * 
 */
public interface SAMLBinding {

    /**
     * @return URI that identifies this binding
     */
    public String getProfileId();

    /**
     * This method returns the message decoder
     * @return MessageDecoder Object
     */
    public MessageDecoder getMessageDecoder();

    /**
     * Get messageEncoder Method
     * @return message encoder Object
     */
    public MessageEncoder getMessageEncoder();

    /**
     * Method to check the inbound binding
     * @param inTransport input tranport object
     * @return true if binding is valid, otherwise false
     */
    public boolean isValidBinding(InTransport inTransport);

    /**
     * Method to check the outbound transport binding 
     * @param outTransport taransport object
     * @return true if binding is valid, otherwise false
     */
    public boolean isValidBinding(OutTransport outTransport);
}
