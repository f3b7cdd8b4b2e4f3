/*
 * Read-only item of a discover group. data stays a raw Gson JsonElement, so this class fixes
 * nothing about its shape.
 */
package bale.yaowoo.model;

import com.google.gson.JsonElement;

/**
 * An item of a discover group.
 */
public class CoverDetail {
	private String title;
	private String sub_title;
	private String cover;
	private int type;
	private JsonElement data;

	public String getTitle() {
		return title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getCover() {
		return cover;
	}

	public int getType() {
		return type;
	}

	public JsonElement getData() {
		return data;
	}
}
