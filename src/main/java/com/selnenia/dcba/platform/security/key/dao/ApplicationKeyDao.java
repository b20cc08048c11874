/*
 * Spring repository that finds ApplicationPkiKey entities by subject name and saves them through
 * the shared PKI DAO.
 */
package com.selnenia.dcba.platform.security.key.dao;

import com.selnenia.dcba.platform.security.key.db.entity.ApplicationPkiKey;

import org.springframework.stereotype.Repository;

/**
 * DAO of the application keys.
 */
@Repository
public class ApplicationKeyDao extends AbstractPKIDao<ApplicationPkiKey> {

	public ApplicationKeyDao() {
		super(ApplicationPkiKey.class);
	}
}
