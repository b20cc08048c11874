package com.selnenia.dcba.platform.security.federation.metadata.saml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.opensaml.saml2.metadata.provider.AbstractObservableMetadataProvider;
import org.opensaml.saml2.metadata.provider.FilterException;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;

/**
 * Metadata provider over a metadata XML document kept as a string, such as the metadata column
 * of a tenant federation. The document is parsed by initialize().
 */
public class MetadataDBProvider extends AbstractObservableMetadataProvider {

	private final String metadataXml;
	private XMLObject metadata;

	public MetadataDBProvider(String metadataXml) {
		super();
		this.metadataXml = metadataXml;
		setParserPool(new BasicParserPool());
	}

	/**
	 * Parses and filters the document. A failure leaves the provider uninitialized.
	 */
	@Override
	protected void doInitialization() throws MetadataProviderException {
		try {
			XMLObject parsed = unmarshallMetadata(new ByteArrayInputStream(metadataXml.getBytes(StandardCharsets.UTF_8)));
			filterMetadata(parsed);
			metadata = parsed;
			emitChangeEvent();
		} catch (UnmarshallingException e) {
			throw new MetadataProviderException("Unable to read the metadata", e);
		} catch (FilterException e) {
			throw new MetadataProviderException("Unable to filter the metadata", e);
		}
	}

	@Override
	protected XMLObject doGetMetadata() throws MetadataProviderException {
		return metadata;
	}
}
