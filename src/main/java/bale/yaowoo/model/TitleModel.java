package bale.yaowoo.model;

import java.io.Serializable;

/**
 * A home tab: type "LIST", "TALK" or "RANK"; catid is sent as order, link as topic.
 */
public class TitleModel implements Serializable {
	private String name;
	private String type;
	private String catid;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
