/*
 * Read-only slide with its image address and a type with raw JSON data, kept unparsed here.
 */
package bale.yaowoo.model;

import com.google.gson.JsonElement;

/**
 * A carousel or ad slide.
 */
public class SliderModel {
	private String cover;
	private int type;
	private JsonElement data;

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
