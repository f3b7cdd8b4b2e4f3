/*
 * Read-only card for the discover screen, holding an image, a title and an up count.
 */
package bale.yaowoo.model;

/**
 * Discover card content.
 */
public class ContentModel {
	private String thumb;
	private String title;
	private int up;

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public int getUp() {
		return up;
	}
}
