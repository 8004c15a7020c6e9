/*
 * Holds a note category with every field as a string, including the count and the last modify
 * time. The no-argument constructor leaves all four fields null until the setters fill them.
 */
package com.zenvanex.yunkeep.bean;

public class NoteTypes {
	private String 		NoteTypeId;
	private String   TypeName;	
	private String   LastModifyTime;	
	/**
	 * The count is kept as text, so a caller doing arithmetic with it must parse it first.
	 */
	private String Num;	
	public NoteTypes(String noteTypeId, String typeName,
			String lastModifyTime, String num) {
		super();
		NoteTypeId = noteTypeId;
		TypeName = typeName;
		LastModifyTime = lastModifyTime;
		Num = num;
	}
	public NoteTypes() {
		super();

	}
	public String getNoteTypeId() {
		return NoteTypeId;
	}
	public void setNoteTypeId(String noteTypeId) {
		NoteTypeId = noteTypeId;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getLastModifyTime() {
		return LastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}	
	
	


	
}
