package com.zenvanex.yunkeep;

import android.view.View;
import android.widget.ListView;

import com.zenvanex.yunkeep.bean.NoteInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class UpdNoteTest extends TestBase {

    @Test
    public void editingChangesTheNoteOnTheServerAndInTheList() throws Exception {
        String uid = signedIn("13800000040");
        publish(uid, "旧标题", 1, "0");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        final ListView list = inner(home.get().findViewById(R.id.lv_notlistview));
        waitFor(() -> count(list) == 1);
        list.performItemClick(null, 1, 1);
        final UpdNoteActivity edit = next(home.get(), UpdNoteActivity.class);
        assertEquals(View.GONE, edit.findViewById(R.id.iv_upd_img).getVisibility());
        setText(edit, R.id.et_upd_content, "改过的内容");
        edit.findViewById(R.id.btn_upd_finish).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("改过的内容", list("noteAction.php", "act", "getnotes", "uid", uid, "page", "1")
                .getJSONObject(0).getString("Content"));
        home.pause().resume();
        waitFor(() -> count(list) == 1 && "改过的内容".equals(((NoteInfo) rows(list).getItem(0)).getContent()));
    }
}
