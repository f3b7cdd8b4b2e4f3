/*
 * Read-only record of one verification application, holding the applicant's photo, name, phone and
 * introduction beside the status.
 */
package bale.yaowoo.model;

/**
 * A verification application; status "-1" none, "0" pending, "1" verified.
 */
public class AuthInfoModel {
	private String memberid;
	/**
	 * Stored as text, so checks compare strings such as "1", not ints.
	 */
	private String status;
	private String headface;
	private String truename;
	private String mobile;
	private String introduce;

	public String getMemberid() {
		return memberid;
	}

	public String getStatus() {
		return status;
	}

	public String getHeadface() {
		return headface;
	}

	public String getTruename() {
		return truename;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIntroduce() {
		return introduce;
	}
}
