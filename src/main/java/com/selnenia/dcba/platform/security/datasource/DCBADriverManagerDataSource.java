/*
 * Spring driver-manager data source that runs the configured username and password through the
 * encryptor's decrypt before storing them, so setEncryptor must be called before either setter.
 */
package com.selnenia.dcba.platform.security.datasource;

import com.selnenia.dcba.platform.security.PasswordEncryptor;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** Extension to driver manager data source.
 * sets database username/password
 *
 */
public class DCBADriverManagerDataSource extends DriverManagerDataSource {


	private PasswordEncryptor encryptor = null;
	
	/** 
	 * @param e password encryptor
	 */
	public void setEncryptor(PasswordEncryptor e) {
		encryptor = e;
	}
	
	@Override
	public void setPassword(String password) {
		// The value passed in is taken as encrypted, and only the decrypted result reaches the
		// parent.
		String pwd = encryptor.decrypt(password);
		super.setPassword(pwd);		
	}
	@Override
	public void setUsername(String username) {		
		String un = encryptor.decrypt(username);
		super.setUsername(un);		
	}

}
