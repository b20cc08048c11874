/*
 * Binds the shared entity DAO base to TimeZone by returning its class from targetClass, adding no
 * queries of its own.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TimeZone;

/**
 * TimeZone data access object implementation.
 *
 */
public class TimeZoneDaoImpl extends CreateableModifiableEntityDao<TimeZone>
        implements TimeZoneDao {

    @Override
    protected Class<TimeZone> targetClass() {
        return TimeZone.class;
    }
}
