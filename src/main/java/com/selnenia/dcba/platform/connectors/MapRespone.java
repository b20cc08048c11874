package com.selnenia.dcba.platform.connectors;

import java.util.Map;

/**
 * One Salesforce record as field names and values. The map stays null until it is set.
 */
public class MapRespone {
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
