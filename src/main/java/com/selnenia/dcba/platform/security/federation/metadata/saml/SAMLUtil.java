/*
 * Converts SAML metadata between OpenSAML objects, DOM documents and text, loads a signing
 * credential from PKCS#12 bytes, and finds a peer's assertion consumer URL in federation metadata.
 * Writing goes through marshallMetadata, then xmlObject2String, then prettyPrint, which returns
 * indented text. Reading goes either through unmarshallMetadata, which parses a stream with the
 * shared parser pool, or through loadFederationMetadataFromDocument, which starts from a DOM that
 * is already built. The static parser pool and OpenSAML factories are created once, when the class
 * loads, and shared by every caller. getPeerEndPoint relies on isValid to choose the entity it
 * reads.
 */
package com.selnenia.dcba.platform.security.federation.metadata.saml;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.security.key.service.CAService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.bind.MarshalException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.opensaml.Configuration;
import org.opensaml.saml2.common.SAML2Helper;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.Endpoint;
import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.IDPSSODescriptor;
import org.opensaml.saml2.metadata.RoleDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.util.DatatypeHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SAMLUtil {
	
	private static Logger logger = LoggerFactory.getLogger(SAMLUtil.class);
	
	/** XMLObject Parser instance */
    protected static BasicParserPool parser;

    /** XMLObject builder factory */
    protected static XMLObjectBuilderFactory builderFactory;

    /** XMLObject marshaller factory */
    protected static MarshallerFactory marshallerFactory;

    /** XMLObject unmarshaller factory */
    protected static UnmarshallerFactory unmarshallerFactory;
    
    static{
    	// One pool serves all callers, so a setting made on it by one method, such as namespace
    	// awareness in xmlObject2String, carries over to every later parse in unmarshallMetadata.
    	parser = new BasicParserPool();
    	// The factory instances are taken from the OpenSAML Configuration once and held, so each
    	// later marshaller and unmarshaller lookup goes through these same registries.
    	builderFactory = Configuration.getBuilderFactory();
    	marshallerFactory = Configuration.getMarshallerFactory();
    	unmarshallerFactory = Configuration.getUnmarshallerFactory();
    }
	
	/**
	 * Delegates to xmlObject2String, so a marshalling failure reaches the caller as
	 * IllegalStateException rather than as the declared MarshallingException.
	 */
	public static String marshallMetadata(XMLObject metadataObj) throws MarshallingException{
		return xmlObject2String(metadataObj);
	}
	
	/**
	 * Reads the bytes as a PKCS#12 store, takes the private key entry stored under a fixed alias,
	 * and wraps that entry's key and X.509 certificate in an OpenSAML credential.
	 */
	public static BasicX509Credential intializeCredentials(byte[] credentialBytes){
		
		KeyStore ks = null;
		FileInputStream fis = null;
		
		CAService caService = new CAService();
		try {
			// The bytes are opened as a PKCS#12 store with the root key store password, which also
			// unlocks the key entry below.
			ks = caService.PKCS12ByteArray2Store(DCBAConstants.KEY_STORE_PASSWORD, credentialBytes);
		} catch (NoSuchAlgorithmException e) {
			logger.error("Failed to Load the KeyStore:: ", e);
		} catch (CertificateException e) {
			logger.error("Failed to Load the KeyStore:: ", e);
		} catch (IOException e) {
			logger.error("Failed to Load the KeyStore:: ", e);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		// Every catch above leaves ks null, including the two that only print the stack trace, so
		// each load failure ends in this one IllegalStateException.
		if (ks == null) {
			throw new IllegalStateException("Failed to Load the KeyStore");
		}
		
		KeyStore.PrivateKeyEntry pkEntry = null;
		
		try {
			// KeyStore.getEntry returns null for an absent alias, and the check below turns that
			// into IllegalStateException; an entry of another kind would fail this cast with
			// ClassCastException.
			pkEntry = (KeyStore.PrivateKeyEntry) 
				      ks.getEntry("dellPKCS12TenantKey",new KeyStore.PasswordProtection(DCBAConstants.KEY_STORE_PASSWORD.toCharArray()));
		} catch (NoSuchAlgorithmException e) {
			logger.error("Failed to Get Private Entry From the keystore:: " + e);
		} catch (UnrecoverableEntryException e) {
			logger.error("Failed to Get Private Entry From the keystore:: " + e);
		} catch (KeyStoreException e) {
			logger.error("Failed to Get Private Entry From the keystore:: " + e);
		}
		if (pkEntry == null) {
			throw new IllegalStateException("Failed to Get Private Entry From the keystore");
		}
		
		PrivateKey pk = pkEntry.getPrivateKey();
		// For a PrivateKeyEntry, getCertificate returns the first certificate of its chain, which
		// is the end-entity certificate placed in the credential.
		X509Certificate certificate = (X509Certificate)pkEntry.getCertificate();
		
		System.out.print("issuer" +certificate.getIssuerX500Principal().getName());
		System.out.print("subject"+certificate.getSubjectX500Principal().getName());
			    
	    BasicX509Credential credential = new BasicX509Credential();
	    credential.setEntityCertificate(certificate);
	    credential.setPrivateKey(pk);
	    
	    logger.info("Private Key"+pk.getAlgorithm());
		
		return credential;
		
	}

	/**
	 * Marshalls into a fresh namespace-aware document and returns indented text with no XML
	 * declaration. A marshalling error is thrown as IllegalStateException. Transform errors are
	 * only printed, so a failed transform returns null.
	 */
	final public static String xmlObject2String(XMLObject xmlObj) {
		
		
	   	parser.setNamespaceAware(true);		
		DocumentBuilder docBuilder = null;
	     Document doc = null;
	     
	     DocumentBuilderFactory docBuildFac = DocumentBuilderFactory.newInstance();
	     docBuildFac.setNamespaceAware(true);
	     
	     try {
			 docBuilder = docBuildFac.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	     doc = docBuilder.newDocument();
	     
	     
	     Marshaller marshaller = marshallerFactory.getMarshaller(xmlObj);
	     try {
			// Marshalling into doc makes the object's DOM the document's root element, which is
			// read back just below.
			marshaller.marshall(xmlObj,doc);
		} catch (MarshallingException e) {
			throw new IllegalStateException("Failed to marshall metadata", e);
		}
	     
	     Element element = doc.getDocumentElement();
	     
	     // Normalizing merges adjacent text nodes and drops empty ones, so the serialized text has
	     // no split text runs.
	     element.normalize();
	     
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    String xmlStr = null;
		    
			try {
				// out is new and empty, so the returned string holds only this element's
				// serialization.
				xmlStr = prettyPrint(element, out);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerFactoryConfigurationError e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		    
		    return xmlStr;
	}
	
	
	 
	 /**
	  * The result is out.toString(), so it equals the written XML only when out is a
	  * ByteArrayOutputStream, as in xmlObject2String; that call decodes the bytes with the
	  * platform default charset, and any bytes already in out are included.
	  */
	 public final static String prettyPrint(Node xml, OutputStream out) throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		    Transformer tf = TransformerFactory.newInstance().newTransformer();
		    // The output has no XML declaration, is encoded as UTF-8 and is indented; the width of
		    // the indent depends on the TransformerFactory implementation.
		    tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		    tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		    tf.setOutputProperty(OutputKeys.INDENT, "yes");
		    tf.transform(new DOMSource(xml), new StreamResult(out));
		    String xmlStr = out.toString();
		    return xmlStr;
		  }
	 
	 /**
	  * Builds the document the same way as xmlObject2String, but lets a MarshallingException reach
	  * the caller and returns the DOM rather than text.
	  */
	 public static Document asDOMDocument(XMLObject object) throws IOException, MarshallingException, TransformerException {

		 	    DocumentBuilder docBuilder = null;
			     Document doc = null;
			     
			     DocumentBuilderFactory docBuildFac = DocumentBuilderFactory.newInstance();
			     docBuildFac.setNamespaceAware(true);
			     
			     try {
					 docBuilder = docBuildFac.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			     Document document = docBuilder.newDocument();
			     
			     

		        Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(object);
		        marshaller.marshall(object, document);
		        return document;
		    }
	 
	 
	 /**
	  * Unmarshalls the document's root element; the cast throws ClassCastException when the root
	  * is not an EntitiesDescriptor, for example when it is a single EntityDescriptor.
	  */
	 public static EntitiesDescriptor loadFederationMetadataFromDocument(Document metadata)
				throws UnmarshallingException {
		 

				Element metadataRoot = metadata.getDocumentElement();
				logger.trace("Attemptimg to unmarshall metadata file");
				UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
				// The unmarshaller is chosen from the root element's name or type in the OpenSAML
				// registry.
				Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(metadataRoot);
				logger.trace("Created Marshallers");
				
				return (EntitiesDescriptor)unmarshaller.unmarshall(metadataRoot);
		}
	 
		
		/**
		 * Parses the given metadata stream and unmarshalls it into a XMLObject. The stream is closed afterwards.
		 * 
		 * @param metadataInput
		 *            metadata input stream
		 * 
		 * @return the unmarshalled metadata
		 * 
		 * @throws UnmarshallingException
		 *             unable to parse or unmarshal the raw metadata
		 */
		 public static XMLObject unmarshallMetadata(InputStream metadataInput) throws UnmarshallingException {
				try {
					logger.trace("Parsing retrieved metadata into a DOM object");
					Document mdDocument = parser.parse(metadataInput);

					logger.trace("Unmarshalling and caching metdata DOM");
					Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(mdDocument.getDocumentElement());

					XMLObject metadata =  unmarshaller.unmarshall(mdDocument.getDocumentElement());

					return metadata;
				} catch (Exception e) {
					throw new UnmarshallingException(e);
				}
		    finally {
		        try {
					// A failure to close the stream is only printed, so it neither replaces the
					// returned metadata nor replaces an exception already being thrown.
					metadataInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
			}
		 
		 /**
		  * Unlike the other methods, this is an instance method; it marshalls the descriptor into
		  * a new document and returns that document's root element.
		  */
		 public Element marshallUnSignedElement(EntitiesDescriptor xmlObj, String encoding)
			        throws MarshallingException {
			        // A null descriptor is rejected before any document is built.
			        if (xmlObj == null) {
			            throw new IllegalArgumentException("MarshallerImpl.14");
			        }
			        Document doc = null;
			        try {
			            logger.debug("MarshallerImpl.48");

			            // Create a namespace aware DocumentBuilderFactory.
			            DocumentBuilderFactory docBuildFac = DocumentBuilderFactory.newInstance();
			            docBuildFac.setNamespaceAware(true);
			            DocumentBuilder docBuilder = docBuildFac.newDocumentBuilder();

			            // Create an empty target Document.
			            doc = docBuilder.newDocument();

			            // Create the descriptor's marshaller from the OpenSAML configuration. A DOM has no
			            // encoding: it is chosen when the element is written out as text.
			            Marshaller marshaller = marshallerFactory.getMarshaller(xmlObj);

			            // Marshall the object.
			            marshaller.marshall(xmlObj, doc);
			            return doc.getDocumentElement();
			            
			        } catch (ParserConfigurationException pce) {
			            try {
			                throw new MarshalException(pce.getMessage(), pce);
			            } catch (MarshalException e) {
			                e.printStackTrace();
			            }
			        }
		      return doc.getDocumentElement();
			        
		 }
		 
		 
		 
		/**
		 * Checks if the given XMLObject is valid.
		 * 
		 * @param descriptor
		 *            the descriptor to be checked
		 * 
		 * @return false for null, otherwise the result of {@link SAML2Helper#isValid}
		 */
		 protected static boolean isValid(XMLObject descriptor) {
			if (descriptor == null) {
				return false;
			}

			return SAML2Helper.isValid(descriptor);
		}
		 
		 /**
		  * Returns the Location of the default assertion consumer service of the first entity that
		  * has a fixed entity ID and passes isValid; it returns null when no such entity exists,
		  * or when that entity has no SP role or no default service.
		  */
		 public static String getPeerEndPoint(EntitiesDescriptor trustMetadata){
		   	
			 EntityDescriptor peerEntityDescriptor = null;
		   	// A null or empty list leaves peerEntityDescriptor null, so the method returns null
		   	// without reading any roles.
		   	List<EntityDescriptor> entityDescriptors = trustMetadata.getEntityDescriptors();
		   	if (entityDescriptors != null && !entityDescriptors.isEmpty()) {
		   		// first valid descriptor of the sfdc entity
		   		for (EntityDescriptor entityDescriptor : entityDescriptors) {
		   			// safeEquals treats a null on one side as unequal, so an entity with no ID
		   			// never matches.
		   			if (DatatypeHelper.safeEquals(entityDescriptor.getEntityID(),"https://saml.salesforce.com")
		   					&& isValid(entityDescriptor)) {
		   				peerEntityDescriptor = entityDescriptor;
		   				break;
		   			}
		   		}
		   	}
		   if (peerEntityDescriptor == null) {
			   return null;
		   }
		   // Only roles named as SPSSODescriptor are requested, which is what the cast in the loop
		   // depends on.
		   List<RoleDescriptor> spRoleDescriptors = peerEntityDescriptor.getRoleDescriptors(SPSSODescriptor.DEFAULT_ELEMENT_NAME);
		   IDPSSODescriptor tenantIdpRole = null;
		   SPSSODescriptor sfdcSpRole = null;
		   Endpoint sfdcEndpoint = null;
		   AssertionConsumerService acs = null;
		   SingleSignOnService ssoService = null;
		   // When there are several SP roles, the loop ends on the last one; for roles A then B,
		   // both sfdcSpRole and acs come from B.
		   for(RoleDescriptor spRole : spRoleDescriptors){
			   sfdcSpRole = (SPSSODescriptor)spRole;
			   acs = sfdcSpRole.getDefaultAssertionConsumerService();
		   }
		   // Both a missing SP role and an SP role that has no default assertion consumer service
		   // end in null.
		   if (sfdcSpRole == null || acs == null) {
			   return null;
		   }
		   List<Endpoint> sfdcEndpoints = sfdcSpRole.getEndpoints();
		   for(Endpoint endpoint : sfdcEndpoints){
			   sfdcEndpoint = endpoint;
		   }
		  return acs.getLocation();
		   
	 }
		 	

}
