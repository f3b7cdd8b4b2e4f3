/*
 * Serializable album holding a name and its photos.
 */
package bale.yaowoo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A local gallery album and its photos.
 */
public class PhotoAibum implements Serializable {
	private String name;
	/**
	 * Starts empty, and getBitList returns this same list, so callers add photos through it.
	 */
	private List<PhotoModel> bitList = new ArrayList<PhotoModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PhotoModel> getBitList() {
		return bitList;
	}
}
