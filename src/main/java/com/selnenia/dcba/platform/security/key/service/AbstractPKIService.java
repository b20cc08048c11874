/*
 * Shared base for services that create one kind of key entity: each subclass supplies its DAO and
 * a create method taking an issuer, key length, six X.500 name parts and a validity duration.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.AbstractPKI;
import com.selnenia.dcba.platform.security.key.dao.AbstractPKIDao;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.exceptions.DuplicatedNameException;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import javax.annotation.Resource;
import javax.security.auth.x500.X500Principal;

import org.joda.time.Duration;

public abstract class AbstractPKIService<E extends AbstractPKI> extends BasicService<AbstractPKIDao<E>> {

	protected abstract AbstractPKIDao<E> getDao();
	
	@Resource
	protected CertificateService certificateService;
	
	/**
	 * Throws DuplicatedNameException when the DAO already holds an entry for this subject; a null
	 * lookup result means the name is free.
	 */
	public void checkDuplicatedName(X500Principal name) throws PKIException {
		if (getDao().get(name) != null) {
			throw new DuplicatedNameException(name);
		}
	}

	public abstract E create(CA issuer, int keyLength, String C, String ST, String L, String O, String OU, String CN, Duration duration) throws PKIException;

}
