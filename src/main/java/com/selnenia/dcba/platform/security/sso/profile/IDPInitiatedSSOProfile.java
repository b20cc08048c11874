package com.selnenia.dcba.platform.security.sso.profile;

import com.selnenia.dcba.platform.security.federation.service.TenantFederationService;
import com.selnenia.dcba.platform.security.federation.trust.TrustManager;
import com.selnenia.dcba.platform.security.sso.context.SSOContext;
import com.selnenia.dcba.platform.security.sso.exception.SSOProfileException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.opensaml.Configuration;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.SignableSAMLObject;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Response;
import org.opensaml.ws.message.encoder.MessageEncodingException;
import org.opensaml.ws.transport.http.HTTPOutTransport;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.Signer;
import org.opensaml.xml.signature.impl.SignatureBuilder;
import org.opensaml.xml.util.XMLHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Element;

/**
 * IdP-initiated SSO: the tenant, as identity provider, sends a signed SAML 2.0 Response for the
 * logged-in user to the Salesforce service provider, through the HTTP-POST binding. An instance
 * holds the state of one sign-in, so the bean must be a prototype. Call init(), then
 * createSSOSAMLContext(), then handleSamlResponse or handleSamlResponseAndSend.
 */
public class IDPInitiatedSSOProfile extends SSOProfileHandler {

	@Autowired
	private TenantFederationService tenantFederationService;

	@Autowired
	private TrustManager trustManager;

	private boolean ready2Send = false;

	/**
	 * Builds the SAML context from the federation metadata of the tenant application chosen by
	 * init(), takes the tenant's signing credential and links the user to the user name at the
	 * peer.
	 */
	public void createSSOSAMLContext() throws Exception {
		SSOContext ssoContext = getSsoContext();
		createSSOSAMLContext(tenantFederationService.getMetadata(ssoContext.getTenantAppId()));
		getSsoSAMLContext().setLocalSigningCredential(trustManager.getCredential(ssoContext.getTenantId(), ssoContext.getAppId()));
		ssoContext.establishUserLink(getUserContext(), getSAMLMessageContext().getPeerEntityId());
	}

	/**
	 * The user name at the peer, or null when the user could not be linked.
	 */
	public String getCurrentPeerIdentity() {
		return getSsoContext().getCurrentPeerIdentityId();
	}

	/**
	 * Builds the Response, addressed to the peer endpoint, signs it with the local signing
	 * credential and puts it on the message context, with the servlet response as its outbound
	 * transport. The assertions are signed too when the peer's metadata asks for signed
	 * assertions.
	 */
	@SuppressWarnings("unchecked")
	public void handleSamlResponse(HttpServletRequest request, HttpServletResponse response) throws SSOProfileException {
		ready2Send = false;
		SAMLMessageContext context = getSAMLMessageContext();
		context.setOutboundMessageTransport(new HttpServletResponseAdapter(response, request.isSecure()));

		Response samlResponse = ssoSAMLAuthnAssertion();
		samlResponse.setDestination(context.getPeerEntityEndpoint().getLocation());
		Credential credential = getSsoSAMLContext().getLocalSigningCredential();
		try {
			// Inner signatures first: the Response signature covers the signed assertions.
			List<Signature> signatures = new ArrayList<Signature>();
			if (Boolean.TRUE.equals(getSPDescriptor().getWantAssertionsSigned())) {
				for (Assertion assertion : samlResponse.getAssertions()) {
					signatures.add(addSignature(assertion, credential));
				}
			}
			signatures.add(addSignature(samlResponse, credential));
			Configuration.getMarshallerFactory().getMarshaller(samlResponse).marshall(samlResponse);
			Signer.signObjects(signatures);
		} catch (Exception e) {
			throw new SSOProfileException("Failed to sign the SAML response", e);
		}
		context.setOutboundSAMLMessage(samlResponse);
		ready2Send = true;
	}

	/**
	 * Runs handleSamlResponse, then writes the HTTP-POST binding page: an HTML form that the
	 * browser submits at once, posting the Response as SAMLResponse to the peer endpoint.
	 */
	public void handleSamlResponseAndSend(HttpServletRequest request, HttpServletResponse response) throws SSOProfileException, MessageEncodingException {
		handleSamlResponse(request, response);
		SAMLMessageContext context = getSAMLMessageContext();
		String samlResponse = encodeMessage(context);
		String action = StringEscapeUtils.escapeHtml(context.getPeerEntityEndpoint().getLocation());

		HTTPOutTransport out = (HTTPOutTransport) context.getOutboundMessageTransport();
		out.setHeader("Cache-control", "no-cache, no-store");
		out.setHeader("Pragma", "no-cache");
		out.setHeader("Content-Type", "text/html");
		out.setCharacterEncoding("UTF-8");
		try {
			Writer writer = new OutputStreamWriter(out.getOutgoingStream(), StandardCharsets.UTF_8);
			writer.write("<html><body onload=\"document.forms[0].submit()\">"
					+ "<form method=\"post\" action=\"" + action + "\">"
					+ "<input type=\"hidden\" name=\"SAMLResponse\" value=\"" + samlResponse + "\"/>"
					+ "<noscript><input type=\"submit\" value=\"Continue\"/></noscript>"
					+ "</form></body></html>");
			writer.flush();
		} catch (IOException e) {
			throw new MessageEncodingException("Failed to write the SAML response", e);
		}
	}

	/**
	 * True once handleSamlResponse has put a signed Response on the message context.
	 */
	public boolean getReady2Send() {
		return ready2Send;
	}

	public SAMLMessageContext getSAMLMessageContext() {
		return getSsoSAMLContext().getSAMLMessageContext();
	}

	/**
	 * Returns the outbound SAML message of the context as base64 of its XML, in one line: the
	 * value of the SAMLResponse form field. A signed message keeps its signed XML.
	 */
	public String encodeMessage(SAMLMessageContext context) throws MessageEncodingException {
		SAMLObject message = context.getOutboundSAMLMessage();
		try {
			Element element = Configuration.getMarshallerFactory().getMarshaller(message).marshall(message);
			return Base64.getEncoder().encodeToString(XMLHelper.nodeToString(element).getBytes(StandardCharsets.UTF_8));
		} catch (MarshallingException e) {
			throw new MessageEncodingException("Failed to marshall the SAML message", e);
		}
	}

	private Signature addSignature(SignableSAMLObject object, Credential credential) throws org.opensaml.xml.security.SecurityException {
		Signature signature = new SignatureBuilder().buildObject();
		signature.setSigningCredential(credential);
		SecurityHelper.prepareSignatureParams(signature, credential, null, null);
		object.setSignature(signature);
		return signature;
	}
}
