/*
 * Declares a single lookup that returns a list of TimeZone entities and may throw any Exception.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.TimeZone;

import java.util.List;

public interface TimeZoneService extends DCBAService 
{
	List<TimeZone> getTimeZones() throws Exception;
}
