/*
 * Walks the home screen after sign-in. It checks the nickname header, switching between the three
 * tabs, and each header entry opening its screen. It also checks that the header shows a new
 * nickname once the user-info screen returns result code 66.
 */
package com.zenvanex.yunkeep;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvanex.yunkeep.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends TestBase {

    @Test
    public void tabsAndEntriesOpen() throws Exception {
        signedIn("13800000010");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertEquals("13800000010", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
        // only the shown tab's page is created, so only it loads
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fl_content)).getChildCount());
        assertTrue(home.findViewById(R.id.lv_notlistview).isShown());
        // The category tab shows one category, the default, with no error toast, and the notes
        // list is gone from the view tree.
        home.findViewById(R.id.tv_tab_label).performClick();
        // The tab switch is committed through the main looper, so the looper is run before the new
        // page is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView types = (ListView) home.findViewById(R.id.lv_note_type);
        waitFor(() -> count(types) == 1);
        assertNull(toast());
        assertNull(home.findViewById(R.id.lv_notlistview));
        home.findViewById(R.id.tv_tab_share).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(home.findViewById(R.id.lv_note_type));
        home.findViewById(R.id.tv_tab_keep).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.lv_notlistview).isShown());

        // entries and screens are parallel arrays: the click on entries[i] must open screens[i].
        int[] entries = { R.id.tv_search, R.id.tv_recycle, R.id.tv_setting, R.id.iv_face };
        Class<?>[] screens = { SearchActivity.class, RecycleActivity.class, SettingActivity.class, UserInfoActivity.class };
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            next(home, screens[i].asSubclass(android.app.Activity.class));
        }
        // The nickname is changed in the "config" preferences before the result is delivered. The
        // header can only show "小明" if it rereads that value when result 66 arrives.
        SharedPrefsUtil.putValue(home, "config", "nickname", "小明");
        // Robolectric matches this intent to the earlier UserInfoActivity start to find the
        // request code; the result carries no data.
        shadowOf(home).receiveResult(new android.content.Intent(home, UserInfoActivity.class), 66, null);
        assertEquals("小明", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
