/*
 * Searches notes by keyword, either the signed-in user's own notes or the shared public notes, and
 * lists the results. The spinner chooses which search the search button runs. Each search posts to
 * its own endpoint, parses the JSON reply in its callback and hands a list of ShareNot items to
 * the handler. The handler shows the list and records which search produced it, so tapping a
 * result opens ShareNotInfo with the extras that match that search.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvanex.yunkeep.adapter.SearchAdapter;
import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.base.ShareNot;
import com.zenvanex.yunkeep.utils.JSONObjectCallback;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private TextView bt_search;
	private ListView lv_search;
	private EditText et_title;
	private String title;
	private String shareNoteId;
	private String noteId;
	private List<ShareNot> list;
	private Spinner spinner;
	/**
	 * Spinner position, where 0 searches own notes and 1 searches public notes; any other value
	 * makes the search button do nothing.
	 */
	int tab = 0;
	/**
	 * Kept apart from tab because the user can change the spinner after searching, and clicks must
	 * follow the search that filled the list.
	 */
	int listTab = 0; // 当前结果列表来自哪种搜索
	private String[] searchTypes = { "个人笔记", "共有笔记" };
	private static final String SEARCH_URL = "http://203.0.113.10/Yunkeep/noteAction.php";
	private static final String SEARCH_PUBLIC_URL = "http://203.0.113.10/Yunkeep/sharenoteAction.php";

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seacrch_activity);
		initView();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

				tab = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, ShareNotInfo.class);
				ShareNot not = list.get(position);
				// For own notes the ShareNot id slot holds the NoteId, sent as "nid" with ok="no".
				// For public notes it holds the ShareNoteId, sent as "sid" with ok="ok", and
				// ShareNotInfo picks its endpoint from "ok".
				if (listTab == 0) {
					intent.putExtra("ok","no");
					intent.putExtra("nid", not.getShareNoteId());
				}else{
					intent.putExtra("ok","ok");
					intent.putExtra("sid", not.getShareNoteId());
				}
				startActivity(intent);

			}
		});
	}

	private void initView() {
		// Read only here in onCreate, so a uid stored later is not seen until the activity is
		// recreated; an empty string is used when none is stored.
		uid = SharedPrefsUtil.getValue(this, "config", "uid", "");
		bt_search = (TextView) findViewById(R.id.btn_search);
		lv_search = (ListView) findViewById(R.id.lv_searcher);
		et_title = (EditText) findViewById(R.id.et_title);
		spinner = (Spinner) findViewById(R.id.spinner);
		bt_search.setOnClickListener(this);

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_multiple_choice, searchTypes);

		spinner.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			title = et_title.getText().toString().trim();
			if (tab == 0 ) {
				getSearchOwnNot();
			}
			else{
				if (tab == 1) {
					getSearchPublicNot();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Built with the thread that creates the activity, so handleMessage runs on the main thread.
	 * arg1 carries the server rType, arg2 the search kind (0 own, 1 public) and obj the result
	 * list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			list = (List<ShareNot>) msg.obj;
			listTab = msg.arg2;
			lv_search.setAdapter(new SearchAdapter(SearchActivity.this, list));
			// A nonzero rType arrives with an empty list, so old results are cleared before the
			// toast appears.
			if (msg.arg1 != 0) {
				showShortToast("没有你要想找的笔记");
			}
		}
	};

	private void getSearchOwnNot() {
		OkHttpUtils.post().url(SEARCH_URL).addParams("act", "search").addParams("uid", uid)
				.addParams("keyword", title).addParams("page", "1").build().execute(new JSONObjectCallback() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							List<ShareNot> list = new ArrayList<ShareNot>();
							JSONObject reqType = response.getJSONObject("reqType");
							String rType = reqType.getString("rType");
							// Only rType "0" carries reqData; other codes leave the list empty and
							// reach the handler through arg1. If any field is missing the
							// exception is swallowed and no message is sent, so the shown list
							// stays as it was.
							if (rType.equals("0")) {
								JSONArray jsonArray = response.getJSONArray("reqData");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									String Title = object.getString("Title");
									String Content = object.getString("Content");
									String Pic = object.getString("Pic");
									noteId = object.getString("NoteId");
									String LastModifyTime = object.getString("LastModifyTime");
									ShareNot shareNot = new ShareNot(Title, Content, Pic, noteId, LastModifyTime);
									list.add(shareNot);
								}
							}
							Message message = handler.obtainMessage();
							message.arg1 = Integer.parseInt(rType);
							message.arg2 = 0;
							message.obj = list;
							handler.sendMessage(message);
						} catch (Exception e) {
						}
					}
				});
	}

	private void getSearchPublicNot() {
		OkHttpUtils.post().url(SEARCH_PUBLIC_URL).addParams("act", "searchpublic")
				.addParams("keyword", title).addParams("page", "1").build().execute(new JSONObjectCallback() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							List<ShareNot> list = new ArrayList<ShareNot>();
							JSONObject reqType = response.getJSONObject("reqType");
							String rType = reqType.getString("rType");
							if (rType.equals("0")) {
								JSONArray jsonArray = response.getJSONArray("reqData");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									String Title = object.getString("Title");
									String Content = object.getString("Content");
									String Pic = object.getString("Pic");
									// ShareNoteId and ShareTime fill the same constructor slots
									// that NoteId and LastModifyTime fill for own notes.
									shareNoteId = object.getString("ShareNoteId");
									String ShareTime  = object.getString("ShareTime");
									ShareNot shareNot = new ShareNot(Title, Content, Pic, shareNoteId,ShareTime );
									list.add(shareNot);
								}
							}
							Message message = handler.obtainMessage();
							message.arg1 = Integer.parseInt(rType);
							message.arg2 = 1;
							message.obj = list;
							handler.sendMessage(message);
						} catch (Exception e) {
						}
					}
				});
	}
}
