/*
 * Opens the SQLite database "notedb" at schema version 2. It creates the noteinfo table on first
 * use and adds the flg column when upgrading from version 1.
 */
package com.zenvanex.yunkeep.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDBHelp extends SQLiteOpenHelper {

	public NoteDBHelp(Context context) {
		// Version 2 is what makes a version 1 database go through onUpgrade on its next open.
		super(context, "notedb", null, 2);
	}

	/**
	 * noteinfo的语句
	 */
	private static final String NOTE_INFO = "create table noteinfo(NoteId integer primary key autoincrement,"
			+ " Title varchar(50),Pic text,time text,content text,TypeName text,flg varchar(20))";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh database gets flg in this create statement, so onUpgrade never runs for it.
		db.execSQL(NOTE_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only an old version of 1 changes the schema; any other old version falls to default and
		// leaves the table as is.
		switch (oldVersion) {
		case 1:
			db.execSQL("alter table noteinfo add column flg varchar(20)");
			break;

		default:
			break;
		}
	}

}
