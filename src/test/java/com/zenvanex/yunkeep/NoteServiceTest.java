/*
 * Runs the local note table through NoteService: inserting, the three list orders, updating,
 * flagging and deleting. It also opens a version-1 database file that lacks the flg column and
 * checks that the old rows survive and can be flagged.
 */
package com.zenvanex.yunkeep;

import android.database.sqlite.SQLiteDatabase;

import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.db.NoteService;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local note table. */
@RunWith(RobolectricTestRunner.class)
public class NoteServiceTest {

    /**
     * Joins titles in list order so that an ordering check is a single string comparison.
     */
    private static String titles(List<NoteInfo> notes) {
        StringBuilder sb = new StringBuilder();
        for (NoteInfo n : notes) {
            sb.append(n.getTitle());
        }
        return sb.toString();
    }

    @Test
    public void addsListsSortsUpdatesMarksAndDeletes() {
        NoteService service = NoteServiceAppliction.getService();
        service.NewDao();
        service.addNote(new NoteInfo(null, "a", "", "2026-01-02 09:00:00", "A", "1", "1"));
        service.addNote(new NoteInfo(null, "b", "", "2026-01-10 09:00:00", "B", "1", "2"));
        // Flags are "1", "2" and null, and getNoteAllByFlg returns only the "1" row, so only a is
        // listed below.
        service.addNote(new NoteInfo(null, "c", "", "2026-01-05 09:00:00", "C", "1", null));
        List<NoteInfo> all = service.getNoteAll();
        assertEquals("abc", titles(all));
        // By time, newest first: b (Jan 10), c (Jan 5), a (Jan 2).
        assertEquals("bca", titles(service.getNoteAllByTime()));
        assertEquals("a", titles(service.getNoteAllByFlg()));

        NoteInfo a = all.get(0);
        // The title is not among the updated columns: "x" is ignored, while content, picture, time
        // and flag change. The new time puts a first by time, and flag "2" leaves no flagged rows.
        service.updateNote(new NoteInfo(a.getNoteId(), "x", "p.jpg", "2026-02-01 00:00:00", "A2", "1", "2"));
        NoteInfo updated = service.getNoteAllByTime().get(0);
        assertEquals("a", updated.getTitle());
        assertEquals("A2", updated.getContent());
        assertEquals("p.jpg", updated.getPic());
        assertEquals(0, service.getNoteAllByFlg().size());

        NoteInfo mark = new NoteInfo();
        // updateFlg needs only the id and the new flag.
        mark.setNoteId(all.get(2).getNoteId());
        mark.setFlg("1");
        service.updateFlg(mark);
        assertEquals("c", titles(service.getNoteAllByFlg()));
        service.deleteNote(all.get(1).getNoteId());
        assertEquals("ac", titles(service.getNoteAll()));
    }

    @Test
    public void upgradeFromVersionOneKeepsRowsAndAddsFlg() {
        // The test writes a version-1 notedb with no flg column, so opening it through NoteService
        // has to upgrade it.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("notedb");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table noteinfo(NoteId integer primary key autoincrement,"
                + " Title varchar(50),Pic text,time text,content text,TypeName text)");
        old.execSQL("insert into noteinfo(Title,Pic,time,content,TypeName) values('旧','','2025-01-01 00:00:00','旧内容','1')");
        old.setVersion(1);
        old.close();

        NoteService service = new NoteService(RuntimeEnvironment.getApplication());
        service.NewDao();
        List<NoteInfo> all = service.getNoteAll();
        assertEquals("旧", all.get(0).getTitle());
        // Rows from before the upgrade have a null flg.
        assertNull(all.get(0).getFlg());
        all.get(0).setFlg("1");
        service.updateFlg(all.get(0));
        assertEquals("旧内容", service.getNoteAllByFlg().get(0).getContent());
    }
}
