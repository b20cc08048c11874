/*
 * Loads an XML file from a path into a namespace-aware DOM Document and returns null rather than
 * throwing when the file is absent or parsing fails, so callers must check for null. A private
 * helper turns any DOM node back into text with a default Transformer.
 */
package com.selnenia.dcba.platform.security.util;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlUtils {

	private static final Logger LOGGER = Logger.getLogger(XmlUtils.class);

	public static  Document getConfigurationFileXML(String filepath) {
		
		Document doc = null;
		
		try {
		    File file = new File(filepath);
		    LOGGER.trace("Attempting to load file : " + file.getAbsolutePath());
		    // A missing path is logged at fatal level and yields null without building a parser.
		    if (file.exists()) {
		    	if (LOGGER.isDebugEnabled()){LOGGER.trace("parsing config file "+ file.getAbsolutePath());}
		    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				LOGGER.trace("built DocumentBuilder");
				// Namespace awareness keeps element prefixes and namespace URIs apart, so lookups
				// by namespace work on the returned Document.
				factory.setNamespaceAware(true);
				LOGGER.trace("set Namespace Aware");
				// keep external entities out of the parsed document
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				LOGGER.trace("built builder");
				doc = builder.parse(file);
				LOGGER.trace("built metadata Document");
				LOGGER.trace(doc.toString());
				return doc;
		    }
		    else{
		    	if(LOGGER.isEnabledFor(Level.FATAL)){
		    		LOGGER.fatal("No file could be found.");		    		
		    	}
		    	return null;
		    }
		 }
		catch (Exception e) {
			// Any failure, whether parser configuration, I/O or a parse error, is logged with its
			// stack trace and turned into null.
			LOGGER.error("A serious error occured when parsing the configuration file");
			LOGGER.error(e.getMessage(),e.fillInStackTrace());		
			return null;
		 }

	}
	
	
	private String xmlToString(Node node) throws TransformerException {
	    Source source = new DOMSource(node);
	    StringWriter stringWriter = new StringWriter();
	    Result result = new StreamResult(stringWriter);
	    TransformerFactory factory = TransformerFactory.newInstance();
	    Transformer transformer = factory.newTransformer();
	    // No output properties are set, so the default transform writes the node as it is into the
	    // in-memory writer, whose buffer is returned.
	    transformer.transform(source, result);
	    return stringWriter.getBuffer().toString();
	}
	
	
	
}
