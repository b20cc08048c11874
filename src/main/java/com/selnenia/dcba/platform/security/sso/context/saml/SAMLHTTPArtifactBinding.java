/*
 * Marks a transport as carrying the SAML 2.0 HTTP-Artifact binding. Inbound, a transport qualifies
 * only when it is an HTTP transport with a SAMLart parameter. Outbound, any HTTP transport
 * qualifies. The decoder and encoder passed in are handed straight to the parent class.
 */
package com.selnenia.dcba.platform.security.sso.context.saml;

import org.opensaml.ws.message.decoder.MessageDecoder;
import org.opensaml.ws.message.encoder.MessageEncoder;
import org.opensaml.ws.transport.InTransport;
import org.opensaml.ws.transport.OutTransport;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;

/**
 * Class to handle the HTTP Artifact Binding 
 * 
 */
public class SAMLHTTPArtifactBinding extends SAMLBindingImpl {
	
    /**
     * Constructor
     * @param messageDecoder Metadata Decoder Object
     * @param messageEncoder Metadata Encoder Object
     */
    public SAMLHTTPArtifactBinding(MessageDecoder messageDecoder, MessageEncoder messageEncoder) {
        super(messageDecoder, messageEncoder);
    }

    /* (non-Javadoc)
     * @see com.selnenia.dcba.platform.security.sso.context.saml.SAMLBindingImpl#getProfileId()
     */
    @Override
    public String getProfileId() {
        return "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact";
    }

    /* (non-Javadoc)
     * @see com.selnenia.dcba.platform.security.sso.context.saml.SAMLBindingImpl#isValidBinding(org.opensaml.ws.transport.InTransport)
     */
    @Override
    public boolean isValidBinding(InTransport inTransport) {
        if (inTransport instanceof HTTPInTransport) {
            HTTPInTransport http = (HTTPInTransport) inTransport;
            // Only the parameter's presence is tested, so an empty SAMLart value still counts as
            // this binding; a non-HTTP transport never does.
            return http.getParameterValue("SAMLart") != null; 
        }else{
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.selnenia.dcba.platform.security.sso.context.saml.SAMLBindingImpl#isValidBinding(org.opensaml.ws.transport.OutTransport)
     */
    @Override
    public boolean isValidBinding(OutTransport outTransport) {
        // Unlike the inbound check, no parameter is inspected, so every HTTP out transport is
        // accepted.
        return (outTransport instanceof HTTPOutTransport);
    }
}
