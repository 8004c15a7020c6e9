/*
 * Plain holder for one note, with a getter and a setter per field and a toString that lists every
 * field.
 */
package com.zenvanex.yunkeep.bean;

/**
 * 一条笔记；flg 为 1 表示还没同步到服务器，2 表示已同步
 */
public class NoteInfo {
	private String NoteId;
	private String Title;
	private String Pic;
	private String time;
	private String content;
	private String TypeName;
	/**
	 * Stored as a string, not a number.
	 */
	private String flg;

	/**
	 * Arguments go in field order: time and content come between pic and typeName.
	 */
	public NoteInfo(String noteId, String title, String pic, String time,
			String content, String typeName, String flg) {
		NoteId = noteId;
		Title = title;
		Pic = pic;
		this.time = time;
		this.content = content;
		TypeName = typeName;
		this.flg = flg;
	}

	/**
	 * Leaves every field null until the setters run.
	 */
	public NoteInfo() {
	}

	public String getNoteId() {
		return NoteId;
	}

	public void setNoteId(String noteId) {
		NoteId = noteId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	@Override
	public String toString() {
		// Prints the content in full, so long notes give long log lines.
		return "NoteInfo [NoteId=" + NoteId + ", Title=" + Title + ", Pic=" + Pic
				+ ", time=" + time + ", content=" + content + ", TypeName="
				+ TypeName + ", flg=" + flg + "]";
	}
}
