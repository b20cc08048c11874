package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.List;

/**
 * One page of a list: the items, the offset of the first one and the number of all matches.
 */
public class View<T> {

	private List<T> list;

	private int offset;

	private int totalResults;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}
}
