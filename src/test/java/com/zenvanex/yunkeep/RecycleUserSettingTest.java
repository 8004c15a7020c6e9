/*
 * Covers the recycle bin, the user-info screen and settings. The bin lists a deleted note,
 * restores it with the dialog's btn_neg and shows the empty view when nothing is left. User info
 * loads the server profile, uploads a picked face picture and saves name, address and sex. It then
 * returns result code 66 and stores the nickname in preferences. In settings, the two switches
 * toggle apart, one entry opens AlterPassword and the back entry closes the screen.
 */
package com.zenvanex.yunkeep;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zenvanex.yunkeep.view.SettingView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's other entries: recycle bin, user info and settings. */
public class RecycleUserSettingTest extends TestBase {

    @Test
    public void recycleBinRestoresANote() throws Exception {
        final String uid = signedIn("13800000070");
        publish(uid, "笔记", 1, "0");
        String nid = list("noteAction.php", "act", "getnotes", "uid", uid, "page", "1").getJSONObject(0).getString("NoteId");
        // The del action moves the note into the server's recycle bin.
        call("noteAction.php", "act", "del", "uid", uid, "nid", nid);
        final RecycleActivity bin = Robolectric.buildActivity(RecycleActivity.class).setup().visible().get();
        final ListView list = (ListView) bin.findViewById(R.id.lv_recycle);
        waitFor(() -> count(list) == 1);
        // The ll view is hidden while the bin has notes and shown once it is empty.
        assertEquals(View.GONE, bin.findViewById(R.id.ll).getVisibility());
        list.performItemClick(null, 0, 0);
        // btn_neg restores the note, and the dialog closes at once, before the server replies.
        dialog().findViewById(R.id.btn_neg).performClick();
        assertFalse(dialog().isShowing());
        waitFor(() -> "还原成功".equals(toast()));
        assertEquals(View.VISIBLE, bin.findViewById(R.id.ll).getVisibility());
        assertEquals(1, list("noteAction.php", "act", "getnotes", "uid", uid, "page", "1").length());

        // A second bin opened after the restore finds nothing and shows the empty view.
        RecycleActivity empty = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void userInfoLoadsSavesAndSetsTheFace() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        String uid = signedIn("13800000071");
        final UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class).setup().visible().get();
        final EditText name = (EditText) user.findViewById(R.id.et_userName);
        // The name field starts as the phone number, because no nickname has been set yet.
        waitFor(() -> "13800000071".equals(name.getText().toString()));
        assertTrue(((RadioButton) user.findViewById(R.id.rd_main)).isChecked());

        user.findViewById(R.id.iv_me).performClick();
        // The second sheet entry is the gallery, and the result returns FakeMediaStore's picture.
        tapSheetItem(1);
        Intent pick = shadowOf(user).getNextStartedActivity();
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.PICKED));
        // The upload entry sends the picked picture and saves the returned path under "faceImage".
        user.findViewById(R.id.tv_uploding).performClick();
        waitFor(() -> "设置成功".equals(toast()));
        String face = SharedPrefsUtil.getValue(user, "config", "faceImage", "");
        assertTrue(face, face.startsWith("/upload/"));

        name.setText("小明");
        setText(user, R.id.et_address, "杭州");
        // Choosing femain is saved on the server as Sex "1".
        user.findViewById(R.id.femain).performClick();
        user.findViewById(R.id.tv_save).performClick();
        waitFor(() -> user.isFinishing());
        // Code 66 is the result HomeTest delivers to make the header reread the nickname.
        assertEquals(66, shadowOf(user).getResultCode());
        JSONObject info = call("userAction.php", "act", "getuserinfo", "uid", uid).getJSONObject("mContext");
        assertEquals("小明", info.getString("Nickname"));
        assertEquals("杭州", info.getString("Address"));
        assertEquals("1", info.getString("Sex"));
        assertEquals(face, info.getString("FaceImage"));
        assertEquals("小明", SharedPrefsUtil.getValue(user, "config", "nickname", ""));
    }

    @Test
    public void settingsToggleAndOpenForgottenPassword() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingView update = (SettingView) setting.findViewById(R.id.is_update);
        SettingView syn = (SettingView) setting.findViewById(R.id.is_syn);
        // Each switch toggles alone: clicking one leaves the other's state unchanged.
        update.performClick();
        assertTrue(update.ischeck());
        assertFalse(syn.ischeck());
        update.performClick();
        syn.performClick();
        assertFalse(update.ischeck());
        assertTrue(syn.ischeck());
        setting.findViewById(R.id.tv_forget).performClick();
        next(setting, AlterPassword.class);
        setting.findViewById(R.id.tv_rsettingback).performClick();
        assertTrue(setting.isFinishing());
    }
}
