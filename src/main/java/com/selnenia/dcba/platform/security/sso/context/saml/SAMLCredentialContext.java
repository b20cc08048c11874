/*
 * Wraps a SAML metadata KeyDescriptor as a credential and exposes the descriptor together with the
 * encryption methods and the role descriptor it belongs to, all captured once when the object is
 * built.
 */
package com.selnenia.dcba.platform.security.sso.context.saml;

import java.util.List;

import org.opensaml.saml2.metadata.EncryptionMethod;
import org.opensaml.saml2.metadata.KeyDescriptor;
import org.opensaml.saml2.metadata.RoleDescriptor;
import org.opensaml.xml.security.credential.BasicCredential;

/**
 * Credential context
 * 
 */
public class SAMLCredentialContext extends BasicCredential {

	private KeyDescriptor keyDescriptor;
	private RoleDescriptor role;
	private List<EncryptionMethod> encMethods;
	
	/**
	 * Constructor
	 * @param keyDescriptor key descriptor
	 */
	public SAMLCredentialContext(KeyDescriptor keyDescriptor) {
		this.keyDescriptor = keyDescriptor;
		// With a null descriptor the role and encryption-method list stay null, so both getters
		// then return null.
		if(keyDescriptor!=null){
			encMethods = keyDescriptor.getEncryptionMethods();
			// The cast assumes the key descriptor's parent element is a role descriptor; any other
			// parent type throws ClassCastException here.
			role= (RoleDescriptor) keyDescriptor.getParent();
		}
	}

	public KeyDescriptor getKeyDescriptor() {
		return keyDescriptor;
	}

	public List<EncryptionMethod> getEncryptionMethod() {
		return encMethods;
	}
	
	public RoleDescriptor getRoleDescriptor(){
		return role;
	}

}
