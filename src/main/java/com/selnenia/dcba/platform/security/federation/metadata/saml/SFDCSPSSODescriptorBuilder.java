/*
 * Builds SAML 2.0 service-provider metadata. buildObject produces an SPSSODescriptor that
 * advertises the SAML 2.0 protocol and requires signed authentication requests and signed
 * assertions. It also carries a signing KeyDescriptor made from an embedded Base64 certificate,
 * one NameID format and one HTTP-POST assertion consumer service. write2File marshals such a
 * descriptor to DOM, echoes the XML to standard output and hands the owning document to
 * writeXmlFile, which serializes it to the path in SFDCSPSSOMDFileName. KeyInfo generation and
 * marshalling both read OpenSAML's global Configuration, so the library must be bootstrapped
 * before either method runs.
 */
package com.selnenia.dcba.platform.security.federation.metadata.saml;

import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.security.key.service.CertificateService;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.opensaml.Configuration;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.KeyDescriptor;
import org.opensaml.saml2.metadata.NameIDFormat;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.impl.KeyDescriptorBuilder;
import org.opensaml.saml2.metadata.impl.NameIDFormatBuilder;
import org.opensaml.saml2.metadata.impl.SPSSODescriptorBuilder;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.security.SecurityConfiguration;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.credential.UsageType;
import org.opensaml.xml.security.keyinfo.KeyInfoGenerator;
import org.opensaml.xml.security.keyinfo.KeyInfoGeneratorFactory;
import org.opensaml.xml.security.keyinfo.KeyInfoGeneratorManager;
import org.opensaml.xml.security.keyinfo.NamedKeyInfoGeneratorManager;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SFDCSPSSODescriptorBuilder extends SPSSODescriptorBuilder {

	/**
	 * Default output path for write2File; writeXmlFile first tries it as a class-path resource
	 * name and only then as a plain file path.
	 */
	static String SFDCSPSSOMDFileName = "c:/metadata/SFDCSPSSO.xml";
	
	String TenantEntityID = "https://saml.salesforce.com";
	String TenantEntityValidUntil = "2021-12-12T22:12:39.960Z";
	
	/**
	 * Each call assembles a fresh descriptor. If the key descriptor cannot be built, the exception
	 * is printed and the descriptor is still returned without a KeyDescriptor, while the NameID
	 * format and consumer service are still added.
	 */
	public SPSSODescriptor buildObject(){
		
		SPSSODescriptor SFDCSPSSODescriptor =  super.buildObject();
		SFDCSPSSODescriptor.addSupportedProtocol("urn:oasis:names:tc:SAML:2.0:protocol");
		// Both flags come from protected hooks, so a subclass can override them; here both return
		// true.
		SFDCSPSSODescriptor.setAuthnRequestsSigned(isAuthnRequestsSigned());
		SFDCSPSSODescriptor.setWantAssertionsSigned(isWantAssertionsSigned());
		try {
			SFDCSPSSODescriptor.getKeyDescriptors().add(getKeyDescriptor());
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (org.opensaml.xml.security.SecurityException e) {
			e.printStackTrace();
		}
		SFDCSPSSODescriptor.getNameIDFormats().add(getNameIDFormat());
		SFDCSPSSODescriptor.getAssertionConsumerServices().add(makeAssertionConsumerService());
		return SFDCSPSSODescriptor;
	}
	protected boolean isWantAssertionsSigned() {
		return true;
	}
	protected boolean isAuthnRequestsSigned() {
		return true;
	}
	
	/**
	 * Decodes the embedded certificate and wraps it as a credential. The default KeyInfo generator
	 * for that credential type then turns it into the KeyInfo of a SIGNING KeyDescriptor.
	 */
	private KeyDescriptor  getKeyDescriptor() throws org.opensaml.xml.security.SecurityException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, CertificateException{
		String B64encodedCerString = "MIIEijCCA/OgAwIBAgIQPn+ClEjH2V3Jynt7u3v+XzANBgkqhkiG9w0BAQUFADCB" +
				"ujEfMB0GA1UEChMWVmVyaVNpZ24gVHJ1c3QgTmV0d29yazEXMBUGA1UECxMOVmVy" +
				"aVNpZ24sIEluYy4xMzAxBgNVBAsTKlZlcmlTaWduIEludGVybmF0aW9uYWwgU2Vy" +
				"dmVyIENBIC0gQ2xhc3MgMzFJMEcGA1UECxNAd3d3LnZlcmlzaWduLmNvbS9DUFMg" +
				"SW5jb3JwLmJ5IFJlZi4gTElBQklMSVRZIExURC4oYyk5NyBWZXJpU2lnbjAeFw0x" +
				"MDEyMTQwMDAwMDBaFw0xMjAxMDcyMzU5NTlaMIGOMQswCQYDVQQGEwJVUzETMBEG" +
				"A1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxQNU2FuIEZyYW5jaXNjbzEdMBsGA1UE" +
				"ChQUU2FsZXNmb3JjZS5jb20sIEluYy4xFDASBgNVBAsUC0FwcGxpY2F0aW9uMR0w" +
				"GwYDVQQDFBRwcm94eS5zYWxlc2ZvcmNlLmNvbTCBnzANBgkqhkiG9w0BAQEFAAOB" +
				"jQAwgYkCgYEAzKElluHQYlUnFm156Nwup9vqkf9DvnhOJc09GNYKOdz5PkpJ/bFL" +
				"uN2frmfJTlw6pi4knE2geN3j26iAFGIpqgkfWmAi5knjcIbOvHbMXMg1apuVyK9j" +
				"mbKy4pITZCj56PtH7qMjlmwN+ZEcQRVy+urRGJRfBEyE+ht5KrewhlcCAwEAAaOC" +
				"AbkwggG1MAkGA1UdEwQCMAAwCwYDVR0PBAQDAgWgMDwGA1UdHwQ1MDMwMaAvoC2G" +
				"K2h0dHA6Ly9TVlJJbnRsLWNybC52ZXJpc2lnbi5jb20vU1ZSSW50bC5jcmwwRAYD" +
				"VR0gBD0wOzA5BgtghkgBhvhFAQcXAzAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3" +
				"dy52ZXJpc2lnbi5jb20vcnBhMDQGA1UdJQQtMCsGCWCGSAGG+EIEAQYKKwYBBAGC" +
				"NwoDAwYIKwYBBQUHAwEGCCsGAQUFBwMCMHEGCCsGAQUFBwEBBGUwYzAkBggrBgEF" +
				"BQcwAYYYaHR0cDovL29jc3AudmVyaXNpZ24uY29tMDsGCCsGAQUFBzAChi9odHRw" +
				"Oi8vU1ZSSW50bC1haWEudmVyaXNpZ24uY29tL1NWUkludGwtYWlhLmNlcjBuBggr" +
				"BgEFBQcBDARiMGChXqBcMFowWDBWFglpbWFnZS9naWYwITAfMAcGBSsOAwIaBBRL" +
				"a7kolgYMu9BSOJsprEsHiyEFGDAmFiRodHRwOi8vbG9nby52ZXJpc2lnbi5jb20v" +
				"dnNsb2dvMS5naWYwDQYJKoZIhvcNAQEFBQADgYEAHP9jTz8c1r9YoOhVxbGwdPx/" +
				"YU4OaEaiJFqRKrdXu4m6tHp2iW7o/7Kc8IxksDB4siloTOcJ25/NsfPRoWDyvwax" +
				"0aXDzsBRwJ5Qpr+ii3bUI1+QByEdxH4gZVHHu9fMG/+ePr9SHhil20oycE7oe0xv" +
				"QEad1Hs6xHCRDbJVIr4=";	
		
		KeyDescriptor keyDesc = new KeyDescriptorBuilder().buildObject();
		// Set the  key use to SIGNING.
		keyDesc.setUse(UsageType.SIGNING);
		CertificateService csrv = new CertificateService();

		X509Certificate cer = (X509Certificate)csrv.importCertificateFromString(B64encodedCerString); 
		// The private key is passed as null; metadata only needs the certificate's public side.
		Credential signingCredential = SecurityHelper.getSimpleCredential(cer, null);
        SecurityConfiguration secConfiguration = Configuration.getGlobalSecurityConfiguration();
        NamedKeyInfoGeneratorManager namedKeyInfoGeneratorManager = secConfiguration.getKeyInfoGeneratorManager();
        // The default manager chooses a factory by the credential's type, so what the KeyInfo
        // contains is set by the global security configuration rather than here.
        KeyInfoGeneratorManager keyInfoGeneratorManager = namedKeyInfoGeneratorManager.getDefaultManager();
         KeyInfoGeneratorFactory keyInfoGeneratorFactory = keyInfoGeneratorManager.getFactory(signingCredential);
         KeyInfoGenerator keyInfoGenerator = keyInfoGeneratorFactory.newInstance();
         KeyInfo keyInfo = null; 
         keyInfo = keyInfoGenerator.generate(signingCredential);
         keyDesc.setKeyInfo(keyInfo);
		return keyDesc;
	}
	private NameIDFormat  getNameIDFormat(){
		NameIDFormat nameIDFormat = new NameIDFormatBuilder().buildObject();
		nameIDFormat.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
		return nameIDFormat;
	}

	public AssertionConsumerService makeAssertionConsumerService(){
		// The builder comes from a static field of SAMLEntityDescriptorBuilder, which must already
		// hold a builder when this runs.
		AssertionConsumerService service = (AssertionConsumerService) SAMLEntityDescriptorBuilder.assertionConsumerServiceBuilder.buildObject();
		// Set the service bindings.
		service.setBinding("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST");
		// The endpoint URL is read from the platform property sfdc.assertion.consumer.url on every
		// call, not stored in the builder.
		service.setLocation(PlatformProperties.getInstance().getProperty("sfdc.assertion.consumer.url"));
        // As the only consumer service added, it takes index 0 and is marked default, so a request
        // that names no index is served here.
        service.setIndex(0);
        service.setIsDefault(true);
		return service;		
	}
	
	/**
	 * Marshals the descriptor to DOM and prints the XML to standard output. If marshalling succeeds,
	 * it then writes the owning document to the file named by SFDCSPSSOMDFileName.
	 */
	public void write2File(SPSSODescriptor SFDCSPSSODescriptor){
        // The marshaller is looked up by the descriptor's element name in OpenSAML's global
        // marshaller factory.
        Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(SFDCSPSSODescriptor);
        Element authDOM = null;
		try {
			// Marshalling creates the DOM element inside an owner document, which is what
			// writeXmlFile later serializes.
			authDOM = marshaller.marshall(SFDCSPSSODescriptor);
		    StringWriter rspWrt = new StringWriter();
		    XMLHelper.writeNode(authDOM, rspWrt);
		    String messageXML = rspWrt.toString();
		    System.out.println("message " + messageXML);
		} catch (MarshallingException e) {
			e.printStackTrace();
			// After a marshalling failure there is no DOM to write, so the method stops before the
			// file step.
			return;
		}

        try {
			// The whole owning document is written, not just the descriptor element.
			writeXmlFile(authDOM.getOwnerDocument(), SFDCSPSSOMDFileName);
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Resolves the target path, removes any file already there and serializes the document with a
	 * default Transformer, which copies the DOM unchanged to the file.
	 */
	private void writeXmlFile(Document doc, String filename) throws TransformerFactoryConfigurationError, TransformerException {
	    // Prepare the DOM document for writing
	    Source source = new DOMSource(doc);
	    
	    // If the name resolves as a class-path resource, that resource's URL path is used instead
	    // of the literal name.
	    URL url = this.getClass().getClassLoader().getResource(filename);
	    File tempFile;
	    if (url != null)
	      tempFile = new File(url.getPath());
	    else 
	      tempFile = new File(filename);
	    // Any existing file at the resolved path is deleted before writing.
	    if (tempFile.exists())
	      tempFile.delete();
	    if (url != null)
	      tempFile = new File(url.getPath());
	    else 
	      tempFile = new File(filename);
	    
	    // Prepare the output file
	    Result result = new StreamResult(tempFile);

	    // Write the DOM document to the file
	    Transformer xformer = TransformerFactory.newInstance().newTransformer();
	    // Transformer errors propagate to write2File, which prints them.
	    xformer.transform(source, result);
	}
	
}
