/*
 * Lets a user change their password by posting the phone number, old password and new password
 * with act=repass to the user endpoint. The callback reads reqType.rType from the JSON reply and
 * passes it as an integer to a Handler. The Handler shows the result toast and, on success,
 * returns to the login screen. The back and sign-in buttons simply close the screen.
 */
package com.zenvanex.yunkeep;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AlterPassword.java
 * @Description: 修改密码
 */
public class AlterPassword extends BaseActivity implements OnClickListener {
	private EditText et_name;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private Button btn_signin;
	private Button bt_alter;// 修改密码按钮
	private Button bt_back;// 返回登录界面
	private static final String ALTERPWD_URL = "http://203.0.113.10/Yunkeep/userAction.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterpassword);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description:初始化各控件
	 */
	private void initView() {
		et_name = (EditText) findViewById(R.id.et_alterusername);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		bt_back = (Button) findViewById(R.id.btn_alterback);
		bt_alter = (Button) findViewById(R.id.btn_alter);
		btn_signin = (Button) findViewById(R.id.btn_signin);
		btn_signin.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_alter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alterback:
			finishWithLeftAnim();
			break;
		case R.id.btn_alter:
			// 提交修改密码信息
			alterPwd();
			break;
		case R.id.btn_signin:
			finishWithLeftAnim();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void alterPwd() {
		String name = et_name.getText().toString().trim(); // 获取用户输入的用户名
		String oldPwd = et_oldpwd.getText().toString().trim();// 获取旧密码
		String newPwd = et_newpwd.getText().toString().trim();// 获取新密码

		// Values are trimmed but not checked locally, so empty fields are sent as they are and the
		// server decides the outcome.
		OkHttpUtils.post()// 将修改后的密码上传到服务器
				.url(ALTERPWD_URL).addParams("act", "repass")
				.addParams("phone", name).addParams("pwd", oldPwd)
				.addParams("newpwd", newPwd).build()
				.execute(new JSONObjectCallback() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						try {
							String rType = response.getJSONObject("reqType")
									.getString("rType");
							// 获取响应数据
							Message msg = handler.obtainMessage();
							msg.arg1 = Integer.parseInt(rType);
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 在主线程中显示修改结果的Toast
	 */
	Handler handler = new Handler() {
		// Created as a field without a Looper, so it uses the main thread's looper and can update
		// the UI.
		@Override
		public void handleMessage(Message msg) {
			// 0 is the success code. Any other value shows the failure toast and keeps the form
			// open.
			if (msg.arg1 == 0) {
				showShortToast("修改成功");
				// 跳转回登录界面
				finishWithLeftAnim();
			} else {
				showShortToast("修改失败");
			}
		}
	};
}
