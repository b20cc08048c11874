/*
 * Base for services, parameterised by DAO type, that gives each subclass a logger named after its
 * concrete class.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.dao.BasicDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BasicService<D extends BasicDao<?, ?>> {
	protected final Logger logger = LoggerFactory.getLogger(getClass());
}
