package bale.yaowoo.model;

import com.google.gson.JsonElement;

/**
 * One search result group; key "user" or "talk" tells what data holds.
 */
public class SearchModel {
	private String key;
	private String groupname;
	private JsonElement data;

	public String getKey() {
		return key;
	}

	public String getGroupname() {
		return groupname;
	}

	public JsonElement getData() {
		return data;
	}
}
