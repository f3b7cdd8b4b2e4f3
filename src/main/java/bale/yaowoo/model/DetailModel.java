/*
 * Holds four raw JSON subtrees that Gson fills by field name, so getShareInfo reads the field
 * shareinfo; callers decode each subtree themselves.
 */
package bale.yaowoo.model;

import com.google.gson.JsonElement;

public class DetailModel {
	JsonElement upinfo;
	JsonElement downinfo;
	JsonElement shareinfo;
	JsonElement detail;

	public JsonElement getShareInfo() {
		return shareinfo;
	}

	public void setShareInfo(JsonElement shareInfo) {
		this.shareinfo = shareInfo;
	}

	public JsonElement getDetail() {
		return detail;
	}

	public void setDetail(JsonElement detail) {
		this.detail = detail;
	}

	public JsonElement getUpinfo() {
		return upinfo;
	}

	public void setUpinfo(JsonElement upinfo) {
		this.upinfo = upinfo;
	}

	public JsonElement getDowninfo() {
		return downinfo;
	}

	public void setDowninfo(JsonElement downinfo) {
		this.downinfo = downinfo;
	}

}
