package bale.yaowoo.model;

/**
 * Answer of the version check: needupdate 0 = none, force 1 = forced, url = the package to download.
 */
public class VersionModel {
	private int needupdate;
	private int force;
	private String msg;
	private String url;

	public int getNeedupdate() {
		return needupdate;
	}

	public int getForce() {
		return force;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}
}
