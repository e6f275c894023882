/*
 * Immutable search condition that pairs a search type (group id or name) with keywords.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 公共群组搜索条件
 */
public class ECGroupMatch {

	public enum SearchType {
		GROUPID, GROUPNAME
	}

	/**
	 * Both fields are final and set only in the constructor.
	 */
	private final SearchType searchType;
	private final String keywords;

	public ECGroupMatch(SearchType searchType, String keywords) {
		// Neither argument is checked; nulls are stored as given.
		this.searchType = searchType;
		this.keywords = keywords;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public String getKeywords() {
		return keywords;
	}
}
