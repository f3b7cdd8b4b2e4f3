/*
 * Mutable record of one talk, used both for talks from the server and for local talks the client
 * builds and tracks while they upload. Counts and flags are plain ints that default to 0. Nested
 * parts such as files, shareinfo and bite stay raw Gson JSON. The comment list has no initialiser,
 * so it is null until filled.
 */
package bale.yaowoo.model;

import com.google.gson.JsonElement;
import java.util.ArrayList;

/**
 * A talk (feed post). type and data go to CommontUtils.getIntent; state is the upload state of a local talk.
 */
public class TalkModel {
	private String tid;
	private String memberid;
	private String nick;
	private String headface;
	private String formattime;
	private String text;
	private String cover;
	/**
	 * Stored apart from files; nothing here keeps the two in step, so a caller changing one has to
	 * set the other itself.
	 */
	private int imagenum;
	/**
	 * width and height have no setters, so a talk built in the client keeps 0 for both.
	 */
	private int width;
	private int height;
	private int talk_type;
	/**
	 * setIsbite leaves bitenum alone; moving isbite from 0 to 1 while the count goes from 4 to 5
	 * takes both setIsbite and setBitenum.
	 */
	private int isbite;
	private int bitenum;
	private int commentnum;
	private int sharenum;
	/**
	 * 0 unless setState is called.
	 */
	private int state;
	private int type;
	private JsonElement data;
	private JsonElement files;
	/**
	 * Raw JSON of the share payload; moduleId and objectId are not in it and are set on the
	 * ShareModel afterwards.
	 */
	private JsonElement shareinfo;
	/**
	 * Raw JSON with no setter, so a talk built in the client keeps it null.
	 */
	private JsonElement bite;
	/**
	 * No setter and no initialiser: it stays null unless the source fills it, so check for null
	 * before iterating.
	 */
	private ArrayList<CommentModel> comment;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getImagenum() {
		return imagenum;
	}

	public void setImagenum(int imagenum) {
		this.imagenum = imagenum;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTalk_type() {
		return talk_type;
	}

	public void setTalk_type(int talk_type) {
		this.talk_type = talk_type;
	}

	public int getIsbite() {
		return isbite;
	}

	public void setIsbite(int isbite) {
		this.isbite = isbite;
	}

	public int getBitenum() {
		return bitenum;
	}

	public void setBitenum(int bitenum) {
		this.bitenum = bitenum;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public int getSharenum() {
		return sharenum;
	}

	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public JsonElement getData() {
		return data;
	}

	public void setData(JsonElement data) {
		this.data = data;
	}

	public JsonElement getFiles() {
		return files;
	}

	public void setFiles(JsonElement files) {
		this.files = files;
	}

	public JsonElement getShareinfo() {
		return shareinfo;
	}

	public JsonElement getBite() {
		return bite;
	}

	public ArrayList<CommentModel> getComment() {
		return comment;
	}
}
