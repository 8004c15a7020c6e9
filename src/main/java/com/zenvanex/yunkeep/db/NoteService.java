/*
 * Reads and writes rows of the noteinfo table. Each method gets the writable database from the one
 * helper and runs SQL with bound arguments. Rows are mapped into NoteInfo objects, with the
 * integer NoteId turned into a string. The three read methods share the same row mapping and
 * differ only in their filter or sort order.
 */
package com.zenvanex.yunkeep.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvanex.yunkeep.bean.NoteInfo;

import java.util.ArrayList;
import java.util.List;

public class NoteService {
	private NoteDBHelp dbHelp;

	public NoteService(Context context) {
		dbHelp = new NoteDBHelp(context);
	}

	/**
	 * Opening the writable database is enough to make the helper run onCreate or onUpgrade; the
	 * returned database is not kept.
	 */
	public void NewDao() {
		dbHelp.getWritableDatabase();

	}
	/**
	 * 写入
	 */
	
	public void addNote(NoteInfo noteInfo) {
		// NoteId is left out of the insert, so autoincrement assigns it and any id already set on
		// noteInfo is ignored.
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		String sql = "insert into noteinfo(Title,Pic,time,"
				+ "content,TypeName,flg) values(?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { noteInfo.getTitle(), noteInfo.getPic(),
				noteInfo.getTime(), noteInfo.getContent(),
				noteInfo.getTypeName(), noteInfo.getFlg() });
	}

	
	/**
	 * 读取的
	 */
	
	public List<NoteInfo> getNoteAll() {
		List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		String sql = "select *from noteinfo";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// Columns are looked up by name, so the column order that select * returns does not
			// matter; an id of 7 becomes "7".
			int NoteId = cursor.getInt(cursor.getColumnIndex("NoteId"));
			String Title = cursor.getString(cursor.getColumnIndex("Title"));
			String Pic = cursor.getString(cursor.getColumnIndex("Pic"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String TypeName = cursor.getString(cursor
					.getColumnIndex("TypeName"));
			String flg = cursor.getString(cursor.getColumnIndex("flg"));
			NoteInfo noteInfo = new NoteInfo(String.valueOf(NoteId), Title,
					Pic, time, content, TypeName, flg);
			noteInfos.add(noteInfo);
		}
		// On an empty table the loop never runs and an empty list, not null, is returned.
		cursor.close();
		return noteInfos;
	}

	/**
	 * 更新数据
	 */
	

	public void updateNote(NoteInfo noteInfo) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// Title is not in the set list, so a changed title is never written. The id is parsed
		// first, and a null or non-numeric id throws NumberFormatException before any SQL runs.
		String sql = "update noteinfo set Pic=?,time=?,content=?,"
				+ "TypeName=?,flg=? where NoteId=?";
		db.execSQL(
				sql,
				new Object[] { noteInfo.getPic(), noteInfo.getTime(),
						noteInfo.getContent(), noteInfo.getTypeName(),
						noteInfo.getFlg(),
						Integer.parseInt(noteInfo.getNoteId()) });
	}

	
	/**
	 * 更新数据
	 */
	
	public void updateFlg(NoteInfo noteInfo) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		String sql = "update noteinfo set flg=? where NoteId=?";
		// Unlike updateNote, the id is bound as given without parsing, so no NumberFormatException
		// comes from here.
		db.execSQL(sql, new Object[] { noteInfo.getFlg(), noteInfo.getNoteId() });
	}

	/**
	 * 删除
	 */
	
	public void deleteNote(String id) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		String sql = "delete from noteinfo where NoteId=?";
		// The id is parsed before binding, so a non-numeric id throws instead of deleting nothing.
		db.execSQL(sql, new Object[] { Integer.parseInt(id) });
	}

	
	/**
	 * 查询flg为1的数据
	 */
	
	public List<NoteInfo> getNoteAllByFlg() {
		List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// Rows whose flg is null, such as those that existed before the version 1 upgrade added
		// the column, do not match "1" and are left out.
		String sql = "select *from noteinfo where flg=?";
		Cursor cursor = db.rawQuery(sql, new String[] { "1" });
		while (cursor.moveToNext()) {
			int NoteId = cursor.getInt(cursor.getColumnIndex("NoteId"));
			String Title = cursor.getString(cursor.getColumnIndex("Title"));
			String Pic = cursor.getString(cursor.getColumnIndex("Pic"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String TypeName = cursor.getString(cursor
					.getColumnIndex("TypeName"));
			String flg = cursor.getString(cursor.getColumnIndex("flg"));
			NoteInfo noteInfo = new NoteInfo(String.valueOf(NoteId), Title,
					Pic, time, content, TypeName, flg);
			noteInfos.add(noteInfo);
		}
		cursor.close();
		return noteInfos;
	}

	
	public List<NoteInfo> getNoteAllByTime() {
		List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// The time column is text, so rows sort by string order. For times written as yyyy-MM-dd
		// HH:mm:ss, as the test class writes them, that is also newest-first time order.
		String sql = "select *from noteinfo Order By time  Desc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int NoteId = cursor.getInt(cursor.getColumnIndex("NoteId"));
			String Title = cursor.getString(cursor.getColumnIndex("Title"));
			String Pic = cursor.getString(cursor.getColumnIndex("Pic"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String TypeName = cursor.getString(cursor
					.getColumnIndex("TypeName"));
			String flg = cursor.getString(cursor.getColumnIndex("flg"));
			NoteInfo noteInfo = new NoteInfo(String.valueOf(NoteId), Title,
					Pic, time, content, TypeName, flg);
			noteInfos.add(noteInfo);
		}
		cursor.close();
		return noteInfos;
	}

}
