/*
 * Covers the category tab and the screen for one category. The tab shows each category with its
 * note count, adds a category through a dialog, and opens a category with its id and name. A
 * category added after a failed load is listed. The category screen pages, shares, deletes, edits
 * and adds like the home list, and a pull-up after a failed first load still loads a page.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Categories: the list with counts, adding one, opening one, and the notes of a category. */
public class LabelTest extends TestBase {

    @Test
    public void categoriesShowCountsAndAddOne() throws Exception {
        String uid = signedIn("13800000050");
        publish(uid, "笔记", 2, "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_tab_label).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView types = (ListView) home.findViewById(R.id.lv_note_type);
        waitFor(() -> count(types) == 1);
        // Row 0 is built through the adapter so its name and count can be read. Both published
        // notes are in the default category, so the count is 2.
        android.view.View row = types.getAdapter().getView(0, null, types);
        assertEquals("默认", ((TextView) row.findViewById(R.id.tv_note_type_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_note_num)).getText().toString());

        home.findViewById(R.id.bt_addntype).performClick();
        // An empty name is refused with a toast and the dialog stays open, so the same dialog is
        // filled in next.
        dialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("分类名不能为空", toast());
        ((TextView) dialog().findViewById(R.id.et_input_info)).setText("旅行");
        dialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "添加分类成功".equals(toast()));
        assertEquals(2, count(types));
        // The new category sits at index 1, after the default one.
        assertEquals("旅行", list("notetypeAction.php", "act", "getnotetypes", "uid", uid, "page", "1")
                .getJSONObject(1).getString("TypeName"));

        // The category list has no offset, so position 0 is the default category. Its id goes into
        // the intent as an int parsed from ntid().
        types.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NoteTypeDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Integer.parseInt(ntid()), open.getIntExtra("ntId", -1));
        assertEquals("默认", open.getStringExtra("ntName"));
    }

    @Test
    public void categoryAddedAfterAFailedLoadIsListed() throws Exception {
        signedIn("13800000052");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        setOnline(false);
        home.findViewById(R.id.tv_tab_label).performClick();
        waitForRequests();
        setOnline(true);
        home.findViewById(R.id.bt_addntype).performClick();
        ((TextView) dialog().findViewById(R.id.et_input_info)).setText("旅行");
        dialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "添加分类成功".equals(toast()));
        // The load failed while offline, so the list holds only the category just added, one row,
        // not the default as well.
        assertEquals(1, count((ListView) home.findViewById(R.id.lv_note_type)));
    }

    @Test
    public void pullUpAfterAFailedLoadShowsTheNextPage() throws Exception {
        publish(signedIn("13800000053"), "笔记", 12, "0");
        setOnline(false);
        Intent open = new Intent(app, NoteTypeDetailsActivity.class).putExtra("ntId", Integer.parseInt(ntid()));
        NoteTypeDetailsActivity details = Robolectric.buildActivity(NoteTypeDetailsActivity.class, open).setup().visible().get();
        waitForRequests();
        setOnline(true);
        pullUp(details.findViewById(R.id.lv_notlistview));
        final ListView list = inner(details.findViewById(R.id.lv_notlistview));
        // Two rows are page 2 of 12 notes at 10 per page, so the failed first load still moves
        // paging on to the next page.
        waitFor(() -> count(list) == 2);
    }

    @Test
    public void categoryNotesPageShareDeleteEditAndAdd() throws Exception {
        final String uid = signedIn("13800000051");
        publish(uid, "笔记", 12, "0");
        Intent open = new Intent(app, NoteTypeDetailsActivity.class)
                .putExtra("ntId", Integer.parseInt(ntid())).putExtra("ntName", "默认");
        NoteTypeDetailsActivity details = Robolectric.buildActivity(NoteTypeDetailsActivity.class, open).setup().visible().get();
        assertEquals("默认", ((TextView) details.findViewById(R.id.title)).getText().toString());
        final ListView list = inner(details.findViewById(R.id.lv_notlistview));
        waitFor(() -> count(list) == 10);
        pullUp(details.findViewById(R.id.lv_notlistview));
        waitFor(() -> count(list) == 12);
        pullUp(details.findViewById(R.id.lv_notlistview));
        waitFor(() -> "亲，没有更多的笔记了".equals(toast()));

        // Share on list position 1, the newest note, so 笔记11 becomes the newest public note.
        longPress(list, 1, 1);
        waitFor(() -> toast().endsWith("分享成功"));
        assertEquals("笔记11", list("sharenoteAction.php", "act", "getpublicnotes", "page", "1").getJSONObject(0).getString("Title"));
        // Delete on the same position drops the count from 12 to 11.
        longPress(list, 1, 2);
        assertEquals(11, count(list));
        waitFor(() -> {
            try {
                return list("noteAction.php", "act", "getrecynotes", "uid", uid, "page", "1").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Position 1 again, for the one-row offset seen in the home list.
        list.performItemClick(null, 1, 1);
        next(details, UpdNoteActivity.class);
        details.findViewById(R.id.bt_addnot).performClick();
        next(details, AddNotActivity.class);
    }
}
