/*
 * Android test case that exercises NoteService against the device database: it opens the database,
 * inserts, lists, updates, deletes, filters by flg, changes flg and sorts by time. Several methods
 * act on fixed ids (1, 2, 124), so their effect depends on which rows already exist. An update or
 * delete that matches no row changes nothing and raises no error.
 */
package com.zenvanex.yunkeep.db;

import android.test.AndroidTestCase;
import android.util.Log;

import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Texst extends AndroidTestCase {

	
	public void text1() throws Exception {
		NoteService noteService = new NoteService(getContext());
		noteService.NewDao();

	}

	public void text2() throws Exception {
		NoteService noteService = new NoteService(getContext());
		NoteInfo noteInfo = new NoteInfo();
		Date dataTime = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(dataTime);
		noteInfo.setPic("123.jpg");
		noteInfo.setTime(format);
		String Content = "你是猴子请来的都比吗?";
		String Title;
		// The content here is 11 characters long, so the title becomes its first 10 characters.
		if (Content.length() > 10) {
			Title = Content.substring(0, 10);
		} else {
			// substring from 0 to the full length returns the whole content; in text4 the
			// 5-character content takes this branch.
			Title = Content.substring(0, Content.length());
		}

		noteInfo.setContent(Content);
		noteInfo.setTypeName("1");
		noteInfo.setTitle(Title);
		noteInfo.setFlg("1");
		noteService.addNote(noteInfo);
	}

	public void text3() throws Exception {
		NoteService noteService = new NoteService(getContext());
		List<NoteInfo> noteInfos = noteService.getNoteAll();
		for (NoteInfo noteInfo : noteInfos) {
			Log.v("TAG", noteInfo.toString());
		}

	}

	public void text4() throws Exception {
		NoteService noteService = new NoteService(getContext());
		Date dataTime = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(dataTime);
		String Content = "你要走了吗";
		String Title;
		if (Content.length() > 10) {
			Title = Content.substring(0, 10);
		} else {
			Title = Content.substring(0, Content.length());
		}

		// Arguments follow the order id, title, pic, time, content, type, flg, the same order
		// NoteService uses when building rows.
		NoteInfo noteInfo = new NoteInfo("1", Title, "hehe.jsp", time, Content,
				"1", "1");
		// The computed title has no effect on the row, because updateNote does not write Title.
		noteService.updateNote(noteInfo);

	}

	public void text5() throws Exception {
		NoteService noteService = new NoteService(getContext());
		noteService.deleteNote("2");

	}

	public void text6() throws Exception {
		// This gets its service from NoteServiceAppliction instead of building one from the test
		// context.
		NoteService noteService = NoteServiceAppliction.getService();
		NoteInfo noteInfo = new NoteInfo();
		Date dataTime = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(dataTime);
		noteInfo.setPic("123.jpg");
		noteInfo.setTime(format);
		String Content = "我是从全局变量中得到的,你们造吗?";
		noteInfo.setContent(Content);
		noteInfo.setTypeName("1");
		noteInfo.setFlg("1");
		// The id must be numeric text, because updateNote parses it with Integer.parseInt.
		noteInfo.setNoteId("1");
		noteService.updateNote(noteInfo);
	}

	public void getNoteByFlg() throws Exception {
		NoteService noteService = new NoteService(getContext());
		List<NoteInfo> noteInfos = noteService.getNoteAllByFlg();
		for (NoteInfo noteInfo : noteInfos) {
			Log.v("TAG", noteInfo.toString());
		}

	}

	public void updataFlg() {
		NoteService noteService = new NoteService(getContext());
		NoteInfo noteInfo = new NoteInfo();
		// A flg of "2" takes row 124 out of what getNoteAllByFlg returns, since that query matches
		// only "1".
		noteInfo.setFlg("2");
		noteInfo.setNoteId("124");
		noteService.updateFlg(noteInfo);
	}

	public void text7() throws Exception {
		NoteService noteService = new NoteService(getContext());
		List<NoteInfo> noteInfos = noteService.getNoteAllByTime();
		for (NoteInfo noteInfo : noteInfos) {
			Log.v("TAG", noteInfo.toString());
		}
	}

}
