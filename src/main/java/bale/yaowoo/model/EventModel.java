/*
 * Read-only event row; the times are seconds, so Java dates need them times 1000.
 */
package bale.yaowoo.model;

/**
 * An event row; times in epoch seconds.
 */
public class EventModel {
	private String cover;
	private String name;
	private long starttime;
	private long endtime;

	public String getCover() {
		return cover;
	}

	public String getName() {
		return name;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}
}
