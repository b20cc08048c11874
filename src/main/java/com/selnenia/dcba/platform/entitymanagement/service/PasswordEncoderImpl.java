/*
 * Encodes passwords for the security framework as Base64 of the raw string's bytes, with the salt
 * ignored, and checks a password by encoding the raw value again and comparing the two strings.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.util.StringUtil;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.Validate;
import org.springframework.dao.DataAccessException;
import org.springframework.security.providers.encoding.PasswordEncoder;

public class PasswordEncoderImpl implements PasswordEncoder {

	@Override
	public String encodePassword(String rawPass, Object salt) throws DataAccessException {
		Validate.notNull(rawPass, "Raw Password cannot be null");
		// Empty input comes back unchanged rather than encoded; other input uses the platform
		// default charset, so "abc" becomes "YWJj".
		return StringUtil.isEmpty(rawPass) ? rawPass : new String(Base64.encodeBase64(rawPass.getBytes()));
	}

	@Override
	public boolean isPasswordValid(String encPass, String rawPass, Object salt) throws DataAccessException {
		Validate.notNull(encPass, "Encoded Password cannot be null");
		Validate.notNull(rawPass, "Raw Password cannot be null");
		String encodedRawPass = encodePassword(rawPass, salt);
		return (encPass.equals(encodedRawPass));
	}

}
