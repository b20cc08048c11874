/*
 * Read-only transactional listing of countries through an injected CountryDao, with debug logging
 * before and after the call.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.CountryDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Country;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CountryServiceImpl extends NoOpResultsListenerDCBAService implements CountryService {

	private CountryDao dao;

	/**
	 * readOnly marks the transaction as not writing data; REQUIRED joins an existing transaction
	 * or starts one.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<Country> getCountries() throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("getting all countries");
		}

		// The DAO result goes back as is, empty or not.
		List<Country> countries = dao.getAll();
		if(log.isDebugEnabled()) {
			log.debug("returning all countries");
		}

		return countries;
	}

	public void setCountryDao(CountryDao dao) {
		this.dao = dao;
	}

	private static final Log log =LogFactory.getLog(CountryServiceImpl.class);
}
