/*
 * Shows one note's title, content and picture, loaded from the server by id. The "ok" extra picks
 * the source: "ok" fetches a public shared note by "sid" and adds the sharer's nickname, and any
 * other value fetches the user's own note by "nid". The network callback stores the parsed fields
 * and sends rType to the handler, which fills the views only when rType is 0.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SetFaceImage;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareNotInfo extends BaseActivity {

	private TextView tv_title;
	private TextView tv_content;
	private ImageView iv_not;
	private TextView tv_titlebar;
	private String title;
	private String content;
	private String pic;
	private String sid;
	private TextView tv_shareback;
	private String nickName;
	private String SHARENOT_URL = "http://203.0.113.10/Yunkeep/sharenoteAction.php";
	private String GETNOT_URL = "http://203.0.113.10/Yunkeep/noteAction.php";
	private String ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharenotinfo);
		Intent intent = getIntent();
		sid= intent.getStringExtra("sid");
		String nid = intent.getStringExtra("nid");
		// Must be present, since both onCreate and the handler call ok.equals and an intent
		// without "ok" throws; SearchActivity always sets it.
		ok = intent.getStringExtra("ok");
		initView();
		if (ok.equals("ok")) {
			getShareNotInfo(SHARENOT_URL, "getpublicntinfo", "sid", sid);
		}else{
			getShareNotInfo(GETNOT_URL, "getntinfo", "nid", nid);
			tv_titlebar.setText("详细信息'");
		}
		
	}

	private void initView() {
		tv_shareback = (TextView) findViewById(R.id.tv_shareback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_not = (ImageView) findViewById(R.id.iv_not);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);

		tv_shareback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithLeftAnim();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				tv_content.setText(content);
				if (ok.equals("ok")) {
					tv_title.setText(title + "\t\t" + nickName);
				}else{
					tv_title.setText(title);
				}
				// Made visible first so that a picture hidden by an earlier load comes back. An
				// empty Pic string hides it; otherwise SetFaceImage loads it into iv_not with
				// R.drawable.file_notes.
				iv_not.setVisibility(View.VISIBLE);
				if (pic.equals("")) {
					iv_not.setVisibility(View.GONE);
				} else {
					SetFaceImage.setFaceImage(pic, iv_not, R.drawable.file_notes);
				}
			}
		}
	};

	/**
	 * urlid is the name of the id parameter, "sid" or "nid", so one method serves both endpoints.
	 * The fields are written before the message is sent, so the handler reads this reply's values.
	 */
	private void getShareNotInfo(String url, String act, String urlid, String id) {
		OkHttpUtils.post().url(url)
				.addParams("act", act).addParams(urlid, id).build().execute(new JSONObjectCallback() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println(response.toString());
							JSONObject reqType = response.getJSONObject("reqType");
							String rType = reqType.getString("rType");
							if (rType.equals("0")) {
								JSONObject obj=response.getJSONObject("mContext");
								title = obj.getString("Title");
								content = obj.getString("Content");
								pic = obj.getString("Pic");
								if (ok.equals("ok")) {
									nickName = obj.getString("NickName");
								}
							}
							Message message = handler.obtainMessage();
							message.arg1 = Integer.parseInt(rType);
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
