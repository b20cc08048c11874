package com.selnenia.dcba.platform.security.sso.context.saml;

import org.opensaml.ws.message.decoder.MessageDecoder;
import org.opensaml.ws.message.encoder.MessageEncoder;

/**
 * Base of the SAML bindings: holds the binding's message decoder and encoder.
 */
public abstract class SAMLBindingImpl implements SAMLBinding {

    private final MessageDecoder messageDecoder;
    private final MessageEncoder messageEncoder;

    /**
     * Constructor
     * @param messageDecoder decoder of inbound messages
     * @param messageEncoder encoder of outbound messages
     */
    public SAMLBindingImpl(MessageDecoder messageDecoder, MessageEncoder messageEncoder) {
        this.messageDecoder = messageDecoder;
        this.messageEncoder = messageEncoder;
    }

    @Override
    public MessageDecoder getMessageDecoder() {
        return messageDecoder;
    }

    @Override
    public MessageEncoder getMessageEncoder() {
        return messageEncoder;
    }
}
