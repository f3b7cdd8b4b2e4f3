package bale.yaowoo.model;

/**
 * Target of CommontUtils.getIntent type 2: target "TALK", id, type 1 = local talk.
 */
public class LinkModel {
	private String id;
	private String target;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
