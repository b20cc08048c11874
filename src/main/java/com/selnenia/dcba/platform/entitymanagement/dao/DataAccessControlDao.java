package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;

import java.util.List;

/**
 * Interface for the CRUD operations on the data_access_control object. This
 * interface is implemented by <code>DataAccessControlDaoImpl</code>
 * 
 * 
 */
public interface DataAccessControlDao extends
		HibernateTemplateDao<DataAccessControl> {

	/**
	 * The implementation throws NotFoundException instead of returning an empty list.
	 */
	public List<DataAccessControl> getDACs();

	/**
	 * Returns the entity handed back by the save.
	 */
	public DataAccessControl save(DataAccessControl dac);

	/**
	 * Saves each entry in order; a null list is returned as null.
	 */
	public List<DataAccessControl> saveDataAccessControls(
			List<DataAccessControl> dacs);

	/**
	 * @param id
	 * @param dacName
	 * @param tenantId
	 * @param roleId
	 * @return
	 */
	public List<DataAccessControl> getDataAccessControlWithCriteria(Integer id,
			String dacName, Integer tenantId, Integer roleId);

	/**
	 * @param tenantId
	 * @param roleId
	 * @return List<String>
	 */
	public List<String> getDistinctDACsByTenantIdAndRoleId(Integer tenantId,
			Integer roleId);
	/**
	 * @param id
	 * @param roleId
	 * @param tenantId
	 */
	public void delete(Integer id, Integer roleId, Integer tenantId);
}
