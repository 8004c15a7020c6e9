/*
 * Holds one note category as an int id, a name, an int count and an int background id. The only
 * constructor needs all four values; the setters can change them afterwards.
 */
package com.zenvanex.yunkeep.bean;

public class NoteTypeInfo {
	private int noteTypeId;
	private String noteTypeName;
	private int noteTypeNum;

	private int bgId;

	/**
	 * There is no no-argument constructor, so every instance starts with all four fields set by
	 * the caller.
	 */
	public NoteTypeInfo(int noteTypeId, String noteTypeName, int noteTypeNum,
			int bgId) {
		super();
		this.noteTypeId = noteTypeId;
		this.noteTypeName = noteTypeName;
		this.noteTypeNum = noteTypeNum;
		this.bgId = bgId;
	}

	public int getBgId() {
		return bgId;
	}

	public void setBgId(int bgId) {
		this.bgId = bgId;
	}

	public int getNoteTypeId() {
		return noteTypeId;
	}

	public void setNoteTypeId(int noteTypeId) {
		this.noteTypeId = noteTypeId;
	}

	public String getNoteTypeName() {
		return noteTypeName;
	}

	public void setNoteTypeName(String noteTypeName) {
		this.noteTypeName = noteTypeName;
	}

	public int getNoteTypeNum() {
		return noteTypeNum;
	}

	public void setNoteTypeNum(int noteTypeNum) {
		this.noteTypeNum = noteTypeNum;
	}

}
