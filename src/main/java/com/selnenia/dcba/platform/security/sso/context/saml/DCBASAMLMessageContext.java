package com.selnenia.dcba.platform.security.sso.context.saml;

import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.BasicSAMLMessageContext;

/**
 * SAML Message Context
 * 
 */
public class DCBASAMLMessageContext <InboundMessageType extends SAMLObject, OutboundMessageType extends SAMLObject, NameIdentifierType extends SAMLObject> 
														extends BasicSAMLMessageContext<InboundMessageType, OutboundMessageType, NameIdentifierType> {

}
