package com.selnenia.dcba.platform.security.sso.profile;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.security.federation.metadata.saml.DCBASAMLObjectBuilder;
import com.selnenia.dcba.platform.security.federation.metadata.saml.MetadataDBProvider;
import com.selnenia.dcba.platform.security.sso.context.SSOConstants;
import com.selnenia.dcba.platform.security.sso.context.SSOContext;
import com.selnenia.dcba.platform.security.sso.context.saml.SSOSAMLContext;
import com.selnenia.dcba.platform.security.sso.exception.SSOProfileException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.opensaml.Configuration;
import org.opensaml.common.SAMLException;
import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.common.SAMLVersion;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Audience;
import org.opensaml.saml2.core.AudienceRestriction;
import org.opensaml.saml2.core.AuthnContext;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnContextDeclRef;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.ProxyRestriction;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Statement;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.StatusMessage;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.saml2.core.SubjectConfirmationData;
import org.opensaml.saml2.core.SubjectLocality;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.Endpoint;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.RoleDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.security.MetadataCriteria;
import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.security.CriteriaSet;
import org.opensaml.xml.security.credential.UsageType;
import org.opensaml.xml.security.criteria.EntityIDCriteria;
import org.opensaml.xml.security.criteria.UsageCriteria;
import org.opensaml.xml.security.keyinfo.KeyInfoHelper;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureTrustEngine;
import org.opensaml.xml.util.DatatypeHelper;
import org.opensaml.xml.validation.ValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Builds SAML 2.0 SSO responses and assertions.
* 
*/
public class SSOProfileHandler {
	
	/** Protocol version used in requests and assertions */
    public static final SAMLVersion SAML_VERSION = SAMLVersion.VERSION_20;
    
    /**
     *  NameID format used for the subject of the assertion.
     */
    public static final String Default_NameID_Format = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";
    /**
     * SubjectConfirmation method used in SSO assertions.
     * 
     */
    public static final String Default_SubjectConfirmation_Method = "urn:oasis:names:tc:SAML:2.0:cm:bearer";
    
    /**
     * This is the AuthnContext class reference placed in every AuthnStatement this handler builds.
     */
    public static final String Default_AuthnContext_Method = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";
	
	private SSOSAMLContext ssoSAMLContext;
	private SSOContext ssoContext;
	private boolean contextInitialized = false;
	private UserContext userContext = null;
    private final Logger log = LoggerFactory.getLogger(SSOProfileHandler.class);
    
    private SAMLObjectBuilder<AuthnStatement> authnStatementBuilder;
    private SAMLObjectBuilder<AuthnContext> authnContextBuilder;
    private SAMLObjectBuilder<AuthnContextClassRef> authnContextClassRefBuilder;
    private SAMLObjectBuilder<AuthnContextDeclRef> authnContextDeclRefBuilder;
    
    private SAMLObjectBuilder<SubjectLocality> subjectLocalityBuilder;
    private SAMLObjectBuilder<Endpoint> endpointBuilder;
    private SAMLObjectBuilder<Response> responseBuilder;
    private SAMLObjectBuilder<Status> statusBuilder;
    private SAMLObjectBuilder<StatusCode> statusCodeBuilder;
    private SAMLObjectBuilder<StatusMessage> statusMessageBuilder;
    
    private SAMLObjectBuilder<Assertion> assertionBuilder;
    private SAMLObjectBuilder<Issuer> issuerBuilder;
    private SAMLObjectBuilder<Subject> subjectBuilder;
    private SAMLObjectBuilder<SubjectConfirmation> subjectConfirmationBuilder;
    private SAMLObjectBuilder<SubjectConfirmationData> subjectConfirmationDataBuilder;
    private SAMLObjectBuilder<Conditions> conditionsBuilder;
    private SAMLObjectBuilder<AudienceRestriction> audienceRestrictionBuilder;
    private SAMLObjectBuilder<ProxyRestriction> proxyRestrictionBuilder;
    private SAMLObjectBuilder<Audience> audienceBuilder;
    private SAMLObjectBuilder<NameID> nameIdBuilder;
    
	private XMLObjectBuilder<Signature> signatureBuilder;
	private XMLObjectBuilder<KeyInfo> keyInfoBuilder;
	
	
	SecureRandomIdentifierGenerator generator = null;
    
    /** Allowed time skew when evaluating assertion's validity period */
    private int providerTimeSkew = 180;
    
    /** Maximum time in seconds the assertion is valid */
    private int maxAssertionTime = 300;

	public SSOProfileHandler() {
		
		// Builders are looked up once here and reused for every object this handler builds.
		authnStatementBuilder = DCBASAMLObjectBuilder.createBuilder(AuthnStatement.DEFAULT_ELEMENT_NAME);
		authnContextBuilder = DCBASAMLObjectBuilder.createBuilder(AuthnContext.DEFAULT_ELEMENT_NAME);
		authnContextClassRefBuilder = DCBASAMLObjectBuilder.createBuilder(AuthnContextClassRef.DEFAULT_ELEMENT_NAME);
		authnContextDeclRefBuilder = DCBASAMLObjectBuilder.createBuilder(AuthnContextDeclRef.DEFAULT_ELEMENT_NAME);
		subjectLocalityBuilder = DCBASAMLObjectBuilder.createBuilder(SubjectLocality.DEFAULT_ELEMENT_NAME);
		// This builder produces AssertionConsumerService elements, typed as their Endpoint
		// supertype.
		endpointBuilder = DCBASAMLObjectBuilder.createBuilder(AssertionConsumerService.DEFAULT_ELEMENT_NAME);
		
		responseBuilder = DCBASAMLObjectBuilder.createBuilder(Response.DEFAULT_ELEMENT_NAME);
		statusBuilder = DCBASAMLObjectBuilder.createBuilder(Status.DEFAULT_ELEMENT_NAME);
		statusCodeBuilder = DCBASAMLObjectBuilder.createBuilder(StatusCode.DEFAULT_ELEMENT_NAME);
		statusMessageBuilder = DCBASAMLObjectBuilder.createBuilder(StatusMessage.DEFAULT_ELEMENT_NAME);
		
		issuerBuilder = DCBASAMLObjectBuilder.createBuilder(Issuer.DEFAULT_ELEMENT_NAME);
		
		assertionBuilder = DCBASAMLObjectBuilder.createBuilder(Assertion.DEFAULT_ELEMENT_NAME);
		subjectBuilder = DCBASAMLObjectBuilder.createBuilder(Subject.DEFAULT_ELEMENT_NAME);
		subjectConfirmationBuilder = DCBASAMLObjectBuilder.createBuilder(SubjectConfirmation.DEFAULT_ELEMENT_NAME);
		subjectConfirmationDataBuilder = DCBASAMLObjectBuilder.createBuilder(SubjectConfirmationData.DEFAULT_ELEMENT_NAME);
		conditionsBuilder = DCBASAMLObjectBuilder.createBuilder(Conditions.DEFAULT_ELEMENT_NAME);
		
		audienceRestrictionBuilder = DCBASAMLObjectBuilder.createBuilder(AudienceRestriction.DEFAULT_ELEMENT_NAME);
		proxyRestrictionBuilder = DCBASAMLObjectBuilder.createBuilder(ProxyRestriction.DEFAULT_ELEMENT_NAME);
		audienceBuilder = DCBASAMLObjectBuilder.createBuilder(Audience.DEFAULT_ELEMENT_NAME);
		nameIdBuilder = DCBASAMLObjectBuilder.createBuilder(NameID.DEFAULT_ELEMENT_NAME);
		
		// These two come from the library's global builder factory, so OpenSAML must be
		// bootstrapped before a handler is constructed.
		signatureBuilder = Configuration.getBuilderFactory().getBuilder(Signature.DEFAULT_ELEMENT_NAME);
		keyInfoBuilder =  Configuration.getBuilderFactory().getBuilder(KeyInfo.DEFAULT_ELEMENT_NAME);
	}
	
	public void init(UserContext userContext, int appId){
		 setUserContext(userContext);
		 TenantApplicationContainer tenantApplicationContainer = 
	   			SSOContext.getTenantApplicationContainerByAppId(getUserContext().getTenantId(), appId);
		 Character ssoEnabled = SSOContext.getTenantApplicationSSOStatus(tenantApplicationContainer);
		 // Only status 'A' is accepted; a null or any other status throws.
		 if(null != ssoEnabled && (ssoEnabled.charValue() == 'A')){
			 ssoContext = new SSOContext();
			 ssoContext.setSSOEnable(true);
			 ssoContext.setTenantId(getUserContext().getTenantId());
			 ssoContext.setTenantAppId(tenantApplicationContainer.getTenantApp().getTenantAppId());
	   		 ssoContext.setAppId(appId);
		 } else 
			 throw new RuntimeException("Tenant SSO not enabled");
	}
	
	public void createSSOSAMLContext(String metaXML) throws SSOProfileException, MetadataProviderException, UnmarshallingException{
		
		// The context is looked up from the application context only when none is set, so one
		// passed to setSsoSAMLContext is kept.
		if(ssoSAMLContext == null){
			ssoSAMLContext = DCBAApplicationContext.getBean(SSOSAMLContext.class);
		}
		ssoSAMLContext.createSAMLMessageContxt(getUserContext().getTenantId(), metaXML);
		
		// The cast requires the metadata provider to be a MetadataDBProvider, or it fails with
		// ClassCastException. The flag records whether that provider finished initialising.
		boolean contextInitialized = ((MetadataDBProvider)
				ssoSAMLContext.getSAMLMessageContext().getMetadataProvider()).isInitialized();
		setContextInitialized(contextInitialized);
	}

	public Response ssoSAMLAuthnAssertion(){
		Response response = generateSSOSAMLAuthnResponse();
		return response;
	}
	
    protected Response generateSSOSAMLAuthnResponse() throws SSOProfileException {
        List<Statement> statements = new ArrayList<Statement>();
        // This instant becomes the AuthnInstant. buildResponse takes its own instant afterwards,
        // so the response and assertion times can trail this by a few milliseconds.
        DateTime issueInstant = new DateTime();
        statements.add(buildAuthnStatement(issueInstant));
        Response samlResponse = buildResponse(Default_SubjectConfirmation_Method, statements);
        return samlResponse;
    }
    

	public void setSsoSAMLContext(SSOSAMLContext ssoSAMLContext) {
		this.ssoSAMLContext = ssoSAMLContext;
	}

	public SSOSAMLContext getSsoSAMLContext() {
		return ssoSAMLContext;
	}

	public void setContextInitialized(boolean contextInitialized) {
		this.contextInitialized = contextInitialized;
	}

	public boolean getContextInitialized() {
		return contextInitialized;
	}
	/**
	 * @param responseSkew the providerTimeSkew to set
	 */
	public void setProviderTimeSkew(int responseSkew) {
	    providerTimeSkew = responseSkew;
	}

	/**
	 * @return the providerTimeSkew
	 */
	public int getProviderTimeSkew() {
	    return providerTimeSkew;
	}

	/**
	 * @return the maxAssertionTime in milliseconds
	 */
	public int getMaxAssertionTime() {
		// The lifetime is read from the SSO context when there is one. Otherwise it falls back to
		// 180000 ms, which is three minutes.
		if(null != ssoContext)
			return ssoContext.getAssertionLifetime();//in milliseconds
		
	    return SSOConstants.DEFAULT_ASSERTION_LIFETIME;
	}
	
	/**
	 * @param maxAssertionTime the maxAssertionTime to set
	 */
	public void setMaxAssertionTime(int maxAssertionTime) {
		
		if(null != ssoContext){
			ssoContext.setAssertionLifetime(maxAssertionTime);
		}
	}
	/**
	 * @param userContext the userContext to set
	 */
	public void setUserContext(UserContext userContext) {
	    this.userContext = userContext;
	}

	/**
	 * @return the userContext
	 */
	public UserContext getUserContext() {
	    return userContext;
	}
	
    /**
     * Builds a SAML Response object
     * 
     * @param subjectConfirmationMethod method used for the confirmation of the subject
     * @param statements list of statements to include in response, if null or an empty list no assertion is added
     * 
     * @return SAML response
     * @throws SSOProfileException
     */
    protected Response buildResponse(String subjectConfirmationMethod, List<Statement> statements) throws SSOProfileException {
        DateTime issueInstant = new DateTime();

        Response samlResponse = responseBuilder.buildObject();
        samlResponse.setIssueInstant(issueInstant);
        samlResponse.setID(generateID());
        samlResponse.setVersion(SAMLVersion.VERSION_20);
        
        // The tenant's local entity ID is the issuer of both the response and the assertion.
        String tenantEntityId = ssoSAMLContext.getSAMLMessageContext().getLocalEntityId();
        samlResponse.setIssuer(buildEntityIssuer(tenantEntityId));

        // Add the status info
        Status status = buildStatus("urn:oasis:names:tc:SAML:2.0:status:Success", null);      
        samlResponse.setStatus(status);
        
        Assertion assertion = null;

        // Add the assertion
         if (statements != null && !statements.isEmpty()) {
          assertion = buildAssertion(issueInstant, tenantEntityId);
          // This replaces the ID set in buildAssertion. That one comes from generateIdentifier()
          // and is null while no generator is assigned.
          assertion.setID(generateID());
          assertion.getStatements().addAll(statements);
          assertion.setSubject(buildSubject(subjectConfirmationMethod, issueInstant));
          samlResponse.getAssertions().add(assertion);
      }
      
        // Replace the status with the three-part form

        Status status1 = buildStatus("urn:oasis:names:tc:SAML:2.0:status:Success", null, null);
        samlResponse.setStatus(status1);
   
      return samlResponse;    
    }
    
    /**
     * Convenience method for building issuers
     * 
     * @param tenantEntityId entity ID of the issuing tenant
     * 
     * @return issuer with entity format
     */
    protected Issuer buildEntityIssuer(String tenantEntityId) {
    	Issuer issuer = issuerBuilder.buildObject();
        // The entity format marks the value as a SAML entity ID, which is what verifyIssuer
        // accepts.
        issuer.setFormat(NameID.ENTITY);
        issuer.setValue(tenantEntityId);
        return issuer;
    }

    /**
     * Convenience method for building a status that contains a status message.
     * 
     * @param code first tier status code
     * @param statusMessage status message
     * @return SAML Status object
     */
    protected Status buildStatus(String code, String statusMessage) {
        StatusCode statusCode = statusCodeBuilder.buildObject();
        statusCode.setValue(code);

        Status status = statusBuilder.buildObject();
        status.setStatusCode(statusCode);

        if (statusMessage != null) {
            StatusMessage statusMessageObject = statusMessageBuilder.buildObject();
            statusMessageObject.setMessage(statusMessage);
            status.setStatusMessage(statusMessageObject);
        }

        return status;
    }

    /**
     * Builds an assertion
     * 
     * @param issueInstant time of the assertion issuance
     * @param entityId entity ID
     * 
     * @return assertion a bare Assertion object without subject and statements
     */
    protected Assertion buildAssertion(DateTime issueInstant, String entityId) {
        Assertion assertion = assertionBuilder.buildObject();
        assertion.setID(generateIdentifier());
        assertion.setIssueInstant(issueInstant);
        assertion.setVersion(SAMLVersion.VERSION_20);

        assertion.setIssuer(buildEntityIssuer(entityId));
        Conditions conditions = buildConditions(issueInstant);
        assertion.setConditions(conditions);

        return assertion;
    }

    /**
     * Constructs a Subject object with the peer user's NameID and a confirmation.
     * 
     * @param confirmationMethod subject confirmation method
     * @param issueInstant time of issuance
     * 
     * @return subject object, without NameID and confirmation if no user name is known
     */
    protected Subject buildSubject(String confirmationMethod, DateTime issueInstant) throws SSOProfileException {    
	    Subject subject = subjectBuilder.buildObject();

        String userName = getSubjectUserName();
	    String nameIdFormat = getNameFormat();
	    
        NameID nameID = buildNameId(userName, nameIdFormat);
        // When no user name is known, the subject is returned bare, with neither a NameID nor a
        // confirmation.
        if (nameID == null) return subject;
        subject.setNameID(nameID);
		subject.getSubjectConfirmations().add(buildSubjectConfirmation(confirmationMethod, issueInstant));

		return subject;
	}

	protected String getSubjectUserName(){
		
		getSsoSAMLContext();
		UserContext userContext = getUserContext();
		// Without a user context the name is null, which leaves the subject empty.
		if(null == userContext) return null;
		
	    // The peer identity comes from the user link on the SSO context, so init() must have run
	    // first.
	    String peerUserName = ssoContext.getUserLink().getPeerIdentityId();
	    return peerUserName;
	}
	
	/**
	 * Maps a user id to a peer user name.
	 * @param userid user id for the given peer user
	 * @return a fixed placeholder peer user name
	 */
	protected String mapPeerUser(int userid){
		return "peeruserName@peer.example";
	}
	
	protected SubjectConfirmation buildSubjectConfirmation(String confirmationMethod, 
			 DateTime issueInstant) {
		
		SubjectConfirmationData confirmationData = subjectConfirmationDataBuilder.buildObject();		
		String peerAddress = null;
		Endpoint peerEndpoint = ssoSAMLContext.getSAMLMessageContext().getPeerEntityEndpoint();
		// An endpoint resolved on the message context is preferred. Otherwise the first endpoint
		// in the peer's role metadata supplies the address.
		if(null == peerEndpoint)
			peerAddress = retrievePeerEndpointFromRoleDescriptor(ssoSAMLContext.getSAMLMessageContext().getPeerEntityRoleMetadata());
		else
			peerAddress = peerEndpoint.getLocation();
		// Without any peer address no confirmation is built, and null is returned to the caller.
		if(null == peerAddress) return null;
		
		confirmationData.setAddress(peerAddress);
        // The confirmation expires after issueInstant plus the SSO context's assertion lifetime in
        // milliseconds. This needs ssoContext, which only init() sets.
        confirmationData.setNotOnOrAfter(issueInstant.plus(ssoContext.getAssertionLifetime()));
		

        // Recipient is only set when the message context supplied an endpoint, and
        // ResponseLocation wins over Location. An address taken from role metadata sets Address
        // but no Recipient.
        Endpoint relyingPartyEndpoint = peerEndpoint;
        if (relyingPartyEndpoint != null) {
            if (relyingPartyEndpoint.getResponseLocation() != null) {
                confirmationData.setRecipient(relyingPartyEndpoint.getResponseLocation());
            } else {
                confirmationData.setRecipient(relyingPartyEndpoint.getLocation());
            }
        }
		
		SubjectConfirmation subjectConfirmation = subjectConfirmationBuilder.buildObject();
		subjectConfirmation.setMethod(confirmationMethod);
		subjectConfirmation.setSubjectConfirmationData(confirmationData);
		
		return subjectConfirmation;
	}
	
	/**
	 * @param roleDescriptor role metadata of the peer
	 * @return location of the first endpoint, or null if there is none
	 */
	public  String retrievePeerEndpointFromRoleDescriptor(RoleDescriptor roleDescriptor){
		
		List<Endpoint> endpoints = roleDescriptor.getEndpoints();
		int endpointCount=0;
		endpointCount = endpoints.size();
		// An empty endpoint list yields null. The role descriptor itself must be non-null.
		if(endpointCount>0){
			return endpoints.get(0).getLocation();
		}
		return null;
	}
	
	protected Conditions buildConditions(DateTime issueInstant) {
		Conditions conditions = conditionsBuilder.buildObject();
        conditions.setNotBefore(issueInstant);
        // DateTime.plus(long) adds milliseconds, and getMaxAssertionTime() is in milliseconds.
        // Without an SSO context this is 180000 ms, so conditions end three minutes after
        // issueInstant.
        conditions.setNotOnOrAfter(issueInstant.plus(getMaxAssertionTime()));

        AudienceRestriction audienceRestriction = audienceRestrictionBuilder.buildObject();
        Audience audience = audienceBuilder.buildObject();
        String peerEntityURI = getPeerEntityId();
		// Without a peer entity ID no Conditions are returned, so the assertion built from this
		// carries none.
		if(null == peerEntityURI)
			return null;
        String audienceURI = peerEntityURI;
        audience.setAudienceURI(audienceURI);
        audienceRestriction.getAudiences().add(audience);
        conditions.getAudienceRestrictions().add(audienceRestriction);

        return conditions;
	}
	
    /**
     * Builds a NameID
     * 
     * @param username name for the user
     * @param format identifier format
     * 
     * @return a filled out NameID element, or null if username is null
     */
    public NameID buildNameId(String username, String format) {
       if (null == username)
        	return null;

        NameID nameID = nameIdBuilder.buildObject();
        
        nameID.setValue(username);
        if (format != null)
        nameID.setFormat(format);
        	
       // The format always ends up as getNameFormat(), whatever format was passed in.
       nameID.setFormat(getNameFormat());
        	
        return nameID;
    }
    
    // Helper methods for statement generation...
    /**
     * Convenience method for the building an AuthnStatement.
     * 
     * @param issueInstant time of issuance
     * 
     * @return SAML Authentication Statement
     */
    protected AuthnStatement buildAuthnStatement(DateTime issueInstant) {
        AuthnContext authnContext = buildAuthnContext();

        AuthnStatement statement = authnStatementBuilder.buildObject();
        statement.setAuthnContext(authnContext);
        statement.setAuthnInstant(issueInstant);

        return statement;
    }

    /**
     * Convenience method for the building an AuthnContext.
     * 
     * @return SAML 2.0 AuthnContext with the unspecified class reference
     */
    protected AuthnContext buildAuthnContext() {
    	AuthnContext authnContext = authnContextBuilder.buildObject();
        AuthnContextClassRef ref = authnContextClassRefBuilder.buildObject();
        ref.setAuthnContextClassRef(Default_AuthnContext_Method);
        
        authnContext.setAuthnContextClassRef(ref);

        return authnContext;
    }

    /**
	 * @return the NameID format used for subjects
	 */
	public String getNameFormat() {
		return SSOProfileHandler.Default_NameID_Format;
	}
	
    /**
     * Helper method that builds most of the fields common to all SAML requests.
     * 
     * @param localEntityId entity ID of the issuer
     * @param request request to build
     * @param service target endpoint
     */
    protected void buildCommonAttributes(String localEntityId, RequestAbstractType request, Endpoint service) {
        request.setID(generateID());
        request.setIssuer(getIssuer(localEntityId));
        request.setVersion(SSOProfileHandler.SAML_VERSION);
        request.setIssueInstant(new DateTime());

        if (service != null) {
            request.setDestination(service.getLocation());
        }
    }
    
    /**
     * Convenience method for building an Issuer element
     * 
     * @param localEntityId entity ID of the issuer
     * 
     * @return produced issuer entity
     */
    protected Issuer getIssuer(String localEntityId) {
    	Issuer issuer = issuerBuilder.buildObject();
        issuer.setValue(localEntityId);
        return issuer;
    }
    
    protected String getPeerEntityId()
    {
    	return ssoSAMLContext.getSAMLMessageContext().getPeerEntityId();
    }
    
    /**
     * Retrieve the SP endpoint.
     * 
     * @return SP endpoint
     */
    protected Endpoint retrieveSPEndpoint() {
        Endpoint    sfdcEndpoint = null;
        AssertionConsumerService acs = null; 
        sfdcEndpoint = ssoSAMLContext.getSAMLMessageContext().getPeerEntityEndpoint(); 
        
        if(null != sfdcEndpoint) return sfdcEndpoint;
        
        EntityDescriptor peerEntityMetadata;
        peerEntityMetadata = ssoSAMLContext.getSAMLMessageContext().getPeerEntityMetadata();
        List<RoleDescriptor> spRoleDescriptors = 
        										peerEntityMetadata.getRoleDescriptors(SPSSODescriptor.DEFAULT_ELEMENT_NAME);
        
	        SPSSODescriptor sfdcSpRole = null;
		// Each iteration overwrites the previous one, so the last SP role and its default
		// AssertionConsumerService are kept.
		for(RoleDescriptor spRole : spRoleDescriptors){
			sfdcSpRole = (SPSSODescriptor)spRole;
			acs = sfdcSpRole.getDefaultAssertionConsumerService();
			
		   }
		
		List<Endpoint> sfdcEndpoints = sfdcSpRole.getEndpoints();
		// Only the last endpoint of that role remains after the loop. The role list and endpoint
		// list must both be non-empty.
		for(Endpoint endpoint : sfdcEndpoints){
			sfdcEndpoint = endpoint;
		}
		
		// The chosen endpoint object itself is given the default ACS location, so the metadata
		// object is changed in place.
		sfdcEndpoint.setLocation(acs.getLocation());

        return sfdcEndpoint;
    }

    /**
     * Builds a Status stub including up to two status codes.
     * 
     * @param topLevelCode top-level status code, never null
     * @param secondLevelCode second-level status code, can be null
     * @param failureMessage message, can be null
     * 
     * @return status object
     */
    protected Status buildStatus(String topLevelCode, String secondLevelCode, String failureMessage) {
    	Status status = statusBuilder.buildObject();
        
        StatusCode statusCode = statusCodeBuilder.buildObject();
        // safeTrimOrNullString trims the code and turns a blank code into null.
        statusCode.setValue(DatatypeHelper.safeTrimOrNullString(topLevelCode));
        status.setStatusCode(statusCode);

        if (secondLevelCode != null) {
            StatusCode secondLevelStatusCode = statusCodeBuilder.buildObject();
            secondLevelStatusCode.setValue(DatatypeHelper.safeTrimOrNullString(secondLevelCode));
            statusCode.setStatusCode(secondLevelStatusCode);
        }

        if (failureMessage != null) {
            StatusMessage msg = statusMessageBuilder.buildObject();
            msg.setMessage(failureMessage);
            status.setStatusMessage(msg);
        }

        return status;
    }

    /**
     * Generates ID of the new SAML object. A SHA1PRNG random number generator is used to generate the identifier, after which it is
     * prepended by an a character.
     * 
     * @return identifier for a SAML object
     */
    protected String generateID() {
        SecureRandom random;
        try {
            // A fresh SHA1PRNG instance is taken on every call. The checked
            // NoSuchAlgorithmException is rethrown unchecked, so callers need no throws clause.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // The ID starts with a letter because SAML IDs are xsd:ID values, which may not begin with
        // a digit. Two random longs follow in base 20; for example Long.toString(400, 20) is
        // "100".
        return 'a' + Long.toString(Math.abs(random.nextLong()), 20) + Long.toString(Math.abs(random.nextLong()), 20);
    }



    /**
     * This returns null while generator is unset, and nothing shown assigns it.
     */
    protected String generateIdentifier() {
    	if(null != generator)
    		return generator.generateIdentifier();
    	
    	return null;
    }
    
    /**
     * Checks whether the issuer matches the entity which was contacted and that the Format is correct.
     * 
     * @param issuer issuer of a SAML object
     * @param context SAML context holding the peer entity which was contacted
     * @throws SAMLException thrown if the issuer is not valid. 
     */
    protected void verifyIssuer(Issuer issuer, SAMLMessageContext context) throws SAMLException {
        // A missing format counts as the entity format, and any other format is rejected. Both
        // checks throw the same message, so the caller cannot tell which one failed.
        if (issuer.getFormat() != null && !issuer.getFormat().equals(NameID.ENTITY)) {
            log.debug("Assertion invalidated by issuer type", issuer.getFormat());
            throw new SAMLException("SAML Assertion is invalid");
        }
        // The issuer must equal the peer's metadata entity ID exactly. A null issuer value never
        // matches and is rejected.
        if (!context.getPeerEntityMetadata().getEntityID().equals(issuer.getValue())) {
            log.debug("Assertion invalidated by unexpected issuer value", issuer.getValue());
            throw new SAMLException("SAML Assertion is invalid");
        }
    }

    /**
     * Verifies the signature on the signed SAML object.
     * 
     * @param signature signature over the object
     * @param IDPEntityID entity ID for the entity used to sign the request
     * @param trustEngine trust engine used to verify signatures in assertions 
     * @throws ValidationException thrown if there is a signature inspection and the signature is invalid 
     * @throws SecurityException thrown if the trust engine is not set
     */
    protected void verifySignature(Signature signature, String IDPEntityID, SignatureTrustEngine trustEngine)
                    throws org.opensaml.xml.security.SecurityException, ValidationException {
        if (trustEngine == null) {
            throw new org.opensaml.xml.security.SecurityException("Trust engine is not set, signature can't be verified");
        }

        SAMLSignatureProfileValidator validator = new SAMLSignatureProfileValidator();
        // The profile validator checks the signature's structure before the trust engine checks
        // keys and cryptography.
        validator.validate(signature);

        CriteriaSet criteriaSet = new CriteriaSet();
        criteriaSet.add(new EntityIDCriteria(IDPEntityID));
        // Only signing keys from the IdP role of the given entity, under the SAML 2.0 protocol,
        // are used to verify.
        criteriaSet.add(new MetadataCriteria(IDPSSODescriptor.DEFAULT_ELEMENT_NAME, "urn:oasis:names:tc:SAML:2.0:protocol"));
        criteriaSet.add(new UsageCriteria(UsageType.SIGNING));

        log.debug("Verifying signature", signature);
        if (!trustEngine.validate(signature, criteriaSet)) {
            throw new ValidationException("Signature is not trusted or invalid");
        }
    }

    
    /**
     * Gets the IDPSSODescriptor element of the local entity.
     * 
     * @return descriptor
     * @throws MetadataProviderException
     */
    protected IDPSSODescriptor getIDPDescriptor() throws MetadataProviderException {
    	IDPSSODescriptor idpssoDescriptor;
    	// The cast requires the local role metadata to be an IDPSSODescriptor.
    	idpssoDescriptor = (IDPSSODescriptor) ssoSAMLContext.getSAMLMessageContext().getLocalEntityRoleMetadata();

        return idpssoDescriptor;
    }
    

    /**
     * Gets the SPSSODescriptor element for the current peer entity.
     * 
     * @return descriptor
     * @throws MetadataProviderException
     */
    protected SPSSODescriptor getSPDescriptor() throws MetadataProviderException {
        // The cast requires the peer role metadata to be an SPSSODescriptor.
        SPSSODescriptor spDescriptor = (SPSSODescriptor) ssoSAMLContext.getSAMLMessageContext().getPeerEntityRoleMetadata();
        return spDescriptor;
    }
    
    /**
     * Determines whether given time is within user-defined seconds from now, both in future and past.
     * 
     * @param time given time to check
     * @param skewInSec validation window size in seconds
     * 
     * @return true if time is within (time now - skew, time now + skew) 
     */
    protected boolean isDateTimeSkewValid(int skewInSec, DateTime time) {
        long current = new Date().getTime();

        // The skew is in seconds and the comparison is in milliseconds. A skew of 180 gives an
        // open window of 180000 ms on each side of now, and a time exactly on either edge fails.
        // Keep skewInSec at or below 2147483 so the int product stays in range.
        return (time.isAfter(current - (skewInSec * 1000)) && time.isBefore(current + (skewInSec * 1000)));
    }

    /**
     * Unwraps the servlet request of the inbound transport.
     * 
     * @param inTransport inbound transport for this request
     * @param outTransport writable transport for the response
     * @throws SSOProfileException
     */
    protected void performAuthentication(HTTPInTransport inTransport, HTTPOutTransport outTransport) throws SSOProfileException {
        ((HttpServletRequestAdapter) inTransport).getWrappedRequest();
    }
    
    
	public XMLObject buildKeyInfo(X509Certificate x509Certificate) {
		// A null certificate yields an empty KeyInfo. A CertificateEncodingException is swallowed,
		// and the KeyInfo is returned without the certificate.
		KeyInfo keyinfo = keyInfoBuilder.buildObject(KeyInfo.DEFAULT_ELEMENT_NAME);
		/* Put the certificate into the keyinfo (if given) */
		if(null != x509Certificate){
			try {
				KeyInfoHelper.addCertificate(keyinfo, x509Certificate);
			} catch (CertificateEncodingException e) {
			}
		} 

		return keyinfo;
	}
	
	 protected SSOContext getSsoContext(){
		 
		 return this.ssoContext;
	 }
}
