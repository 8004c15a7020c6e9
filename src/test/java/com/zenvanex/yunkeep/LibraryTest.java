/*
 * Calls the helpers that load pictures, add a category and fetch a category's notes directly,
 * without their screens. A picture uploaded straight to the backend is fetched back into plain
 * ImageViews, an adapter row and ImgLodUtil. An empty path falls back to the given default
 * resource at once, and a missing file falls back after its request fails. A category is added and
 * a category's notes are delivered through a KeepNoteAll callback.
 */
package com.zenvanex.yunkeep;

import android.widget.ImageView;

import com.zenvanex.yunkeep.adapter.Keep_Adpter;
import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.note.AddClassification;
import com.zenvanex.yunkeep.note.KeepNoteAll;
import com.zenvanex.yunkeep.note.Keep_Note;
import com.zenvanex.yunkeep.utils.ImgLodUtil;
import com.zenvanex.yunkeep.utils.SetFaceImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The helpers that the screens call: picture loading, category adding and notes by category. */
public class LibraryTest extends TestBase {

    /** A 240 px wide picture stored on the stand-in; returns its path as the app keeps it. */
    private String uploaded() throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "start.png",
                RequestBody.create(MediaType.get("image/png"), new File(FakeMediaStore.FILE))).build();
        // Posts straight to the backend's port on loopback, not through the app's own request
        // code.
        Request request = new Request.Builder().url("http://127.0.0.1:" + backend.port() + "/uplodefile.php").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // substring(1) drops the first character of rMessage; the rest is the path form the
            // app stores, such as the "/upload/..." values in the other tests.
            return new JSONObject(response.body().string()).getString("rMessage").substring(1);
        }
    }

    private static void waitForPicture(final ImageView iv) throws InterruptedException {
        // A width of 240 tells the downloaded picture apart from a default drawable.
        waitFor(() -> iv.getDrawable() != null && iv.getDrawable().getIntrinsicWidth() == 240);
    }

    @Test
    public void picturesComeBackFromTheServerOrFallBackToTheDefault() throws Exception {
        String pic = uploaded();
        ImageView face = new ImageView(app);
        SetFaceImage.setFaceImage(pic, face, R.drawable.file_notes);
        waitForPicture(face);
        ImageView none = new ImageView(app);
        SetFaceImage.setFaceImage("", none, R.drawable.file_notes);
        // An empty path sets the default resource right away, so no wait is needed.
        assertEquals(R.drawable.file_notes, shadowOf(none.getDrawable()).getCreatedFromResId());
        final ImageView missing = new ImageView(app);
        SetFaceImage.setFaceImage("/upload/none.png", missing, R.drawable.ic_logo);
        // A missing file falls back only after its request fails, so the test waits before
        // checking the resource.
        waitFor(() -> missing.getDrawable() != null);
        assertEquals(R.drawable.ic_logo, shadowOf(missing.getDrawable()).getCreatedFromResId());

        ImageView lod = new ImageView(app);
        // ImgLodUtil takes the full address, base plus stored path, and starts loading on
        // construction.
        new ImgLodUtil(app, "http://203.0.113.10/Yunkeep" + pic, lod);
        waitForPicture(lod);

        NoteInfo note = new NoteInfo("1", "t", pic, "2026-01-01 00:00:00", "c", "默认", "");
        // An adapter row loads the note's Pic into I_keep_img the same way.
        ImageView row = (ImageView) new Keep_Adpter(app, Collections.singletonList(note)).getView(0, null, null)
                .findViewById(R.id.I_keep_img);
        waitForPicture(row);
    }

    @Test
    public void addClassificationAndNotesOfACategory() throws Exception {
        final String uid = signedIn("13800000080");
        publish(uid, "笔记", 3, "0");
        // Constructing AddClassification sends the request; success is judged only by the server's
        // category count reaching 2.
        new AddClassification("http://notes.example/api/notetypeAction.php?", uid, "读书");
        waitFor(() -> {
            try {
                return list("notetypeAction.php", "act", "getnotetypes", "uid", uid, "page", "1").length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        final List<NoteInfo> got = new ArrayList<>();
        Keep_Note keepNote = new Keep_Note("http://203.0.113.10/Yunkeep/noteAction.php?", uid, "1", ntid());
        keepNote.getKeepNote(new KeepNoteAll() {
            @Override
            public void addNote(String message) {
            }

            @Override
            public void getNoteAll(List<NoteInfo> noteInfos) {
                got.addAll(noteInfos);
            }
        });
        // The callback is handed over through getKeepNote before the request is started.
        keepNote.OnNoteTypeDetails();
        waitFor(() -> got.size() == 3);
        // Three notes, numbered 0 to 2, arrive newest first, all named with the default category.
        assertEquals("笔记2", got.get(0).getTitle());
        assertEquals("默认", got.get(0).getTypeName());
    }
}
