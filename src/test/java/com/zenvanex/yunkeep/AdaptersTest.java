/*
 * Checks the list adapters' row binding under Robolectric by building rows straight through
 * getView with no parent. Size labels are checked at 1000, 1500 and 2000000 bytes of title plus
 * content, for the note, shared and search rows and, in another format, for the bin rows. A second
 * test feeds a row built for one item back as the convertView for another and checks that title
 * and image visibility follow the new item.
 */
package com.zenvanex.yunkeep;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvanex.yunkeep.adapter.Keep_Adpter;
import com.zenvanex.yunkeep.adapter.RecycleNotAdapter;
import com.zenvanex.yunkeep.adapter.SearchAdapter;
import com.zenvanex.yunkeep.adapter.ShareNotAdapter;
import com.zenvanex.yunkeep.base.ShareNot;
import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.bean.RecycleNot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The size label of a row counts the bytes of title and content: B up to 1000, then KB, then M. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Sizes just at, above and far above the first unit step.
     */
    private static final int[] BYTES = { 1000, 1500, 2000000 };

    /**
     * Makes bytes - 1 one-byte characters, so title plus content total exactly bytes; 1000 gives
     * 999 x's.
     */
    private static String content(int bytes) {
        // "t" is the title's one byte
        return "x".repeat(bytes - 1);
    }

    private static String label(BaseAdapter adapter, int viewId) {
        // Position 0 with no convertView and no parent, so each call inflates a new row.
        View row = adapter.getView(0, null, null);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void noteAndSharedRowsLabelTheirSize() {
        // 1500 bytes is expected as "1KB" and 2000000 as "2M", so the labels drop fractions.
        String[] expected = { "1000B", "1KB", "2M" };
        for (int i = 0; i < BYTES.length; i++) {
            NoteInfo note = new NoteInfo("1", "t", "", "2026-01-01 00:00:00", content(BYTES[i]), "默认", "");
            assertEquals(expected[i], label(new Keep_Adpter(RuntimeEnvironment.getApplication(),
                    Collections.singletonList(note)), R.id.t_keep_kb));
            ShareNot shared = new ShareNot("t", content(BYTES[i]), "", "1", "2026-01-01 00:00:00");
            assertEquals(expected[i], label(new ShareNotAdapter(RuntimeEnvironment.getApplication(),
                    Collections.singletonList(shared)), R.id.tv_share_size));
            assertEquals(expected[i], label(new SearchAdapter(RuntimeEnvironment.getApplication(),
                    Collections.singletonList(shared)), R.id.tv_share_size));
        }
    }

    @Test
    public void aReusedRowShowsItsOwnItem() {
        // The first item's picture field is the text "null" and the second's is empty; only the
        // first is expected to show its image.
        List<ShareNot> shared = Arrays.asList(new ShareNot("一", "内容一", "null", "1", "t1"),
                new ShareNot("二", "内容二", "", "2", "t2"));
        for (BaseAdapter adapter : new BaseAdapter[] { new ShareNotAdapter(RuntimeEnvironment.getApplication(), shared),
                new SearchAdapter(RuntimeEnvironment.getApplication(), shared) }) {
            // The row built for item 0 is reused for item 1, then the same row is reused again for
            // item 0.
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals("二", ((TextView) row.findViewById(R.id.tv_share_title)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.iv_share).getVisibility());
            assertEquals(View.VISIBLE, adapter.getView(0, row, null).findViewById(R.id.iv_share).getVisibility());
        }
        RecycleNotAdapter bin = new RecycleNotAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new RecycleNot("一", "t1", "1", "内容一"), new RecycleNot("二", "t2", "2", "内容二")));
        View row = bin.getView(1, bin.getView(0, null, null), null);
        assertEquals("二", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void recycledRowsLabelSizeBeforeTheTime() {
        // Bin rows put a space before the unit and write kb in lowercase; tv_time holds the size,
        // two tabs, then the time.
        String[] expected = { "1000 B", "1 kb", "2 M" };
        for (int i = 0; i < BYTES.length; i++) {
            RecycleNot note = new RecycleNot("t", "2026-01-01 00:00:00", "1", content(BYTES[i]));
            assertEquals(expected[i] + "\t\t2026-01-01 00:00:00", label(new RecycleNotAdapter(
                    RuntimeEnvironment.getApplication(), Collections.singletonList(note)), R.id.tv_time));
        }
    }
}
