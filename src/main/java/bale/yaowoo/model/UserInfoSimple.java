package bale.yaowoo.model;

import java.io.Serializable;

/**
 * A profile row: k label, v value, f field key sent on edit, e "0" = read-only.
 */
public class UserInfoSimple implements Serializable {
	private String k;
	private String v;
	private String f;
	private String e;

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getE() {
		return e;
	}
}
