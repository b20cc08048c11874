package com.selnenia.dcba.platform.security.federation.metadata.saml;

import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.saml2.metadata.ArtifactResolutionService;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.SingleSignOnService;

/**
 * Builders of the metadata endpoint elements. They are looked up when the class is first used, so
 * OpenSAML must be bootstrapped by then.
 */
public class SAMLEntityDescriptorBuilder {

	public static final SAMLObjectBuilder<SingleSignOnService> singleSignOnServiceBuilder =
			DCBASAMLObjectBuilder.createBuilder(SingleSignOnService.DEFAULT_ELEMENT_NAME);

	public static final SAMLObjectBuilder<ArtifactResolutionService> artifactResolutionServiceBuilder =
			DCBASAMLObjectBuilder.createBuilder(ArtifactResolutionService.DEFAULT_ELEMENT_NAME);

	public static final SAMLObjectBuilder<AssertionConsumerService> assertionConsumerServiceBuilder =
			DCBASAMLObjectBuilder.createBuilder(AssertionConsumerService.DEFAULT_ELEMENT_NAME);
}
