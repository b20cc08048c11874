/*
 * Serves the time zone list by delegating to a TimeZoneDao inside a read-only Spring transaction,
 * with debug logging before and after the call. The DAO comes in through setTimeZoneDao and must
 * be set before getTimeZones is called.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.TimeZoneDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TimeZone;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation class for accessing information
 * about time zones in the system.
 */
public class TimeZoneServiceImpl extends NoOpResultsListenerDCBAService implements TimeZoneService
{
	private static final Log log = LogFactory.getLog(TimeZoneServiceImpl.class);
	
	private TimeZoneDao dao;
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public List<TimeZone> getTimeZones() throws Exception
	{
		if (log.isDebugEnabled()) 
		{
			log.debug("getting all TimeZones");
		}
			
		// The DAO's getAll result is passed back as is, with no filtering or sorting here.
		List<TimeZone> timeZones = dao.getAll();
			
		if (log.isDebugEnabled()) 
		{
			log.debug("returning all TimeZones");
		}

		return timeZones;
	}
	
	public void setTimeZoneDao(TimeZoneDao dao)
	{
		this.dao = dao;
	}
}
