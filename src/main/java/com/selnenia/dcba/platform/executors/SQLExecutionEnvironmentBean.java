/*
 * Runs a stored-procedure call string as a native SQL query in the current Hibernate session and
 * returns its rows, inside a read-only transaction.
 */
package com.selnenia.dcba.platform.executors;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class SQLExecutionEnvironmentBean implements
		ISQLExecutionEnvironmentBean {

	private HibernateTemplate hibernateTemplate = null;

	public SQLExecutionEnvironmentBean() {
	}
	
	/* (non-Javadoc)
	 * @see com.selnenia.dcba.platform.executors.ISQLExecutionEnvironmentBean#execute(java.lang.String)
	 */
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<?> execute(String anSQL) {
		Assert.hasText(anSQL,"SQL string cannot be empty or null");
		// Trimmed, case-insensitive prefix check: "  CALL p(1)" passes, while "select 1" throws
		// IllegalArgumentException.
		Assert.isTrue(anSQL.trim().toLowerCase().startsWith("call"),"SQL string is not a stored procedure call");
		return this.hibernateTemplate.getSessionFactory().getCurrentSession().createSQLQuery(anSQL).list();
	}

	public void init() {
		/*
		 * nothing here.
		 */
	}

	/**
	 * Must be called before execute, because hibernateTemplate starts out null.
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

}
