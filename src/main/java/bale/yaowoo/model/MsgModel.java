/*
 * Read-only message record holding text, a time string, a title and a sender's nick and head
 * image.
 */
package bale.yaowoo.model;

/**
 * A feed or system message.
 */
public class MsgModel {
	private String content;
	private String formattime;
	private String title;
	private String nick;
	private String headface;

	public String getContent() {
		return content;
	}

	public String getFormattime() {
		return formattime;
	}

	public String getTitle() {
		return title;
	}

	public String getNick() {
		return nick;
	}

	public String getHeadface() {
		return headface;
	}
}
