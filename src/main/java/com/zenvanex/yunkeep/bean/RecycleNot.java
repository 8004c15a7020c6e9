/*
 * Read-only record of a bin entry; the constructor takes title, time, nid, then content, an order
 * unlike NoteInfo's.
 */
package com.zenvanex.yunkeep.bean;

/**
 * 回收站里的一条笔记
 */
public class RecycleNot {
	private String title;
	private String time;
	private String nid;
	private String content;

	public RecycleNot(String title, String time, String nid, String content) {
		this.title = title;
		this.time = time;
		this.nid = nid;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getNid() {
		return nid;
	}

	public String getContent() {
		return content;
	}
}
