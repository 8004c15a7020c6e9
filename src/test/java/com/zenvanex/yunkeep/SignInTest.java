package com.zenvanex.yunkeep;

import com.zenvanex.yunkeep.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, sign up and the changed password, as reached from the sign-in screen. */
public class SignInTest extends TestBase {

    private SignInActivity signIn(String phone, String pwd) {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        setText(a, R.id.et_username, phone);
        setText(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.btn_signin).performClick();
        return a;
    }

    @Test
    public void signInSavesTheUserAndOpensHome() throws Exception {
        call("userAction.php", "act", "register", "phone", "13800000001", "pwd", "pw");
        final SignInActivity a = signIn("13800000001", "pw");
        waitFor(() -> a.isFinishing());
        next(a, HomeActivity.class);
        org.json.JSONObject user = call("userAction.php", "act", "login", "phone", "13800000001", "pwd", "pw")
                .getJSONObject("mContext");
        for (String[] saved : new String[][] { { "uid", "UserId" }, { "notetypeId", "NoteTypeId" },
                { "nickname", "Nickname" }, { "faceImage", "FaceImage" } }) {
            assertEquals(user.getString(saved[1]), SharedPrefsUtil.getValue(a, "config", saved[0], "-"));
        }
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        signIn("", "pw");
        assertEquals("用户名不能为空", toast());
        signIn("13800000001", "");
        assertEquals("密码", toast());
        call("userAction.php", "act", "register", "phone", "13800000001", "pwd", "pw");
        SignInActivity a = signIn("13800000001", "wrong");
        waitFor(() -> "用户名和密码错误".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void signUpRegistersAPhoneThatThenSignsIn() throws Exception {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        controller.get().findViewById(R.id.btn_signup).performClick();
        final SignUpActivity up = next(controller.get(), SignUpActivity.class);
        setText(up, R.id.et_phone, "13900000002");
        up.findViewById(R.id.btn_signup).performClick();
        assertEquals("密码", toast());
        setText(up, R.id.et_pwd, "secret");
        up.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> up.isFinishing());
        controller.pause().resume();
        assertEquals("13900000002", ((android.widget.EditText) controller.get().findViewById(R.id.et_username)).getText().toString());
        setText(controller.get(), R.id.et_pwd, "secret");
        controller.get().findViewById(R.id.btn_signin).performClick();
        waitFor(() -> controller.get().isFinishing());

        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        setText(again, R.id.et_phone, "13900000002");
        setText(again, R.id.et_pwd, "other");
        again.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> "该手机号已被注册".equals(toast()));
    }

    @Test
    public void forgottenPasswordChangesIt() throws Exception {
        call("userAction.php", "act", "register", "phone", "13800000003", "pwd", "old");
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        a.findViewById(R.id.btn_forgotpwd).performClick();
        final AlterPassword alter = next(a, AlterPassword.class);
        setText(alter, R.id.et_alterusername, "13800000003");
        setText(alter, R.id.et_oldpwd, "bad");
        setText(alter, R.id.et_newpwd, "new");
        alter.findViewById(R.id.btn_alter).performClick();
        waitFor(() -> "修改失败".equals(toast()));
        setText(alter, R.id.et_oldpwd, "old");
        alter.findViewById(R.id.btn_alter).performClick();
        waitFor(() -> alter.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("0", call("userAction.php", "act", "login", "phone", "13800000003", "pwd", "new")
                .getJSONObject("reqType").getString("rType"));
    }
}
