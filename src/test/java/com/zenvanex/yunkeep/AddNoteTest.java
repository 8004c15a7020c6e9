/*
 * Runs the add-note screen against the test backend. A note saved with the finish button reaches
 * the chosen category on the server and the local table. An empty note is refused by both the
 * finish button and the back key. The back key saves and the share button sends the text. A
 * gallery picture is uploaded and its server path is kept with the note. Server state is read back
 * through notesIn and the list/call helpers, and every asynchronous step is awaited with waitFor.
 */
package com.zenvanex.yunkeep;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.note.ImgLodService;
import com.zenvanex.yunkeep.note.NoteTypeAll;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddNoteTest extends TestBase {

    /**
     * Asks for page 1 of one user's notes in one category; the tests read element 0 because each
     * of them saves a single note there.
     */
    private JSONArray notesIn(String uid, String ntid) throws Exception {
        return list("noteAction.php", "act", "getntinfobyntype", "uid", uid, "ntid", ntid, "page", "1");
    }

    @Test
    public void finishSavesToTheChosenCategoryAndTheLocalTable() throws Exception {
        final String uid = signedIn("13800000030");
        // The user now has two categories, the default and "工作". The next line reads index 1 of
        // getnotetypes as the new one, which is why the spinner below waits for a count of 2 and
        // selects position 1.
        call("notetypeAction.php", "act", "add", "uid", uid, "tname", "工作", "lasttime", "2026-01-01 00:00:00");
        String work = list("notetypeAction.php", "act", "getnotetypes", "uid", uid, "page", "1").getJSONObject(1).getString("NoteTypeId");
        AddNotActivity add = Robolectric.buildActivity(AddNotActivity.class).setup().get();
        final Spinner spinner = (Spinner) add.findViewById(R.id.S_spinner);
        // The spinner's adapter is filled only after the category request returns, so selecting
        // earlier would hit an empty or one-entry adapter.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        spinner.setSelection(1);
        // Running the main looper delivers the spinner's selection callback before the note is
        // saved, so the save uses category 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        setText(add, R.id.E_note_title, "周报");
        setText(add, R.id.E_note_content, "这一周做完了笔记的同步功能");
        add.findViewById(R.id.btn_note_filish).performClick();
        // The activity closes as soon as a valid note is submitted; the server's reply comes
        // later, as the toast awaited next.
        assertTrue(add.isFinishing());
        waitFor(() -> "添加成功".equals(toast()));
        JSONObject note = notesIn(uid, work).getJSONObject(0);
        assertEquals("周报", note.getString("Title"));
        List<NoteInfo> local = NoteServiceAppliction.getService().getNoteAll();
        // The local title is built from the 13-character content, not from the typed title: it
        // keeps the first 9 characters and is 10 long. The test checks that prefix and the length,
        // not the last character.
        assertEquals("这一周做完了笔记的", local.get(0).getTitle().substring(0, 9));
        assertEquals(10, local.get(0).getTitle().length());
    }

    @Test
    public void categoriesReachTheListenerOnceAsAWholeList() throws Exception {
        String uid = signedIn("13800000034");
        call("notetypeAction.php", "act", "add", "uid", uid, "tname", "工作", "lasttime", "2026-01-01 00:00:00");
        final List<Integer> sizes = new ArrayList<>();
        // Loads the categories directly through NoteTypeAll for page 1, bypassing the screen.
        NoteTypeAll all = new NoteTypeAll("http://203.0.113.10/Yunkeep/notetypeAction.php?", uid, "1");
        all.instanceNoteType(types -> sizes.add(types.size()));
        all.getNoteType();
        waitForRequests();
        // The user has the default and the added category, so the listener must fire exactly once
        // with both. A listener called once per category would record [1, 1] or [1, 2] and fail.
        assertEquals(Collections.singletonList(2), sizes);
    }

    @Test
    public void emptyContentIsNotSaved() throws Exception {
        String uid = signedIn("13800000031");
        AddNotActivity add = Robolectric.buildActivity(AddNotActivity.class).setup().get();
        // The finish button with no content shows the toast, and the screen stays open.
        add.findViewById(R.id.btn_note_filish).performClick();
        assertEquals("内容不能为空!", toast());
        assertFalse(add.isFinishing());
        // The back key takes the same empty check as the finish button, so nothing is saved on
        // leaving.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("内容不能为空!", toast());
        assertTrue(NoteServiceAppliction.getService().getNoteAll().isEmpty());
        // The server side is checked too: the category from ntid() holds no notes.
        assertEquals(0, notesIn(uid, ntid()).length());
    }

    @Test
    public void backKeySavesAndShareSendsTheText() throws Exception {
        final String uid = signedIn("13800000032");
        AddNotActivity add = Robolectric.buildActivity(AddNotActivity.class).setup().get();
        setText(add, R.id.E_note_content, "按返回键保存");
        // Share starts an ACTION_SEND activity; only the end of its text extra is checked against
        // the content.
        add.findViewById(R.id.I_note_share).performClick();
        Intent send = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("按返回键保存"));
        // Back with content saves instead of discarding, and the save lands in the category from
        // ntid().
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "添加成功".equals(toast()));
        assertEquals("按返回键保存", notesIn(uid, ntid()).getJSONObject(0).getString("Content"));
    }

    @Test
    public void galleryPictureIsUploadedAndKeptWithTheNote() throws Exception {
        // Registers FakeMediaStore under the "media" authority, so queries on MediaStore image
        // URIs are answered by it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        String uid = signedIn("13800000033");
        AddNotActivity add = Robolectric.buildActivity(AddNotActivity.class).setup().get();
        add.findViewById(R.id.I_note_xiangce).performClick();
        // The second entry of the picture sheet is the gallery, as the ACTION_PICK check below
        // confirms.
        tapSheetItem(1);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.PICKED));
        assertEquals(View.VISIBLE, add.findViewById(R.id.I_note_img).getVisibility());
        // Picking the picture starts the upload service rather than uploading in place.
        // Robolectric only records started services, so the test builds and runs it by hand with
        // the recorded intent.
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ImgLodService.class, upload).create().startCommand(0, 1);
        // Saving waits for the upload's success toast so that the returned path is in place before
        // the note is sent.
        waitFor(() -> toast().endsWith("成功返回的路径"));
        setText(add, R.id.E_note_content, "带图片的笔记");
        add.findViewById(R.id.btn_note_filish).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        String pic = notesIn(uid, ntid()).getJSONObject(0).getString("Pic");
        // The stored path starts with /upload/ and ends with the picked file's name; the message
        // shows the actual path when this fails.
        assertTrue(pic, pic.startsWith("/upload/") && pic.endsWith("btn_guide_start.png"));
    }
}
