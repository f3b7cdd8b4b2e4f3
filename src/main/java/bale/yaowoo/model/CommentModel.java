/*
 * Mutable record of one comment under a talk: its author, time, text and, for a reply, the member
 * it answers. The setters let the client build rows itself, such as the placeholder row the class
 * comment mentions.
 */
package bale.yaowoo.model;

/**
 * A comment on a talk; to_uid "0" = not a reply, commentid "-1" = placeholder row.
 */
public class CommentModel {
	/**
	 * A real comment carries the server's id; "-1" marks the placeholder, so code acting on real
	 * comments has to skip it.
	 */
	private String commentid;
	private String memberid;
	private String nickname;
	private String headface;
	private String formattime;
	private String content;
	/**
	 * Compared as text against "0"; any other value is the answered member, whose name is in
	 * to_nickname.
	 */
	private String to_uid;
	private String to_nickname;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadface() {
		return headface;
	}

	public void setHeadface(String headface) {
		this.headface = headface;
	}

	public String getFormattime() {
		return formattime;
	}

	public void setFormattime(String formattime) {
		this.formattime = formattime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}
}
