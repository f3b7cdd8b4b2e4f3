/*
 * Carries one member's profile as Gson parses it: name, nick, mobile, avatar and gender fields,
 * follow, fan and bite counts, int markers such as isfollow, isbite and isvip, three unpush
 * counters, and raw JSON for photos and share data. Field names are matched to JSON keys directly,
 * which is why they keep the server's underscores. Keys missing from the JSON leave int fields at
 * 0 and object fields null.
 */
package bale.yaowoo.model;

import com.google.gson.JsonElement;

import java.util.List;

public class UserModel {
	private int isfollow;
	private int isbite;
	private int follow_num;
	private String formattime;
	private int bite_num;
	private List<UserInfoSimple> details;
	/**
	 * Left as a JsonElement; TalkFragment turns the same kind of shareinfo into a ShareModel with
	 * Gson.
	 */
	private JsonElement shareinfo;
	private int isvip;
	private int fans_num;
	/**
	 * Kept raw, so its layout is decoded by whichever caller reads the photos.
	 */
	private JsonElement photos;
	/**
	 * Unlike the other counts this is a String, so Gson accepts either a JSON string or a number
	 * for it.
	 */
	private String integral;
	private String mobile;
	private int gender;
	private String nick;
	/**
	 * A String id; TalkFragment sends a talk author's memberid as toid in the bite request.
	 */
	private String memberid;
	private String headface;
	private String username;
	/**
	 * The three unpush counters are plain ints, so a missing key reads as 0 rather than null.
	 */
	private int fans_unpush;
	private int bite_unpush;
	private int notice_unpush;

	public int getIsbite() {
		return isbite;
	}

	public void setIsbite(int isbite) {
		this.isbite = isbite;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public String getFormattime() {
		return formattime;
	}

	public void setFormattime(String formattime) {
		this.formattime = formattime;
	}

	public List<UserInfoSimple> getDetails() {
		return details;
	}

	public void setDetails(List<UserInfoSimple> details) {
		this.details = details;
	}

	public JsonElement getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(JsonElement shareinfo) {
		this.shareinfo = shareinfo;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getBite_num() {
		return bite_num;
	}

	public void setBite_num(int bite_num) {
		this.bite_num = bite_num;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public JsonElement getPhotos() {
		return photos;
	}

	public void setPhotos(JsonElement photos) {
		this.photos = photos;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getHeadface() {
		return headface;
	}

	public void setHeadface(String headface) {
		this.headface = headface;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getFans_unpush() {
		return fans_unpush;
	}

	public void setFans_unpush(int fans_unpush) {
		this.fans_unpush = fans_unpush;
	}

	public int getBite_unpush() {
		return bite_unpush;
	}

	public void setBite_unpush(int bite_unpush) {
		this.bite_unpush = bite_unpush;
	}

	public int getNotice_unpush() {
		return notice_unpush;
	}

	public void setNotice_unpush(int notice_unpush) {
		this.notice_unpush = notice_unpush;
	}
}
