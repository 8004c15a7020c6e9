package com.zenvanex.yunkeep;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared notes and search, each opening the note's detail. */
public class ShareSearchTest extends TestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noteSharedFromMyNotesIsListedAtOnceAndPages() throws Exception {
        String uid = signedIn("13800000060");
        publish(uid, "分享", 11, "1");
        call("noteAction.php", "act", "publish", "uid", uid, "title", "新笔记", "content", "内容新笔记", "pic", "",
                "lasttime", "2026-01-02 10:00:00", "ntype", ntid(), "tag", "1", "share", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final ListView notes = inner(home.findViewById(R.id.lv_notlistview));
        waitFor(() -> count(notes) == 10);
        longPress(notes, 1, 1);
        waitFor(() -> toast().endsWith("分享成功"));
        home.findViewById(R.id.tv_tab_share).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the shown tab's fragment is the only one attached
        final View ptr = home.getSupportFragmentManager().findFragmentById(R.id.fl_content)
                .getView().findViewById(R.id.lv_notlistview);
        final ListView list = inner(ptr);
        waitFor(() -> count(list) == 10);
        pullUp(ptr);
        waitFor(() -> count(list) == 12);
        pullUp(ptr);
        waitFor(() -> "亲，已经没有更多".equals(toast()));

        longPress(list, 1, 1);
        assertEquals("你的赞赏是他的最大动力", toast());
        longPress(list, 1, 2);
        assertEquals("举报成功", toast());
        list.performItemClick(null, 1, 1);
        final ShareNotInfo info = next(home, ShareNotInfo.class);
        waitFor(() -> text(info, R.id.tv_title).length() > 0);
        assertEquals("新笔记\t\t13800000060", text(info, R.id.tv_title));
        assertEquals("内容新笔记", text(info, R.id.tv_content));

        // shown again, the tab starts over from the first page
        home.findViewById(R.id.tv_tab_keep).performClick();
        home.findViewById(R.id.tv_tab_share).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView again = inner(home.getSupportFragmentManager().findFragmentById(R.id.fl_content)
                .getView().findViewById(R.id.lv_notlistview));
        waitFor(() -> count(again) == 10);
    }

    @Test
    public void searchOwnAndPublicNotes() throws Exception {
        String uid = signedIn("13800000061");
        publish(uid, "苹果", 1, "0");
        publish(uid, "香蕉", 1, "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_searcher);
        setText(search, R.id.et_title, "苹果");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        Intent own = shadowOf(search).getNextStartedActivity();
        assertEquals("no", own.getStringExtra("ok"));
        final ShareNotInfo info = Robolectric.buildActivity(ShareNotInfo.class, own).setup().get();
        waitFor(() -> text(info, R.id.tv_title).equals("苹果0"));

        ((Spinner) search.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the rows shown are still own notes, also once the new reply is in but not yet shown
        list.performItemClick(null, 0, 0);
        assertEquals("no", shadowOf(search).getNextStartedActivity().getStringExtra("ok"));
        search.findViewById(R.id.btn_search).performClick();
        for (int i = 0; i < 1500 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        list.performItemClick(null, 0, 0);
        assertEquals("no", shadowOf(search).getNextStartedActivity().getStringExtra("ok"));
        waitFor(() -> "没有你要想找的笔记".equals(toast()));
        assertEquals(0, count(list));
        setText(search, R.id.et_title, "香蕉");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        final ShareNotInfo shared = next(search, ShareNotInfo.class);
        waitFor(() -> text(shared, R.id.tv_content).equals("内容香蕉0"));
    }
}
