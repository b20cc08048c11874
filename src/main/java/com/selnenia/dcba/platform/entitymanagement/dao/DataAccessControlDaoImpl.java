/*
 * Saves and searches data access control entries through the inherited Hibernate template, and
 * lists distinct entry names per tenant through plain JDBC on the 'dataSource' bean. The two
 * criteria searches share the search context from DaoUtils. Each applies the context's sorting,
 * runs one unpaged query to count the total when the context is active, then fetches the page by
 * offset and limit. It then sets the context to ignore, so later calls run unrestricted. Deletion
 * checks the stored tenant and role against the caller's before removing an entry.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedUserRoleDaoException;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.map.ListOrderedMap;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the DataAccessControl DAO
 * 
 * 
 */
public class DataAccessControlDaoImpl extends
		CreateableModifiableEntityDao<DataAccessControl> implements
		DataAccessControlDao {

	/**
	 * @see BaseHibernateTemplateDao#targetClass()
	 */
	@Override
	protected Class<DataAccessControl> targetClass() {
		return DataAccessControl.class;
	}

	/**
	 * @see DataAccessControlDao#save(DataAccessControl)
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public DataAccessControl save(DataAccessControl dac) {
		return super.save(dac);
	}

	/**
	 * Save a set of updated dacs one by one
	 * 
	 * @param dacs
	 *            - the object form of the request
	 * @return List<DataAccessControl>
	 * @see DataAccessControlDao#saveDataAccessControls(List)
	 */
	public List<DataAccessControl> saveDataAccessControls(
			List<DataAccessControl> dacs) {

		// Validation casing
		if (dacs == null) {
			// A null input is returned as is and nothing is saved.
			return dacs;
		}

		List<DataAccessControl> dacList = new ArrayList<DataAccessControl>();
		// Save each DataAccessControl individually
		for (DataAccessControl dac : dacs) {
			// Each element goes through this class's save, and results are collected in input
			// order. An empty input gives an empty list.
			dacList.add(save(dac));
		}

		return dacList;
	}

	/**
	 * @param id
	 * @param dacName
	 * @param tenantId
	 * @param roleId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<DataAccessControl> getDataAccessControlWithCriteria(
			Integer id, String dacName, Integer tenantId, Integer roleId) {

		List<DataAccessControl> dacList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try {
			boolean oneNonNullAndNonEmpty = false;
			DetachedCriteria dc = DetachedCriteria
					.forClass(DataAccessControl.class);
			// 'all' in any case matches every name with a bare '%' pattern. Any other name is
			// matched as a case-insensitive substring; for example, 'fin' becomes '%fin%'.
			if (dacName != null && false == dacName.isEmpty()) {
				oneNonNullAndNonEmpty = true;
				if ("all".equalsIgnoreCase(dacName)) {
					FindByCriteria.caseSensitive("dacName", "%").addTo(dc);
				} else {
					FindByCriteria.caseInsensitive("dacName",
							"%" + dacName + "%").addTo(dc);
				}

			}

			// For the id filters, zero is treated as absent, the same as null.
			if (id != null && 0 != id) {
				oneNonNullAndNonEmpty = true;
				FindByCriteria.equal("dataAccessControlId", id).addTo(dc);
			}
			if (tenantId != null && 0 != tenantId) {
				oneNonNullAndNonEmpty = true;
				FindByCriteria.equal("tenantId", tenantId).addTo(dc);
			}
			if (roleId != null && 0 != roleId) {
				oneNonNullAndNonEmpty = true;
				FindByCriteria.equal("roleId", roleId).addTo(dc);
			}
			// With no usable criterion the context is reset before throwing, so no query over all
			// entries is run.
			if (!oneNonNullAndNonEmpty) {
				searchContext.setIgnoreContext(true);
				throw new UncategorizedUserRoleDaoException(
						"At least one criterion must be non-null");
			}
			// Now, set offset, limit and sorting criteria if required.
			DaoUtils.setSortingCriteria(dc, searchContext);
			// The ascending dacName order is added after the context's sorting.
			FindByCriteria.order("dacName", "asc").addTo(dc);
			dacList = this.getHibernateTemplate().findByCriteria(dc);
			// The first query fetches every match without paging, only to count them. The count is
			// stored only when the context is active.
			if (!searchContext.isIgnoreContext()) {
				searchContext.setTotalResults(dacList.size());
			}
			// The second query fetches just the requested page, using the context's offset and
			// limit.
			dacList = this.getHibernateTemplate().findByCriteria(dc,
					searchContext.getOffset(), searchContext.getLimit());
		} catch (DataAccessException e) {
			throw new UncategorizedUserRoleDaoException("DataAccess exception",
					e);
		}
		// Reset the search context so that next call does not have any
		// restrictions.
		searchContext.setIgnoreContext(true);
		return dacList;
	}

	/**
	 * @return List<DataAccessControl>
	 */
	@SuppressWarnings("unchecked")
	public List<DataAccessControl> getDACs() {
		List<DataAccessControl> dacList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try {
			DetachedCriteria dc = DetachedCriteria
					.forClass(DataAccessControl.class);
			DaoUtils.setSortingCriteria(dc, searchContext);
			dacList = this.getHibernateTemplate().findByCriteria(dc);
			if (!searchContext.isIgnoreContext()) {
				searchContext.setTotalResults(dacList.size());
			}
			dacList = this.getHibernateTemplate().findByCriteria(dc,
					searchContext.getOffset(), searchContext.getLimit());
			// An empty page is reported as NotFoundException, and the context is reset before
			// throwing.
			if (null == dacList || dacList.isEmpty()) {
				searchContext.setIgnoreContext(true);
				throw new NotFoundException("No DACs found");
			}

		} catch (DataAccessException e) {
			throw new UncategorizedUserRoleDaoException("DataAccess exception",
					e);
		}
		// Reset the search context so that next call does not have any
		// restrictions.
		searchContext.setIgnoreContext(true);
		return dacList;
	}

	/**
	 * @param tenantId
	 * @param roleId
	 * @return List<String>
	 */
	public List<String> getDistinctDACsByTenantIdAndRoleId(Integer tenantId,
			Integer roleId) {

		// declare data type and list to a variable based on the return type
		ArrayList<String> dataList = new ArrayList<String>(1);
		try {
			// create a Jdbc template on the application data source
			JdbcTemplate jdbcTemplate = new JdbcTemplate(
					(DataSource) DCBAApplicationContext.getBean("dataSource"));
			// create a string builder
			StringBuilder sql = new StringBuilder();
			// The tenant filter always applies.
			sql.append("select distinct dac.dac_name from data_access_control dac where dac.tenant_id = "
					+ tenantId);
			// The role filter applies only to a positive role id. Zero or a negative id lists
			// names across all roles of the tenant.
			if (roleId > 0) {
				sql.append(" and dac.role_id = " + roleId);
			}
			sql.append(" order by dac.dac_name");

			List<Map<String, Object>> resultSet = jdbcTemplate
					.queryForList(sql.toString());
			// No rows raises NotFoundException naming the tenant and role.
			if (null == resultSet || resultSet.isEmpty()) {
				throw new NotFoundException(
						"No Authenticated Filter Label found for the given tenant  :"
								+ tenantId + " and role" + roleId);

			}
			for (Map<String, Object> entry : resultSet) {
				// Each row holds the single selected column. The row map is cast to ListOrderedMap
				// to read its first value, and null names are skipped.
				Object filterLabelObj = ((ListOrderedMap) entry).valueList()
						.get(0);
				if (filterLabelObj!=null){
				dataList.add(filterLabelObj.toString());
				}
			}
		} catch (DataAccessException e) {
			throw new UncategorizedUserRoleDaoException("DataAccess exception",
					e);
		}
		return dataList;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.selnenia.dcba.platform.entitymanagement.dao.DataAccessControlDao#delete()
	 * @param id
	 * @param roleId
	 * @param tenantId
	 */
	public void delete(Integer id, Integer roleId, Integer tenantId) {
		// The stored entry is loaded first so its owning tenant and role can be compared with the
		// caller's.
		DataAccessControl dac = this.getById(id);

		// Both tenant and role must match. For example, an entry with tenant 3 and role 5, deleted
		// with role 6, raises AuthorizationException and nothing is deleted.
		if (dac.getTenantId().equals(tenantId)
				&& dac.getRoleId().equals(roleId)) {
			// Removal goes through the inherited delete by int id.
			delete(id.intValue());
		} else {
			throw new AuthorizationException(
					"You are not authorized to update the data");
		}
	}
}
