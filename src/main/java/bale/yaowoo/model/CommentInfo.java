package bale.yaowoo.model;

/**
 * A queued local talk: its text and the Base64 JSON array of its uploaded attachment addresses.
 */
public class CommentInfo {
	private String info;
	private String attachment;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
