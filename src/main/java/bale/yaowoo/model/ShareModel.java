/*
 * Mutable share payload. A model built in the client, as in WebActivity, sets only title, content
 * and url, so moduleId stays 0 and objectId null.
 */
package bale.yaowoo.model;

/**
 * Share payload (shareinfo); moduleId (1 = talk) and objectId are set by the client.
 */
public class ShareModel {
	private String title;
	private String content;
	private String url;
	/**
	 * No setter, so a model built in the client always keeps a null thumb.
	 */
	private String thumb;
	private int moduleId;
	private String objectId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
