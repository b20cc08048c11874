/*
 * Contract for reading every country; it may throw any checked exception.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.Country;

import java.util.List;

public interface CountryService extends DCBAService {
	List<Country> getCountries() throws Exception;
}
