/*
 * Serializable tag title, so a tag can travel as an Intent or Bundle extra.
 */
package bale.yaowoo.model;

import java.io.Serializable;

/**
 * A topic tag.
 */
public class FlagModel implements Serializable {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
