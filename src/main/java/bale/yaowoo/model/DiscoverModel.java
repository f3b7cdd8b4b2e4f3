/*
 * Groups a list of CoverDetail items under a group name, with an int style, an int showall value
 * and a show-all title and URL. Gson fills fields by name, so renaming a field changes which JSON
 * key it reads.
 */
package bale.yaowoo.model;

import java.util.List;

public class DiscoverModel {
	private String groupname;
	private int showall;
	private String showall_title;
	private String showall_url;
	/**
	 * Null when the JSON lacks a list key, since Gson leaves missing object fields unset.
	 */
	private List<CoverDetail> list;
	private int style;

	public List<CoverDetail> getList() {
		return list;
	}

	public void setList(List<CoverDetail> list) {
		this.list = list;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public int getShowall() {
		return showall;
	}

	public void setShowall(int showall) {
		this.showall = showall;
	}

	public String getShowall_title() {
		return showall_title;
	}

	public void setShowall_title(String showall_title) {
		this.showall_title = showall_title;
	}

	public String getShowall_url() {
		return showall_url;
	}

	public void setShowall_url(String showall_url) {
		this.showall_url = showall_url;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

}
