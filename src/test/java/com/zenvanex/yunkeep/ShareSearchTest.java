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
    public void sharedNotesPageAndOpenTheDetail() throws Exception {
        publish(signedIn("13800000060"), "分享", 12, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_tab_share).performClick();
        // shareFragment is the last fragment added to the home screen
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
        list.performItemClick(null, 2, 2);
        final ShareNotInfo info = next(home, ShareNotInfo.class);
        waitFor(() -> text(info, R.id.tv_title).length() > 0);
        assertEquals("分享10\t\t13800000060", text(info, R.id.tv_title));
        assertEquals("内容分享10", text(info, R.id.tv_content));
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
        search.findViewById(R.id.btn_search).performClick();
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
