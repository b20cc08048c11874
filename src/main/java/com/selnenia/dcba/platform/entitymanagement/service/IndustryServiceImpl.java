/*
 * Returns the list of industries by handing the call to an injected DAO inside a read-only
 * transaction, logging before and after the fetch when debug is on. The DAO has to be set through
 * the setter before getIndustries runs, or the call fails on a null field.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.IndustryDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Industry;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class IndustryServiceImpl extends NoOpResultsListenerDCBAService implements
		IndustryService {
	private static final Log log = LogFactory
			.getLog(IndustryServiceImpl.class);
	private IndustryDao dao;

	public IndustryServiceImpl() {
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<Industry> getIndustries() throws Exception {
		// Finds all of the industries
		if (log.isDebugEnabled()) {
			log.debug("getting all Industries");
		}
		// The DAO's list is returned as is, with no filtering or sorting in this method.
		List<Industry> industries = dao.getAll();
		if (log.isDebugEnabled()) {
			log.debug("returning all Industries");
		}

		return industries;
	}

	public void setIndustryDao(IndustryDao dao) {
		this.dao = dao;
	}

}
