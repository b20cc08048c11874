/*
 * Binds the generic create-and-modify DAO base to the ApplicationType entity and adds no
 * operations of its own.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;

/**
 * Implementation of the ApplicationType DAO
 *
 */
public class ApplicationTypeDaoImpl
extends CreateableModifiableEntityDao<ApplicationType> implements ApplicationTypeDao
{

    /**
     * @see BaseHibernateTemplateDao#targetClass()
     */
    @Override
    protected Class<ApplicationType> targetClass()
    {
        return ApplicationType.class;
    }
}
