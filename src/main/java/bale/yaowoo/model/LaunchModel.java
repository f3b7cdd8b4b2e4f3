/*
 * Mutable holder of the launch ad settings: whether to show the ad, for how long, where its source
 * is, and a type with raw JSON data. Its setters let the client fill or change the settings
 * itself.
 */
package bale.yaowoo.model;

import com.google.gson.JsonElement;

/**
 * Launch ad settings (adinfo.launch); showtime in seconds, isshow 1 = show.
 */
public class LaunchModel {
	/**
	 * Seconds; a millisecond timer needs times 1000, so 3 gives 3000 ms.
	 */
	private int showtime;
	private long cacheupdatetime;
	/**
	 * Only 1 is documented as show.
	 */
	private int isshow;
	private String sourcetype;
	private int type;
	private String source;
	/**
	 * Raw JSON, left unparsed here.
	 */
	private JsonElement data;

	public int getShowtime() {
		return showtime;
	}

	public void setShowtime(int showtime) {
		this.showtime = showtime;
	}

	public long getCacheupdatetime() {
		return cacheupdatetime;
	}

	public void setCacheupdatetime(long cacheupdatetime) {
		this.cacheupdatetime = cacheupdatetime;
	}

	public int getIsshow() {
		return isshow;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public JsonElement getData() {
		return data;
	}

	public void setData(JsonElement data) {
		this.data = data;
	}
}
