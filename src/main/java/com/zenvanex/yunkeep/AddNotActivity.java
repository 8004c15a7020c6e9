/*
 * Lets the user write a note, attach an image from the gallery or camera, pick a category, and
 * save the note both to the server and to the local database. Categories come from a server
 * request made on each resume, and Onlistener turns them into spinner rows. A picked image is
 * handed to ImgLodService for upload, and the uplod_path callback stores the server path that
 * getBundle sends as "pic". The local file path goes to the local database instead. The addNote
 * and listenerNoNet callbacks set flg, which addDataNote stores as the sync state. The finish
 * button and the back key both run the same save sequence, guarded by isSend so a note is saved at
 * most once.
 */
package com.zenvanex.yunkeep;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvanex.yunkeep.base.BaseActivity;
import com.zenvanex.yunkeep.bean.NoteInfo;
import com.zenvanex.yunkeep.bean.NoteTypes;
import com.zenvanex.yunkeep.db.NoteService;
import com.zenvanex.yunkeep.note.ImgLodService;
import com.zenvanex.yunkeep.note.KeepNoteAll;
import com.zenvanex.yunkeep.note.Keep_Note;
import com.zenvanex.yunkeep.note.NoteNetworkListener;
import com.zenvanex.yunkeep.note.NoteTypeAll;
import com.zenvanex.yunkeep.utils.ActionSheetDialog;
import com.zenvanex.yunkeep.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.zenvanex.yunkeep.utils.GetTime;
import com.zenvanex.yunkeep.utils.ImgLod;
import com.zenvanex.yunkeep.utils.NetworkChangeUtil;
import com.zenvanex.yunkeep.utils.NoteServiceAppliction;
import com.zenvanex.yunkeep.utils.SharedPrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AddNotActivity.java
 * @Description:此类主要写添加笔记功能
 */
public class AddNotActivity extends BaseActivity implements OnClickListener,
		KeepNoteAll, NoteNetworkListener, ImgLod,NoteTypeAll.NoteTypeAllListner {

	private TextView I_note_xiangce, btn_note_filish, tv_back;
	private EditText E_note_title, E_note_content; // 内容
	/**
	 * Passed to Keep_Note through the bundle under the "url" key, not requested directly here.
	 */
	private String url = "http://203.0.113.10/Yunkeep/noteAction.php?";
	// 这是笔记分类的
	private String notetype_url = "http://203.0.113.10/Yunkeep/notetypeAction.php?";
	private Bundle bundle;
	private ImageView img;
	private String uid = ""; // 用户id
	/**
	 * Once cleared after a save, neither the finish button nor the back key can save again during
	 * this activity's life.
	 */
	private boolean isSend = true;// 判断是否需要添加笔记
	private NetworkChangeUtil changeUtil;
	/**
	 * Set by the camera item before the capture starts, or from the gallery cursor after a pick.
	 * It is cleared when a capture is cancelled, and addDataNote stores whatever it holds.
	 */
	private String path = "";// 这是传给数据库存的地址
	/**
	 * Stays empty until an upload reports back, so a note saved before that is sent with an empty
	 * "pic".
	 */
	private String uplod_path = "";// 这是上传到服务器的地址
	private boolean isStart = false; // 判断是否启动
	/**
	 * Starts as the stored default category from preferences and is replaced whenever the spinner
	 * selection changes.
	 */
	private String ntid = "";
	private Spinner spinner;
	/**
	 * Spinner positions index this list directly, so its order must match the adapter rows built
	 * in Onlistener.
	 */
	private List<NoteTypes> noteTypes; // 此list放置请求到的分类(来自服务器)
	private SimpleAdapter adapter;
	/**
	 * Written only by addNote and listenerNoNet, and it stays null until one of them has run.
	 */
	private String flg; // 2表示已添加到服务器，1表示未同步到服务器

	private NoteTypeAll noteTypeAll;
	private View v_note_view; // img的view

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnot);
		// Opens the keyboard as soon as the screen appears so the user can start typing.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// 监听网络
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 添加关注的广播
		changeUtil = new NetworkChangeUtil();
		changeUtil.IsNetworkListener(this); // 设置监听
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(changeUtil, filter);

		initView();

	}

	/**
	 * @Title: getLoginByuid
	 * @Description: (读取本地保存的用户uid,notetypid)
	 */
	private void getLoginByuid() {
		// Both values fall back to empty strings when nothing has been stored under the "config"
		// preferences.
		uid = SharedPrefsUtil.getValue(this, "config", "uid", "");
		ntid = SharedPrefsUtil.getValue(this, "config", "notetypeId", "");
		System.out.println("uid" + uid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume also resets ntid to the stored default before the categories
		// are requested again.
		getLoginByuid();
		/*
		 * 获得分类
		 */
		noteTypeAll = new NoteTypeAll(notetype_url, uid, "1");
		noteTypeAll.getNoteType();
		// Registers this activity as the listener, so the category list arrives through
		// Onlistener.
		noteTypeAll.instanceNoteType(this);

	}

	private void initView() {
		findViewById(R.id.I_note_share).setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_addback);
		E_note_title = (EditText) findViewById(R.id.E_note_title);
		E_note_content = (EditText) findViewById(R.id.E_note_content);
		btn_note_filish = (TextView) findViewById(R.id.btn_note_filish);
		img = (ImageView) findViewById(R.id.I_note_img);
		I_note_xiangce = (TextView) findViewById(R.id.I_note_xiangce);
		v_note_view = findViewById(R.id.v_note_view);
		I_note_xiangce.setOnClickListener(this);
		img.setOnClickListener(this);
		btn_note_filish.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.S_spinner);
		// spinner的点击方法
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Works because Onlistener builds one adapter row per NoteTypes entry, in list
				// order.
				ntid = noteTypes.get(position).getNoteTypeId();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addback: // 返回
			finishWithRightAnim();
			break;
		case R.id.I_note_share: // 分享
			System.out.println("aaaa");
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "YunKeep-云笔记，记录生活："
					+ E_note_content.getText().toString());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;
		case R.id.I_note_xiangce:
			// 调用手机相机动作
			getCamera();
			break;
		case R.id.btn_note_filish: // 完成按钮
			// Whitespace-only content counts as empty and blocks saving, but an empty title is
			// allowed.
			if (!TextUtils.isEmpty(E_note_content.getText().toString().trim())) {
				if (isSend) { // 防止重复添加
					// The bundle is built from the current fields, so the uploaded image path and
					// the chosen category must already be set at this point.
					getBundle();
					Keep_Note keep_Note = new Keep_Note(bundle);
					keep_Note.addNotes();
					// 实现返回笔记增加的响应
					keep_Note.getKeepNote(this);
					// Saves locally with whatever flg currently holds, then clears isSend before
					// closing the screen.
					addDataNote();
					isSend = false;
					finishWithRightAnim();
				}

			} else
				showShortToast("内容不能为空!");
			break;
		case R.id.I_note_img:
			getCamera();
			break;
		default:
			break;
		}

	}

	/**
	 * @Title: getCamera
	 * @Description: 弹出选择框，打开相册或相机
	 */
	private void getCamera() {
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)

				.addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								// The request code 100 routes the pick to the gallery branch of
								// onActivityResult.
								startActivityForResult(intent, 100);
							}
						})
				.addSheetItem("打开相机", ActionSheetDialog.SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// 此处调用系统相机
								path=Environment.getExternalStorageDirectory().getPath();
								path+="/";
								path+="temp.jpg";
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								Uri photoUri = Uri.fromFile(new File(path));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
								startActivityForResult(intent, 121);
 
								

							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Requires returned data because the picked image's Uri comes from it.
			if (resultCode == RESULT_OK && data != null) {
				img.setImageURI(data.getData());
				img.setVisibility(View.VISIBLE);
				v_note_view.setVisibility(View.VISIBLE);
				Uri originalUri = data.getData();
				// Resolves the content Uri to a file path, which is used for the upload and for
				// the local database.
				path=getPath(originalUri);
				/*
				 * 启动service，上传选择的图片，然后获得返回值,然后将返回值去掉第一位不要
				 */
				Intent intent = new Intent(this, ImgLodService.class);
				intent.putExtra("path", path);
				startService(intent);
				ImgLodService.uplodImg(this);
				showShortToast(path);
				Log.v("TAG", path);

			}
			break;
		case 121:

			if (resultCode == RESULT_OK) {
				FileInputStream fis=null;
				try {
					fis = new FileInputStream(path);
					// Decodes the whole file at full size from the path set before the camera
					// launched.
					Bitmap bit = BitmapFactory.decodeStream(fis);
					img.setImageBitmap(bit);
					img.setVisibility(View.VISIBLE);
					v_note_view.setVisibility(View.VISIBLE);
					/*
					 * 启动service，上传选择的图片，然后获得返回值,然后将返回值去掉第一位不要
					 */
					Intent intent = new Intent(this, ImgLodService.class);
					intent.putExtra("path", path);
					startService(intent);
					ImgLodService.uplodImg(this);
					showShortToast(path + "路径");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else
				path = "";
			break;
		}
	}
	  /**
	   * Queries MediaStore for the DATA column of the given Uri and returns the first row's value.
	   * managedQuery ties the cursor to the activity lifecycle.
	   */
	  public String getPath(Uri uri) {
          String[] projection = {MediaStore.Images.Media.DATA};
          Cursor cursor = managedQuery(uri, projection, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();
          return cursor.getString(column_index);
      }
	/**
	 * 监听手机按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves like the finish button but does not finish the activity itself. The super call
		// then performs the default back handling, and other keys pass straight through.
		if (isSend) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!TextUtils.isEmpty(E_note_content.getText().toString()
						.trim())) { // 如果内容不为空
					getBundle();
					Keep_Note keep_Note = new Keep_Note(bundle); // 初始化添加
					keep_Note.addNotes();
					keep_Note.getKeepNote(this);
					addDataNote();
					isSend = false;
				} else
					showShortToast("内容不能为空!");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Title: getBundle
	 * @Description: (获得通过网络添加条目的值)
	 */
	public void getBundle() {
		// Builds the parameters Keep_Note reads. tag and share are fixed at "1" and "0", and pic
		// is the server path, not the local one.
		bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("content", E_note_content.getText().toString().trim());
		bundle.putString("pic", uplod_path); // 获得图片路径
		bundle.putString("uid", uid);
		bundle.putString("ntype", ntid);
		bundle.putString("tag", "1");
		bundle.putString("share", "0");
		bundle.putString("title", E_note_title.getText().toString().trim());
	}

	/*
	 * 界面销毁方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(changeUtil);
	}

	/**
	 * @Title: addDataNote
	 * @Description: (将添加的笔记同步到本地数据库中)
	 */
	private void addDataNote() {
		NoteService noteService = NoteServiceAppliction.getService();
		NoteInfo noteInfo = new NoteInfo();
		showShortToast(path);
		noteInfo.setPic(path);
		noteInfo.setTime(GetTime.getTime());
		String content = E_note_content.getText().toString().trim();
		String title;
		// The local title is taken from the content, not the title field. For example, "Hello
		// world!" (12 characters) becomes "Hello worl", while a 7-character content is kept whole.
		if (content.length() > 10) {
			title = content.substring(0, 10);
		} else {
			title = content.substring(0, content.length());
		}
		noteInfo.setContent(content);
		/**
		 * 默认类型为1
		 */
		noteInfo.setTypeName("1");
		noteInfo.setTitle(title);
		noteInfo.setFlg(flg);
		noteService.addNote(noteInfo);

	}

	@Override
	public void getNoteAll(List<NoteInfo> noteInfos) {

	}

	/*
	 * 监听笔记的添加
	 */
	@Override
	public void addNote(String msg) {
		// "0" means the server accepted the note, so it is marked synced with "2". Any other reply
		// marks it "1".
		if (msg.equals("0")) {
			showShortToast("添加成功");
			flg = "2";
		} else {
			flg = "1";

		}

	}

	/*
	 * 如果没有网络则改变flg的值为1
	 */
	@Override
	public void listenerNoNet() {
		showShortToast("我是网络，监听到你的网络有问题");
		// Marks the next local save as not synced.
		flg = "1";
		isNoNet = true;
	}

	boolean isNoNet;

	@Override
	public void listenerHaveNet() {
		isNoNet = false;
	}

	/*
	 * 此接口为通知activity图片上传成功，返回去掉第一位的服务器路径
	 */
	@Override
	public void uplod_path(String path) {
		showShortToast(path.substring(1) + "成功返回的路径");
		Log.v("TAG", path.substring(1) + "成功返回的路径");
		// Drops the first character of the server reply, so "/upload/a.jpg" becomes
		// "upload/a.jpg", which getBundle later sends as "pic".
		uplod_path = path.substring(1);
	}

	/**
	 * 此接口为通知activity图片过大，上传失败
	 */
	@Override
	public void errorImg() {
		showShortToast("图片太大,没有上传成功");
	}

	/**
	 * 此方法主要从服务器取值分类
	 * 
	 * @param typeInfos
	 */
	@Override
	public void Onlistener(List<NoteTypes> typeInfos) {
		Log.v("TAG", typeInfos.size() + "typeInfos");
		noteTypes = typeInfos;
		// One map per category holds only the "name" key, which the adapter binds to spinner_txt.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (NoteTypes noteType : noteTypes) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", noteType.getTypeName());
			data.add(map);
		}
		adapter = new SimpleAdapter(this, data, R.layout.note_spinner_item,
				new String[] { "name" }, new int[] { R.id.spinner_txt });
		spinner.setAdapter(adapter);

	}

}
