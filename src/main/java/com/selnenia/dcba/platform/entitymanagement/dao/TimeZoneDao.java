package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TimeZone;

/**
 * TimeZone data access object interface.
 *
 */
public interface TimeZoneDao extends HibernateTemplateDao<TimeZone> {
}
