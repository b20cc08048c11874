package com.selnenia.dcba.platform.core.context;

/**
 * This class stores the search context.
 */
public class SearchContext implements Context {
    /**
     * Paging and sorting state for one search. The defaults are offset 0, limit 10, ascending.
     */
    private int     m_offset       = 0;
    private int     m_limit        = 10;
    private int     m_offsetView = 0;
    private String  m_sortBy;
    private String  m_sortOrder    = "asc";
    private int     m_totalResults = 0;
    /**
     * This flag and the SearchContext field below share the name ignoreContext. The
     * setIgnoreContext overloads pick one by argument type, boolean or SearchContext.
     */
    private boolean m_ignoreContext = false;
	private boolean m_getAll = false;
    private SearchContext ignoreContext;
	/**
	 * @return the offset
	 */
	public int getOffset() {
		return m_offset;
	}
	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		// Not validated. Negative values are stored as given.
		this.m_offset = offset;
	}
	/**
	 * @return the limit
	 */
	public int getLimit() {
		return m_limit;
	}
	/**
	 * @param limit the limit to set
	 */
	public void setLimit(int limit) {
		this.m_limit = limit;
	}
	/**
	 * @return the sortBy
	 */
	public String getSortBy() {
		return m_sortBy;
	}
	/**
	 * @param sortBy the sortBy to set
	 */
	public void setSortBy(String sortBy) {
		this.m_sortBy = sortBy;
	}
	/**
	 * @return the sortOrder
	 */
	public String getSortOrder() {
		return m_sortOrder;
	}
	/**
	 * @param sortOrder the sortOrder to set
	 */
	public void setSortOrder(String sortOrder) {
		this.m_sortOrder = sortOrder;
	}
	public int getTotalResults () {
		return m_totalResults;
	}
	public void setTotalResults (int totalResults) {
		m_totalResults = totalResults;
	}
    public boolean isIgnoreContext() {
        return m_ignoreContext;
    }
    public void setIgnoreContext(boolean ignoreContext) {
        m_ignoreContext = ignoreContext;
    }
    public int getOffsetView() {
        return m_offsetView;
    }
    public void setOffsetView(int m_offsetView) {
        this.m_offsetView = m_offsetView;
    }
    public SearchContext getIgnoreContext() {
        return ignoreContext;
    }
    /**
     * This overload sets the nested SearchContext, not the boolean flag.
     */
    public void setIgnoreContext(SearchContext ignoreContext) {
        this.ignoreContext = ignoreContext;
    }
	public boolean isGetAll() {
		return m_getAll;
	}
	public void setGetAll(boolean m_getAll) {
		this.m_getAll = m_getAll;
	}

}
