/*
 * Covers the home screen's own notes list. It tests paging from the server, tapping a row to edit
 * and the add button. A long press shares or deletes a note. Offline, the local table is shown and
 * unsent notes are kept, then resent when the connection returns, but only if the server accepts
 * them.
 */
package com.zenvanex.yunkeep;

import android.widget.ListView;

import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** My notes: the list from the server, paging, share, delete, edit, add, and the offline path. */
public class KeepFragmentTest extends TestBase {

    /**
     * Rows are read from the ListView that inner() reaches, while pullUp acts on the outer
     * lv_notlistview view.
     */
    private ListView homeList(HomeActivity home) {
        return inner(home.findViewById(R.id.lv_notlistview));
    }

    @Test
    public void listPagesOnPullUpAndTapOpensTheEditor() throws Exception {
        // Publishes 12 notes. The first load shows 10, one pull-up brings the count to 12, and a
        // second pull-up finds nothing more.
        publish(signedIn("13800000020"), "笔记", 12, "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final ListView list = homeList(home);
        waitFor(() -> count(list) == 10);
        // The notes are expected newest first: 笔记11 leads.
        assertEquals("笔记11", ((NoteInfo) rows(list).getItem(0)).getTitle());
        pullUp(home.findViewById(R.id.lv_notlistview));
        waitFor(() -> count(list) == 12);
        pullUp(home.findViewById(R.id.lv_notlistview));
        waitFor(() -> "亲，没有更多的笔记了".equals(toast()));

        // List position 1 opens 笔记11, which is adapter item 0, so list positions are one ahead of
        // adapter items.
        list.performItemClick(null, 1, 1);
        UpdNoteActivity edit = next(home, UpdNoteActivity.class);
        assertEquals("笔记11", ((android.widget.EditText) edit.findViewById(R.id.et_upd_title)).getText().toString());
        home.findViewById(R.id.bt_addnot).performClick();
        next(home, AddNotActivity.class);
    }

    @Test
    public void longPressSharesOrDeletes() throws Exception {
        final String uid = signedIn("13800000021");
        publish(uid, "笔记", 2, "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final ListView list = homeList(home);
        waitFor(() -> count(list) == 2);
        // The last argument picks the action from the long-press menu: 1 shares, and 2 deletes, as
        // below.
        longPress(list, 1, 1);
        waitFor(() -> toast().endsWith("分享成功"));
        JSONArray shared = list("sharenoteAction.php", "act", "getpublicnotes", "page", "1");
        assertEquals("笔记1", shared.getJSONObject(0).getString("Title"));
        longPress(list, 2, 2);
        // The row leaves the list at once; moving the note into the server's recycle bin is
        // awaited afterwards.
        assertEquals(1, count(list));
        waitFor(() -> {
            try {
                // The lambda can't throw the checked exception of list(), so it is wrapped in an
                // AssertionError.
                return list("noteAction.php", "act", "getrecynotes", "uid", uid, "page", "1").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void offlineShowsTheLocalListAndResendsUnsentNotes() throws Exception {
        String uid = signedIn("13800000022");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        setOnline(false);
        AddNotActivity add = Robolectric.buildActivity(AddNotActivity.class).setup().get();
        setOnline(false);
        setText(add, R.id.E_note_content, "离线写的笔记");
        add.findViewById(R.id.btn_note_filish).performClick();
        // A note saved offline is kept in the local table with its flag set, so it is the one row
        // getNoteAllByFlg returns.
        List<NoteInfo> unsent = NoteServiceAppliction.getService().getNoteAllByFlg();
        assertEquals(1, unsent.size());
        setOnline(false);
        // Offline, the home list is filled from the local table.
        assertEquals("离线写的笔记", ((NoteInfo) rows(homeList(home)).getItem(0)).getContent());

        setOnline(true);
        // Once online, the unsent note is sent and its flag is cleared. The server then holds it
        // with its content used as the title too.
        waitFor(() -> NoteServiceAppliction.getService().getNoteAllByFlg().isEmpty());
        JSONArray notes = list("noteAction.php", "act", "getnotes", "uid", uid, "page", "1");
        assertEquals(1, notes.length());
        assertEquals("离线写的笔记", notes.getJSONObject(0).getString("Content"));
        assertEquals("离线写的笔记", notes.getJSONObject(0).getString("Title"));
    }

    @Test
    public void unsentNoteStaysUnsentWhenTheServerRefusesIt() throws Exception {
        SharedPrefsUtil.putValue(app, "config", "uid", "999"); // no such user on the server
        // The last argument, "1", marks the note as unsent, so the resend below picks it up.
        NoteInfo note = new NoteInfo("1", "离线写的笔记", "", "2026-01-01 10:00:00", "离线写的笔记", "1", "1");
        NoteServiceAppliction.getService().addNote(note);
        Robolectric.buildActivity(HomeActivity.class).setup().visible();
        setOnline(true);
        waitForRequests();
        // The server refused the note, so its flag stays set and it is tried again later.
        assertEquals(1, NoteServiceAppliction.getService().getNoteAllByFlg().size());
    }
}
