/*
 * Contract for reading every industry; it may throw any checked exception.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.Industry;

import java.util.List;

public interface IndustryService extends DCBAService {
	List<Industry> getIndustries() throws Exception;
}
