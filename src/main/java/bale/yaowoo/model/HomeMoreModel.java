package bale.yaowoo.model;

import com.google.gson.JsonElement;

/**
 * A home grid or recommend item; flag is a key of the "setting" preferences holding an image address.
 */
public class HomeMoreModel {
	private String name;
	private String cover;
	private String flag;
	private int isbite;
	private int type;
	private JsonElement data;

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getFlag() {
		return flag;
	}

	public int getIsbite() {
		return isbite;
	}

	public int getType() {
		return type;
	}

	public JsonElement getData() {
		return data;
	}
}
