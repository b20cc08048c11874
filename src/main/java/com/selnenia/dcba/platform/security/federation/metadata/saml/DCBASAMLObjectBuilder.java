package com.selnenia.dcba.platform.security.federation.metadata.saml;

import javax.xml.namespace.QName;

import org.opensaml.Configuration;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.SAMLObjectBuilder;

/**
 * Looks up SAML object builders in the OpenSAML builder factory, which exists once OpenSAML is
 * bootstrapped.
 */
public class DCBASAMLObjectBuilder {

	/**
	 * Returns the builder registered for the element name, or null when there is none. The caller
	 * chooses T, which must be the type the builder makes.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends SAMLObject> SAMLObjectBuilder<T> createBuilder(QName elementName) {
		return (SAMLObjectBuilder<T>) Configuration.getBuilderFactory().getBuilder(elementName);
	}
}
