/*
 * Reads and writes DatasourceConfig rows through a Hibernate template built from the session
 * factory. setSessionFactory must run before any other method, because every query uses the
 * template it creates.
 */
package com.selnenia.dcba.platform.resource.dao;

import com.selnenia.dcba.platform.resource.entity.DatasourceConfig;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class DatasourceDao {

	private HibernateTemplate hibernateTemplate = null;

	public void setSessionFactory(SessionFactory sessionFactory) {
		hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	public void init() {
	}

	/**
	 * Uses dsName as the entity identifier and returns null when no row has it.
	 */
	public DatasourceConfig getByName(String dsName) {
		return (DatasourceConfig) hibernateTemplate.get(DatasourceConfig.class,
				dsName);
	}

	public List<DatasourceConfig> getAllDatasources() {
		List<DatasourceConfig> datasources = (List<DatasourceConfig>) hibernateTemplate
				.findByNamedQuery("DatasourceConfig.findAll");
		return datasources;
	}

	/**
	 * This method, update and delete always return true; failures surface as exceptions thrown by
	 * the template.
	 */
	public boolean save(DatasourceConfig datasource) {
		hibernateTemplate.save(datasource);
		return true;
	}

	public boolean update(DatasourceConfig datasource) {
		hibernateTemplate.update(datasource);
		return true;
	}

	public boolean delete(DatasourceConfig datasource) {
		hibernateTemplate.delete(datasource);
		return true;
	}

	/**
	 * Matches on the given object's name through a named query and returns the first row, or null
	 * when none match.
	 */
	public DatasourceConfig findDatasource(DatasourceConfig datasource) {
		List<DatasourceConfig> datasources = (List<DatasourceConfig>) hibernateTemplate
				.findByNamedQueryAndNamedParam(
						"DatasourceConfig.findDatasource", "name",
						datasource.getName());
		DatasourceConfig result = null;
		if (datasources.size() > 0)
			result = datasources.get(0);
		return result;
	}

}
