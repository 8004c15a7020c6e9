/*
 * Signs a user in with phone and password and stores the returned profile for other screens. login
 * checks that both fields are non-empty and posts them to the user endpoint. On reply it copies
 * the profile fields into members before sending rType to the handler. On rType 0 the handler
 * saves uid, notetypeId, nickname and faceImage in "config" preferences, opens HomeActivity and
 * finishes; otherwise it shows an error toast.
 */
package com.zenvanex.yunkeep;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSignIn, btnSignUp, btnForgotPwd;
    private EditText etPwd;
    private EditText etUserName;
    private String phone, pwd;
    private static final String LOGIN_URL = "http://203.0.113.10/Yunkeep/userAction.php";
    private boolean isLoginUser = false;
    private String userId;
    private String nickname;
    private String faceImage;
    private String notetypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen resumes, including on return from sign-up or password change,
        // so the stored "etPhone" value replaces the field's current text.
        String phone = SharedPrefsUtil.getValue(this, "config", "etPhone", "");
        etUserName.setText(phone);
    }

    /**
     * 初始化View
     */
    private void setupView() {
        // 一、获取控件
        btnSignIn = (Button) findViewById(R.id.btn_signin);// 用户登陆按钮
        btnSignUp = (Button) findViewById(R.id.btn_signup);// 用户注册按钮
        btnForgotPwd = (Button) findViewById(R.id.btn_forgotpwd);// 用户忘记密码按钮

        etUserName = (EditText) findViewById(R.id.et_username);
        etPwd = (EditText) findViewById(R.id.et_pwd);

        // 二、设置监听
        btnSignIn.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnForgotPwd.setOnClickListener(this);
    }


    /**
     * 按钮点击方法
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {// 获得View的ID
            case R.id.btn_signin: // 登陆按钮监听
                login();
                break;
            case R.id.btn_forgotpwd: // 忘记密码按钮监听
                openActivity(AlterPassword.class);
                break;
            case R.id.btn_signup: // 注册按钮监听
                openActivity(SignUpActivity.class);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The uid saved here is what SearchActivity reads for own-note searches. All four
            // values come from the members set just before this message was sent.
            if (msg.arg1 == 0) {
                SharedPrefsUtil.putValue(SignInActivity.this, "config", "uid", userId);
                SharedPrefsUtil.putValue(SignInActivity.this, "config", "notetypeId", notetypeId);
                SharedPrefsUtil.putValue(SignInActivity.this, "config", "nickname", nickname);
                SharedPrefsUtil.putValue(SignInActivity.this, "config", "faceImage", faceImage);
                openActivity(HomeActivity.class);
                // Finishing removes the sign-in screen, so pressing back from HomeActivity does
                // not return here.
                finishWithLeftAnim();
            } else {
                showShortToast("用户名和密码错误");
            }
        }
    };

    private void login() {
        phone = etUserName.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(phone)) {
            showShortToast("用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            showShortToast("密码");
        } else {
            // Sent as form parameters act=login, phone and pwd, and the reply arrives as a
            // JSONObject in onResponse.
            OkHttpUtils.post().url(LOGIN_URL)
                    .addParams("act", "login")
                    .addParams("phone", phone)
                    .addParams("pwd", pwd)
                    .build()
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                JSONObject reqType = jsonObject.getJSONObject("reqType");
                                String rType = reqType.getString("rType");
                                // Only rType "0" carries mContext. On other codes the members keep
                                // their earlier values, but the handler reads them only when arg1
                                // is 0.
                                if (rType.equals("0")) {
                                    JSONObject mContext = jsonObject.getJSONObject("mContext");
                                    userId = mContext.getString("UserId");
                                    nickname = mContext.getString("Nickname");
                                    faceImage = mContext.getString("FaceImage");
                                    notetypeId = mContext.getString("NoteTypeId");
                                }
                                Message message = handler.obtainMessage();
                                message.arg1 = Integer.parseInt(rType);
                                handler.sendMessage(message);
                                System.out.println("返回码----------------------------->" + rType + jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
