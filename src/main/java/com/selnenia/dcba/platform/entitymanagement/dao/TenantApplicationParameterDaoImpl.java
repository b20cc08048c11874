/*
 * Loads and saves TenantApplicationParameter rows through the inherited Hibernate template.
 * DataAccessException from the lookups is wrapped in UncategorizedDaoException. The batch save
 * encrypts password parameter values with the injected PasswordEncryptor before saving, so
 * setEncryptor must be called before any such parameter is saved.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;
import com.selnenia.dcba.platform.security.PasswordEncryptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataAccessException;

public class TenantApplicationParameterDaoImpl extends CreateableModifiableEntityDao<TenantApplicationParameter> implements
		TenantApplicationParameterDao {

	private PasswordEncryptor encryptor;
	@Override
	public List<TenantApplicationParameter> getByTenantAppId(Integer tenantAppId) {
		try {
			List<TenantApplicationParameter> list = getHibernateTemplate().findByNamedParam(
					"from TenantApplicationParameter where tenantAppId = :id",
					"id", tenantAppId);
			return list;
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
	}

	@Override
	public List<TenantApplicationParameter> saveTenantApplicationParameters(List<TenantApplicationParameter> parameters) {
		if(parameters==null)
			return parameters;
		List<TenantApplicationParameter> state = new ArrayList<TenantApplicationParameter>();
		for(TenantApplicationParameter parameter:parameters){
			// A parameter counts as a password when its name contains "Password" and its value is
			// non-empty. The match is case-sensitive, so dbPassword matches and dbpassword does
			// not.
			if(StringUtils.contains(parameter.getName(), "Password") && !StringUtils.isEmpty(parameter.getValue())){
				// A value equal to the asterisk mask is skipped entirely: it is neither saved nor
				// included in the returned list.
				if(StringUtils.equals(parameter.getValue(), "**********"))
					continue;
				else {
					String val = parameter.getValue();
						// The plaintext is replaced on the caller's own object before it is saved.
						parameter.setValue(encryptor.encrypt(val));
				}
			}
				state.add(this.save(parameter));
		}
		return state;
	}

	@Override
	protected Class<TenantApplicationParameter> targetClass() {
		return TenantApplicationParameter.class;
	}

	@Override
	public String getByTenantAppIdParamName(int tenantAppId, String paramName) {
		try {
			// Returns the stored value of the first match, or null. Password values saved by the
			// batch method come back encrypted.
			List<TenantApplicationParameter> list = getHibernateTemplate().findByNamedParam(
					"from TenantApplicationParameter where tenantAppId = :id and name= :paramname",
					new String[]{"id","paramname"}, new Object[]{tenantAppId,paramName});
			if(list==null || list.isEmpty())
				return null;
			else return list.get(0).getValue();
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
	}
	
	public void setEncryptor(PasswordEncryptor passwordEncryptor) {
		this.encryptor = passwordEncryptor;
	}
}
