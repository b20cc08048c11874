/*
 * Builds an EntityDescriptor with a fixed entity ID, a fixed validUntil time and one role made by
 * SFDCSPSSODescriptorBuilder, and saves such a descriptor as an XML file. buildObject produces the
 * descriptor. write2File marshalls it, prints the text, and hands the owning document to
 * writeXmlFile. writeXmlFile first tries to resolve the fixed file name as a class path resource
 * and otherwise uses it as a file path.
 */
package com.selnenia.dcba.platform.security.federation.metadata.saml;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.joda.time.DateTime;
import org.opensaml.Configuration;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;
import org.opensaml.saml2.metadata.impl.EntityDescriptorBuilder;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @see org.opensaml.saml2.metadata.EntityDescriptor
 * @see org.opensaml.saml2.metadata.impl.EntityDescriptorBuilder
 * Builds the SFDC Service Provider EntityDescriptor, which has a single SPSSODescriptor role,
 * and can write it out as a metadata file.
 */
public class SFDCEntityDescriptorBuilder extends EntityDescriptorBuilder{
	
	
	static String SFDCSpSSOMDFileName = "c:/metadata/SFDCSpSSO.xml";
	String SFDCEntityID = "https://saml.salesforce.com";
	String SFDCEntityValidUntil = "2021-12-12T22:12:39.960Z";
	
	@Override
    public EntityDescriptor buildObject() {
		// The superclass creates an empty descriptor with the standard metadata element name,
		// which the lines below then fill in.
		EntityDescriptor sfdcEntityDescriptor = super.buildObject();
		sfdcEntityDescriptor.setEntityID(SFDCEntityID);
		SFDCSPSSODescriptorBuilder sfdcSPDescBuilder = new SFDCSPSSODescriptorBuilder();
		SPSSODescriptor SPDesc = sfdcSPDescBuilder.buildObject();
		sfdcEntityDescriptor.getRoleDescriptors().add(SPDesc);
		// Joda-Time parses the fixed string as an ISO-8601 instant with a UTC offset.
		sfdcEntityDescriptor.setValidUntil(new DateTime(SFDCEntityValidUntil));
		
		return sfdcEntityDescriptor;
	}
	
	 public void write2File(EntityDescriptor sfdcEntityDescripto){
	    	
	    	
	    	Marshaller marshaller = Configuration.getMarshallerFactory().getMarshaller(sfdcEntityDescripto);
	    	Element authDOM = null;
	    	try {
	    		// Marshalling without a target document creates a new document that owns authDOM,
	    		// which is what getOwnerDocument returns below.
	    		authDOM = marshaller.marshall(sfdcEntityDescripto);
	    		StringWriter rspWrt = new StringWriter();
		    	XMLHelper.writeNode(authDOM, rspWrt);
		    	String messageXML = rspWrt.toString();
		    	System.out.println("message "+ messageXML);
			} catch (MarshallingException e) {
				// A marshalling failure is printed, and the method returns before any file is
				// written.
				e.printStackTrace();
				return;
			}
	    	
	    	try {

	    			writeXmlFile(authDOM.getOwnerDocument(),SFDCSpSSOMDFileName);

	    	} catch (TransformerFactoryConfigurationError e) {
	    		e.printStackTrace();
	    	} catch (TransformerException e) {
	    		e.printStackTrace();
	    	}  
	    	
	    	
	    }

		
	  private void writeXmlFile(Document doc, String filename) throws TransformerFactoryConfigurationError, TransformerException {

    	
    	Source source = new DOMSource(doc);
     
    	File tempFile;
		// When the name resolves on the class path, the file is written at that resource's path;
		// otherwise it is written at the name taken as a plain path.
		URL url = getClass().getClassLoader().getResource(filename);
		
		if(url != null ){
			tempFile = new File(url.getPath());
		}else{
			tempFile = new File(filename);
		}
		
		// Any existing file is deleted first, and the File object is then rebuilt from the same
		// source that was chosen above.
		if(tempFile.exists()) tempFile.delete();
		if(url != null ){
			tempFile = new File(url.getPath());
		}else{
			tempFile = new File(filename);
		} 
		
		Result result = new StreamResult(tempFile);
     
    	// The default transformer copies the document as it is, with no output properties set.
    	Transformer xformer = TransformerFactory.newInstance().newTransformer();
    	xformer.transform(source, result);
    } 
	  
	  
}
