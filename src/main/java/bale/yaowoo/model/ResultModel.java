package bale.yaowoo.model;

import com.google.gson.JsonElement;

/**
 * Envelope of every API answer {result, error_no, error_msg, data, info}; result 1 = success.
 */
public class ResultModel {
	private int result;
	private int error_no;
	private String error_msg;
	private JsonElement data;
	private JsonElement info;

	public int getResult() {
		return result;
	}

	public int getError_no() {
		return error_no;
	}

	public String getError_msg() {
		return error_msg;
	}

	public JsonElement getData() {
		return data;
	}

	public JsonElement getInfo() {
		return info;
	}
}
