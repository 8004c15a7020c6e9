/*
 * Collects a phone number and password and posts them as a register request; on a success code it
 * stores the phone in the "config" preferences under "etPhone" and closes. Both fields are trimmed
 * and checked for emptiness before any request is sent.
 */
package com.zenvanex.yunkeep;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号和密码，成功后把手机号留给登录界面
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private static final String REGISTER_URL = "http://203.0.113.10/Yunkeep/userAction.php";
    private EditText etPhone;
    private EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_signup).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Final because the callback below stores it; both values are trimmed, so input of only
        // spaces is rejected as empty.
        final String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            showShortToast("密码");
        } else {
            // Transport failures never reach onResponse; they go to JSONObjectCallback.onError,
            // which only logs them.
            OkHttpUtils.post().url(REGISTER_URL)
                    .addParams("act", "register")
                    .addParams("phone", phone)
                    .addParams("pwd", pwd)
                    .build()
                    .execute(new JSONObjectCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // The reply must hold an object reqType with a string rType; a
                                // missing key throws JSONException, which is only printed, so the
                                // screen stays open with no toast.
                                String rType = jsonObject.getJSONObject("reqType").getString("rType");
                                // Only "0" counts as success; every other code is shown as the
                                // number being taken.
                                if (rType.equals("0")) {
                                    SharedPrefsUtil.putValue(SignUpActivity.this, "config", "etPhone", phone);
                                    showShortToast("注册成功");
                                    finishWithLeftAnim();
                                } else {
                                    showShortToast("该手机号已被注册");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
