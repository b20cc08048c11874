/*
 * Spring repository that finds CA entities by their RFC 2253 subject name and saves them.
 */
package com.selnenia.dcba.platform.security.key.dao;

import com.selnenia.dcba.platform.security.key.db.entity.CA;

import org.springframework.stereotype.Repository;

/**
 * DAO of the certificate authorities.
 */
@Repository
public class CADao extends AbstractPKIDao<CA> {

	public CADao() {
		super(CA.class);
	}
}
