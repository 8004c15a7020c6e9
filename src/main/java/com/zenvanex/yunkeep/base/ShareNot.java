/*
 * Holds one shared note as five strings (title, content, picture, note id and share time), read
 * and written through plain getters and setters. The no-argument constructor leaves every field
 * null until a setter runs.
 */
package com.zenvanex.yunkeep.base;

public class ShareNot {
	private String Title;
	private String Content;
	private String Pic;
	private String ShareNoteId;
	private String ShareTime;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getShareNoteId() {
		return ShareNoteId;
	}

	public void setShareNoteId(String shareNoteId) {
		ShareNoteId = shareNoteId;
	}

	public String getShareTime() {
		return ShareTime;
	}

	public void setShareTime(String shareTime) {
		ShareTime = shareTime;
	}

	/**
	 * All five arguments are strings, so swapping two of them still compiles; they must come in
	 * the order title, content, pic, id, time.
	 */
	public ShareNot(String title, String content, String pic,
			String shareNoteId, String shareTime) {
		super();
		Title = title;
		Content = content;
		Pic = pic;
		ShareNoteId = shareNoteId;
		ShareTime = shareTime;
	}

	public ShareNot() {
		super();

	}

}
