/*
 * Edits one existing note: the note's id, title, content and picture arrive as intent extras, the
 * user changes title and content, and the finish button sends them through UpdNote with the user
 * and note-type ids read from the "config" preferences. The screen closes when UpdNote calls back
 * updateSuccess.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.note.UpdNote;
import com.zenvanex.yunkeep.utils.GetTime;
import com.zenvanex.yunkeep.utils.SetFaceImage;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;

/**
 * 修改笔记：显示笔记的标题、内容和图片，保存到服务器
 */
public class UpdNoteActivity extends BaseActivity implements View.OnClickListener, UpdNote.UpListener {

	private String url = "http://203.0.113.10/Yunkeep/noteAction.php?";
	private EditText et_title, et_content;
	private String pic, noteid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updnote);
		Intent intent = getIntent();
		pic = intent.getStringExtra("pic");
		noteid = intent.getStringExtra("noteid");
		et_title = (EditText) findViewById(R.id.et_upd_title);
		et_content = (EditText) findViewById(R.id.et_upd_content);
		et_title.setText(intent.getStringExtra("title"));
		et_content.setText(intent.getStringExtra("content"));
		ImageView img = (ImageView) findViewById(R.id.iv_upd_img);
		// A missing or empty picture extra hides the image view so it takes no space.
		if (TextUtils.isEmpty(pic)) {
			img.setVisibility(View.GONE);
		} else {
			SetFaceImage.setFaceImage(pic, img, R.drawable.file_notes);
		}
		findViewById(R.id.tv_updback).setOnClickListener(this);
		findViewById(R.id.btn_upd_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_updback:
			finishWithRightAnim();
			break;
		case R.id.btn_upd_finish:
			String uid = SharedPrefsUtil.getValue(this, "config", "uid", "");
			String ntype = SharedPrefsUtil.getValue(this, "config", "notetypeId", "");
			// The picture goes back as it was received; the edited text is trimmed and the time is
			// taken at the moment of the tap.
			UpdNote note = new UpdNote(url, uid, noteid, et_title.getText().toString().trim(),
					et_content.getText().toString().trim(), pic, "0", ntype, GetTime.getTime());
			// The activity is handed to the note before OnUpdate is called.
			note.UpdateInstend(this);
			note.OnUpdate();
			break;
		}
	}

	@Override
	public void updateSuccess(String message) {
		showShortToast(message);
		finishWithRightAnim();
	}
}
