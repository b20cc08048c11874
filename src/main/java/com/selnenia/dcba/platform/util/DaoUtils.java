package com.selnenia.dcba.platform.util;

import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.context.UserContext;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

/**
 * Reads the per-request contexts for the DAOs.
 */
public final class DaoUtils {

	private DaoUtils() {
	}

	/**
	 * The request's SearchContext; a default one (offset 0, limit 10) is associated when none is.
	 * Once a query has used it (ignoreContext set), later queries of the request get its nested
	 * ignore context instead: every row, unsorted, leaving the request's total as it is.
	 */
	public static SearchContext getSearchContext() {
		SearchContext searchContext = ExecutionContext.get(Context.SEARCH_CONTEXT);
		if (searchContext == null) {
			searchContext = new SearchContext();
			ExecutionContext.associateContext(Context.SEARCH_CONTEXT, searchContext);
		}
		if (searchContext.isIgnoreContext()) {
			if (searchContext.getIgnoreContext() == null) {
				SearchContext allRows = new SearchContext();
				allRows.setLimit(0);
				allRows.setIgnoreContext(true);
				searchContext.setIgnoreContext(allRows);
			}
			return searchContext.getIgnoreContext();
		}
		return searchContext;
	}

	public static UserContext getUserContext() {
		return ExecutionContext.get(Context.USER_CONTEXT);
	}

	/**
	 * Orders by the context's sortBy property, descending when sortOrder is "desc".
	 */
	public static void setSortingCriteria(DetachedCriteria dc, SearchContext searchContext) {
		if (searchContext == null || StringUtil.isEmpty(searchContext.getSortBy())) {
			return;
		}
		String property = searchContext.getSortBy().trim();
		dc.addOrder("desc".equalsIgnoreCase(searchContext.getSortOrder()) ? Order.desc(property) : Order.asc(property));
	}
}
