/*
 * Serializable image record shared by server and local images. For a local image being uploaded,
 * UpdateService reads thumb as the file path, then replaces it with the returned http address and
 * sets state to STATESUCCESS, so the same object turns from local to remote.
 */
package bale.yaowoo.model;

import java.io.Serializable;

/**
 * One image: remote (thumb, bigpic, url) or local (file:// or drawable:// thumb, upload state, selection).
 */
public class PhotoModel implements Serializable {
	private String thumb;
	private String bigpic;
	private String url;
	private String id;
	private int type;
	/**
	 * 0 until setState is called; UpdateService sets STATESUCCESS once an upload returns an http
	 * address.
	 */
	private int state;
	/**
	 * False until the picker sets it.
	 */
	private boolean selected;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getBigpic() {
		return bigpic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
